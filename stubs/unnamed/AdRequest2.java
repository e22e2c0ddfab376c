// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): asks the ad
// server for a rewarded video ad. The stand-in asks no server and reports no fill.
package unnamed;

import android.content.Context;

final class AdRequest2 {
    private final AdCallback<CachedAd> callback;

    AdRequest2(Context context, String adUnitId, AdCallback<CachedAd> callback) {
        this.callback = callback;
    }

    void execute() {
        callback.onError(new AdError2(ErrorCode.ERROR_NO_FILL.getCode()));
    }
}
