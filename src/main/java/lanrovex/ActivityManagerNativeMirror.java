package lanrovex;

import android.os.IInterface;

/**
 * android.app.ActivityManagerNative: getDefault() is the activity manager's binder proxy before O.
 */
public class ActivityManagerNativeMirror {
    public static Class Class = RefClass.init(ActivityManagerNativeMirror.class, "android.app.ActivityManagerNative");
    public static RefStaticMethod<IInterface> getDefault;
}
