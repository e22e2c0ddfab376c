package com.qihoo360.mobilesafe.opt.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.cleandroid.sdk.processclear.CleanDialogActivity;

/**
 * Target of the boost shortcut (action "mocht.clear"): starts the boost and closes.
 */
public class ClearShortCutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, CleanDialogActivity.class));
        finish();
    }
}
