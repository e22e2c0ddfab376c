package com.dralerio.droidplugin.service.proxy;

import android.app.Activity;
import android.os.Bundle;

/**
 * Named by DockerConfig for the hooks that route a copy's intents through it. Minimal version
 * (written by core-api so that DockerConfig compiles): it only closes again.
 */
public class ShortcutProxy extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
