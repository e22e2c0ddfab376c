package lanrovex;

import android.content.Context;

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
     * The host's main process: a name without a ":" part (a copy's stub slot, the core service
     * and the other sub-processes all have one).
     */
    public static boolean isHostProcess() {
        return processName == null || processName.indexOf(':') < 0;
    }
}
