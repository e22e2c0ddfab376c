package lanrovex;

import java.lang.reflect.InvocationTargetException;

import unnamed.ReflectHelper;

/**
 * android.app.ActivityThread of this process, reached by reflection; failures reach the caller.
 */
public final class ActivityThreadCompat {

    private ActivityThreadCompat() {
    }

    public static Class<?> getActivityThreadClass() throws ClassNotFoundException {
        return Class.forName("android.app.ActivityThread");
    }

    public static Object currentActivityThread() throws ClassNotFoundException, NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {
        return ReflectHelper.invokeStatic(getActivityThreadClass(), "currentActivityThread", new Object[0]);
    }
}
