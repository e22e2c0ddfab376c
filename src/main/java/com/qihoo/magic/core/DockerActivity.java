package com.qihoo.magic.core;

import android.app.Activity;
import android.os.Bundle;

import com.qihoo.magic.DockerApplication;

/**
 * Base of the app's plain screens: the saved language is applied before a subclass sets its
 * content view.
 */
public class DockerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DockerApplication.applySavedLanguage(this);
    }
}
