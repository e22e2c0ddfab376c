// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): the HTTP user
// agent of this device.
package unnamed;

import android.content.Context;

final class UserAgentUtils {
    private UserAgentUtils() {
    }

    static String getUserAgent2(Context context) {
        return System.getProperty("http.agent");
    }
}
