// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): reports ad
// impressions, clicks and video progress to the ad's tracking links. The stand-in serves no ads,
// so there are no links to report to, and it sends nothing.
package unnamed;

import android.content.Context;

final class TrackingUtils {
    private TrackingUtils() {
    }

    static void track(Context context, String[] urls) {
    }

    // step 0 to 4: the video was played to 0, 25, 50, 75 or 100 percent.
    static void reportProgress(Context context, AdData2.AdInfo.VideoAdInfo videoAd, int step) {
    }

    static void trackEvent(Context context, String[] urls) {
    }

    static void trackProgress(Context context, AdData2.AdInfo.VideoAdInfo videoAd, int progress) {
    }
}
