package lanrovex;

import android.os.IInterface;

/**
 * android.app.ActivityManager: getService() is the activity manager's binder proxy from O on.
 */
public class ActivityManagerMirror {
    public static Class Class = RefClass.init(ActivityManagerMirror.class, "android.app.ActivityManager");
    public static RefStaticMethod<IInterface> getService;
}
