// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.formats): the frame a native
// app-install ad is shown in; a tap on its call-to-action view counts as a click on the ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public final class NativeAppInstallAdView extends FrameLayout {
    private NativeAd nativeAd;
    private View callToActionView;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }
}
