// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): its log.
package unnamed;

import android.util.Log;

final class AdLog {
    private AdLog() {
    }

    static void logVerbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    static void logWarning(String tag, String msg) {
        Log.w(tag, msg);
    }
}
