/*
 * Shows a help fragment under a title bar, adding it once under the tag "help" and reusing the
 * restored instance after re-creation; back presses and the title's back view finish only when the
 * fragment's handleBack agrees.
 */
package com.qihoo.magic.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.qihoo.magic.core.DockerFragmentActivity;

import info.cloneapp.belvatia.arm64.R;

import unnamed.HelpFragment;

public class HelpActivity extends DockerFragmentActivity {
    private HelpFragment helpFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad);

        FragmentManager manager = getSupportFragmentManager();
        helpFragment = (HelpFragment) manager.findFragmentByTag("help");

        ((TextView) findViewById(R.id.title)).setText(R.string.ez);
        // Only a fresh start adds and commits; a restored fragment is already attached by the
        // manager.
        if (helpFragment == null) {
            helpFragment = new HelpFragment();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.f5, helpFragment, "help");
            transaction.commit();
        }

        findViewById(R.id.e3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(helpFragment.handleBack()) finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Same rule as the title's back view, so both ways out behave alike.
        if (helpFragment.handleBack()) finish();
    }

}
