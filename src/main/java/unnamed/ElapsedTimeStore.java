package unnamed;

/**
 * Keeps TimeTracker's last realtime reading and running total in the app's preferences, so the
 * total adds up across process starts.
 */
public class ElapsedTimeStore {

    public static long getLastRealtime() {
        return PrefsHelper.get("elapsed_last_realtime", 0L);
    }

    public static void setLastRealtime(long value) {
        PrefsHelper.put("elapsed_last_realtime", value);
    }

    public static long getTotalElapsed() {
        return PrefsHelper.get("elapsed_total", 0L);
    }

    public static void setTotalElapsed(long value) {
        PrefsHelper.put("elapsed_total", value);
    }
}
