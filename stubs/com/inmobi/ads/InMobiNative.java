// Stand-in for the InMobi SDK (com.inmobi.ads): a native ad. It loads nothing and reports no fill,
// so it never holds ad content.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public final class InMobiNative {
    private final NativeAdListener listener;

    public InMobiNative(Context context, long placementId, NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadFailed(InMobiNative.this,
                        new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL, "No fill"));
            }
        });
    }

    // The getters below give null while no ad is loaded, which is always here.
    public String getAdIconUrl() {
        return null;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdDescription() {
        return null;
    }

    public String getAdCtaText() {
        return null;
    }

    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        return null;
    }

    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative ad);

        void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

        void onAdFullScreenDismissed(InMobiNative ad);

        void onAdFullScreenWillDisplay(InMobiNative ad);

        void onAdFullScreenDisplayed(InMobiNative ad);

        void onUserWillLeaveApplication(InMobiNative ad);

        void onAdImpressed(InMobiNative ad);

        void onAdClicked(InMobiNative ad);

        void onMediaPlaybackComplete(InMobiNative ad);

        void onAdStatusChanged(InMobiNative ad);
    }
}
