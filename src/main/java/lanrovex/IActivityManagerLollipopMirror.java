package lanrovex;

import android.content.Intent;
import android.os.IBinder;

/**
 * android.app.IActivityManager's finishActivity(token, resultCode, resultData, boolean).
 */
public class IActivityManagerLollipopMirror {
    public static Class Class = RefClass.init(IActivityManagerLollipopMirror.class, "android.app.IActivityManager");
    @MethodParams({IBinder.class, int.class, Intent.class, boolean.class})
    public static RefMethod<Boolean> finishActivity;
}
