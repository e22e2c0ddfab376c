/*
 * Full-screen prompt with two buttons: one opens this app's store listing and the other dismisses
 * the prompt. Showing the prompt and each click are reported as events, and either button finishes
 * the activity.
 */
package com.qihoo.magic.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.qihoo.magic.core.DockerActivity;

import info.cloneapp.belvatia.arm64.R;

import unnamed.EventReporter;
import unnamed.FavorUtil;

/**
 * smart lock guide
 */
public class SmartLockGuideActivity extends DockerActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ao);

        findViewById(R.id.ht).setOnClickListener(this);
        findViewById(R.id.dy).setOnClickListener(this);
        EventReporter.report("show_push_lock_fullscreen");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ht) {
            FavorUtil.openOwnAppInMarket(this);
            EventReporter.report("click_push_lock_fullscreen");
            finish();
        } else if (v.getId() == R.id.dy) {
            EventReporter.report("click_dialog_notify_manager_cancel");
            finish();
        }
    }
}
