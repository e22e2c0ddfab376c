package lanrovex;

/**
 * Reflection handle for android.app.Service.
 */
public class ServiceRef {
    public static Class Class = RefClass.init(ServiceRef.class, "android.app.Service");
    /**
     * attach(Context, ActivityThread, className, token, Application, activityManager).
     */
    public static RefMethod attach;
}
