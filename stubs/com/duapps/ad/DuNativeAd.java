// Stand-in for the DU Ad Platform SDK (com.duapps.ad): a native ad. It loads nothing and reports no
// fill, so it never holds ad content.
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class DuNativeAd {
    private DuAdListener listener;

    public DuNativeAd(Context context, int placementId, int cacheSize) {
    }

    public void setMobulaAdListener(DuAdListener listener) {
        this.listener = listener;
    }

    public void fill() {
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(DuNativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public void registerViewForInteraction(View view) {
    }

    public void unregisterView() {
    }

    public void destory() {
        listener = null;
    }

    // The getters below give null while no ad is loaded, which is always here.
    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public String getShortDesc() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }
}
