// Stand-in for the DU Ad Platform SDK (com.duapps.ad): full-screen ad callbacks.
package com.duapps.ad;

public abstract class AbsInterstitialListener {
    public void onAdFail(int errorCode) {
    }

    public void onAdReceive() {
    }

    public void onAdClicked() {
    }
}
