/*
 * Starts the ad network's activity with a guarded two-step onCreate. On failure it requests an
 * interstitial ad and finishes, and its teardown swallows any throwable.
 */
package com.qihoo.magic.ad.admob;

import android.os.Bundle;

import com.inmobi.rendering.InMobiAdActivity;

import unnamed.MultipleAdManager;
import unnamed.ReflectUtils;

public class UIInMobiBActivity extends InMobiAdActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            try {
                super.onCreate(savedInstanceState);
            } catch (Exception e) {}
            // An exception from the first call is ignored. Clearing the window's mContentParent
            // lets the second call set up content again.
            Object mWindow = ReflectUtils.getField(this, "mWindow");
            if (mWindow != null) {
                ReflectUtils.getField(mWindow, "mContentParent");
                ReflectUtils.setField(mWindow, "mContentParent", null);
            }
            super.onCreate(savedInstanceState);
        } catch (Throwable t) {
            MultipleAdManager.requestInterstitialAd();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Errors while tearing down are caught, so destruction never throws out of this
            // activity.
            super.onDestroy();
        } catch (Throwable t) {

        }
    }
}
