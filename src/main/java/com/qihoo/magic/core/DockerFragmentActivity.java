package com.qihoo.magic.core;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.qihoo.magic.DockerApplication;

/**
 * Base of the app's screens that hold fragments: the saved language is applied before a subclass
 * sets its content view.
 */
public class DockerFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DockerApplication.applySavedLanguage(this);
    }
}
