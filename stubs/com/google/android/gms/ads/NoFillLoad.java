// Part of the stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): the load that
// AdView, InterstitialAd and AdLoader share. No ad is filled: the listener held when the report is
// delivered hears no fill on the main thread.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFillLoad {
    AdListener listener;

    void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
