// Stand-in for the DU Ad Platform SDK (com.duapps.ad): a full-screen ad. It loads nothing and
// reports no fill, so show() has nothing to show.
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AbsInterstitialListener listener;

    public InterstitialAd(Context context, int placementId) {
    }

    public void setInterstitialListener(AbsInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFail(AdError.NO_FILL_ERROR_CODE);
                }
            }
        });
    }

    public void show() {
    }

    public void destory() {
        listener = null;
    }
}
