package lanrovex;

import android.content.Intent;
import android.os.IBinder;

public class IntentReflect {
    public static Class Class = RefClass.init(IntentReflect.class, Intent.class);
    /**
     * putExtra(String, IBinder) puts a binder into the intent's extras.
     */
    @MethodParams({String.class, IBinder.class})
    public static RefMethod<Intent> putExtra;
    /**
     * getIBinderExtra reads a binder put with putExtra(String, IBinder).
     */
    @MethodParams(String.class)
    public static RefMethod<IBinder> getIBinderExtra;
}
