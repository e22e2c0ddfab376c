// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): the native ad loader. It
// loads nothing and reports no fill to its AdListener.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAppInstallAd;

public class AdLoader {
    private final NoFillLoad load = new NoFillLoad();

    private AdLoader(AdListener listener) {
        load.listener = listener;
    }

    public void loadAd(AdRequest request) {
        load.load();
    }

    public static class Builder {
        private AdListener listener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener onAppInstallAdLoadedListener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
