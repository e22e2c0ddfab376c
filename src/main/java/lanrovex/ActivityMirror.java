package lanrovex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.IBinder;

/**
 * The token, the info and the pending result of an android.app.Activity.
 */
public class ActivityMirror {
    public static Class Class = RefClass.init(ActivityMirror.class, Activity.class);
    public static RefField<IBinder> mToken;
    public static RefField<ActivityInfo> mActivityInfo;
    public static RefField<Integer> mResultCode;
    public static RefField<Intent> mResultData;
}
