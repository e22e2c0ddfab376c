// Stand-in for the PingStart ad SDK (its public API, named into package unnamed): the native ad
// loader. It loads nothing and reports no fill to its listener.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PingStartNativeLoader {
    private AdLoadListener listener;

    public PingStartNativeLoader(Context context, String slotId, int maxAds) {
    }

    public void setListener(AdLoadListener listener) {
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
}
