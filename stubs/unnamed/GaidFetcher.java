// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): reads the
// advertising id from Google Play services. That service is not part of this build, so no id is
// found and none is stored.
package unnamed;

import android.content.Context;

final class GaidFetcher {
    private GaidFetcher() {
    }

    static void fetch(Context context) {
    }
}
