package lanrovex;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Field;

/**
 * What this process is. Written by core-api with only the members that PluginApplication calls.
 */
public final class DockerInitializer {
    private static String processName;

    /**
     * Called from attachBaseContext with the process name read from /proc.
     */
    public static void init(Context context, String name) {
        processName = name;
    }

    /**
     * Called with each new application context. The host's contexts need no change; a copy's
     * process gets its context fixes from the hooks.
     */
    public static void init(Context context) {
    }

    /**
     * Makes the application context of this process report the given package as its op package,
     * the one that system services check against this process's uid.
     */
    public static void fixOpPackageName(String packageName) throws IllegalAccessException {
        Application app = ActivityThreadRef.mInitialApplication.get(ActivityThreadRef.currentActivityThread.invoke());
        Context base = app == null ? null : app.getBaseContext();
        Field field = base == null ? null : FieldHelper.getField(base.getClass(), "mOpPackageName", true);
        if (field != null) {
            field.set(base, packageName);
        }
    }

    /**
     * The host's main process: a name without a ":" part (a copy's stub slot, the core service
     * and the other sub-processes all have one).
     */
    public static boolean isHostProcess() {
        return processName == null || processName.indexOf(':') < 0;
    }

    private static String hostPackageName;

    /**
     * Makes the ContextImpl report the copy's package as its base package.
     */
    public static void setPackageName(Context context, String packageName) {
        ContextImplRef.mBasePackageName.set(context, packageName);
    }

    /**
     * The host's package, that this process runs as.
     */
    public static void setHostPackageName(String packageName) {
        hostPackageName = packageName;
    }
}
