// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): follows an
// ad's link through its redirects. The stand-in serves no ads and follows nothing: each load
// reports that the redirects could not be followed.
package unnamed;

import android.content.Context;

final class RedirectLoaderLite {
    private static final RedirectLoaderLite INSTANCE = new RedirectLoaderLite();

    static RedirectLoaderLite getInstance(Context context) {
        return INSTANCE;
    }

    void load(String url, RedirectListener listener, long timeoutMillis) {
        listener.onResult(1, url, null);
    }

    void destroy() {
    }
}
