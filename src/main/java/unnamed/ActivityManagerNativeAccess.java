/*
 * Loads the platform's hidden ActivityManagerNative class by name once, keeps it in a static
 * field, and reflectively calls its static getDefault method through ReflectHelper.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

public class ActivityManagerNativeAccess {
    private static Class activityManagerNativeClass;

    public static Class getActivityManagerNativeClass() throws ClassNotFoundException {
        // A failed lookup throws and leaves the field null, so the next call tries again.
        if (activityManagerNativeClass == null) {
            activityManagerNativeClass = Class.forName("android.app.ActivityManagerNative");
        }
        return activityManagerNativeClass;
    }

    public static Object getDefaultActivityManager() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return ReflectHelper.invokeStatic(getActivityManagerNativeClass(), "getDefault", new Object[0]);
    }


}
