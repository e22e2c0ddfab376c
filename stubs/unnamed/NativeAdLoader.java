// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): loads native
// ads from the ad networks in adIds, one after another, until one has ads.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;

abstract class NativeAdLoader {
    final Context context;
    final List<String> adIds;
    final List<Integer> adTypes;
    final Map<String, Map<String, String>> extras;
    final Handler handler = new Handler(Looper.getMainLooper());
    // The network being asked.
    int index;

    NativeAdLoader(Context context, List<String> adIds, List<Integer> adTypes,
                   Map<String, Map<String, String>> extras) {
        this.context = context;
        this.adIds = adIds;
        this.adTypes = adTypes;
        this.extras = extras;
    }

    // Asks the network at index.
    protected abstract void loadAd();

    protected abstract void onLoadFailed(String msg);

    // The network at index failed: asks the next one, and after the last reports the failure.
    void reportError(String msg) {
        handler.removeCallbacksAndMessages(null);
        index++;
        if (index < adIds.size()) {
            loadAd();
        } else {
            onLoadFailed(msg);
        }
    }

    void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
