/*
 * Requests a native ad from MultipleAdManager as soon as the activity is created. When onAdShow
 * delivers the ad view, it becomes the container's only child and the background color changes.
 */
package com.qihoo.magic.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import info.cloneapp.belvatia.arm64.R;

import unnamed.MultipleAdManager;

public class FullScreenAdActivity extends Activity implements MultipleAdManager.AdResultCallback {
    private static final String TAG = FullScreenAdActivity.class.getSimpleName();

    private RelativeLayout rootLayout;
    private RelativeLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac);
        rootLayout = (RelativeLayout) findViewById(R.id.f3);
        adContainer = (RelativeLayout) findViewById(R.id.f4);

        MultipleAdManager.requestNativeAd(25, this);

    }

    @Override
    public void onAdShow(View view) {
        rootLayout.setBackgroundColor(getResources().getColor(R.color.du));
        adContainer.removeAllViews();
        adContainer.addView(view);
    }

    @Override
    public void onAdClick() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Leaving plays a slide animation instead of the default transition.
        overridePendingTransition(R.anim.abc_slide_in_top,
                R.anim.abc_slide_out_bottom);
    }
}
