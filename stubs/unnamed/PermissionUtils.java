// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): permission
// checks.
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

final class PermissionUtils {
    private PermissionUtils() {
    }

    static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
