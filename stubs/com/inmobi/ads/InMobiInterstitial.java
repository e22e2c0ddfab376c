// Stand-in for the InMobi SDK (com.inmobi.ads): a full-screen ad. It loads nothing and reports no
// fill, so it is never ready and show() has nothing to show.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public final class InMobiInterstitial {
    private final InterstitialAdListener2 listener;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadFailed(InMobiInterstitial.this,
                        new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL, "No fill"));
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
    }

    public interface InterstitialAdListener2 {
        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);

        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

        void onAdDisplayFailed(InMobiInterstitial ad);

        void onAdWillDisplay(InMobiInterstitial ad);

        void onAdDisplayed(InMobiInterstitial ad);

        void onAdDismissed(InMobiInterstitial ad);

        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

        void onAdReceived(InMobiInterstitial ad);

        void onUserLeftApplication(InMobiInterstitial ad);
    }
}
