package lanrovex;

import android.content.Intent;
import android.os.IBinder;

/**
 * android.app.IActivityManager's finishActivity(token, resultCode, resultData).
 */
public class IActivityManagerMirror {
    public static Class Class = RefClass.init(IActivityManagerMirror.class, "android.app.IActivityManager");
    @MethodParams({IBinder.class, int.class, Intent.class})
    public static RefMethod<Boolean> finishActivity;
}
