// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): holds the
// application context the SDK runs with.
package unnamed;

import android.content.Context;

final class SdkEnvironment {
    private static Context context;

    private SdkEnvironment() {
    }

    static void attach(Context appContext) {
        context = appContext;
    }

    // The stand-in loads no ads, so there is nothing to prepare.
    static void prepare(Context appContext) {
    }

    static Context getContext() {
        return context;
    }
}
