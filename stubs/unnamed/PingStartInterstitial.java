// Stand-in for the PingStart ad SDK (its public API, named into package unnamed): a full-screen ad.
// It loads nothing and reports no fill, so there is never anything to show.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PingStartInterstitial {
    private VideoAdData listener;
    private boolean autoShow;

    public PingStartInterstitial(Context context, String slotId) {
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public void setListener(VideoAdData listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdError("No fill");
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
