// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): whether one of
// this app's services runs.
package unnamed;

import android.app.ActivityManager;
import android.content.Context;

final class ServiceChecker {
    private ServiceChecker() {
    }

    static boolean isRunning(Context context, Class<?> serviceClass) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
