// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): errors go to
// the device log instead of the SDK's server.
package unnamed;

import android.util.Log;

final class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    static ErrorReporter getInstance() {
        return INSTANCE;
    }

    void report(Throwable t) {
        Log.w("PingStart", "error", t);
    }
}
