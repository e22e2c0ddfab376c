package lanrovex;

import android.content.Intent;
import android.os.IBinder;

/**
 * android.app.IActivityManager's finishActivity(token, resultCode, resultData, int).
 */
public class IActivityManagerNougatMirror {
    public static Class Class = RefClass.init(IActivityManagerNougatMirror.class, "android.app.IActivityManager");
    @MethodParams({IBinder.class, int.class, Intent.class, int.class})
    public static RefMethod<Boolean> finishActivity;
}
