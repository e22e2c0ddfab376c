// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): a banner view. It loads
// nothing and reports no fill to the listener set when the report is delivered.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    private final NoFillLoad load = new NoFillLoad();

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        load.listener = listener;
    }

    public void loadAd(AdRequest request) {
        load.load();
    }

    public void destroy() {
        load.listener = null;
    }
}
