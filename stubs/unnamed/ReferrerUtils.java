// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): reads the app
// package ("id") and install referrer ("referrer") from the query of a store link.
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

final class ReferrerUtils {
    private ReferrerUtils() {
    }

    static void parseReferrer(String query, PackageListener listener) {
        if (!TextUtils.isEmpty(query)) {
            Uri uri = Uri.parse("?" + query);
            String pkg = uri.getQueryParameter("id");
            String referrer = uri.getQueryParameter("referrer");
            if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(referrer)) {
                listener.recordReferrer(pkg, referrer);
            }
        }
        listener.onFinished();
    }
}
