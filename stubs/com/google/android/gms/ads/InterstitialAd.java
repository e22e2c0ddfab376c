// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): a full-screen ad. It loads
// nothing and reports no fill, so show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private final NoFillLoad load = new NoFillLoad();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        load.listener = listener;
    }

    public void loadAd(AdRequest request) {
        load.load();
    }

    public void show() {
    }
}
