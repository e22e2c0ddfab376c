/*
 * Keeps a running total of device realtime in ElapsedTimeStore through a single lazily created
 * shared instance. Each getElapsed call adds the realtime passed since the previous call to the
 * stored total and returns the new total.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TimeTracker {
    private static volatile TimeTracker instance;
    private final List history = new LinkedList<>();
    private final List snapshots = new ArrayList<>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean running = false;

    private TimeTracker() {
    }

    /**
     * Double-checked locking; because the field is volatile, other threads see a fully built
     * instance.
     */
    public static TimeTracker getInstance() {
        if (instance == null) {
            synchronized (TimeTracker.class) {
                if (instance == null) {
                    instance = new TimeTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Every call moves the stored baseline, so calls from any caller share one timeline and no
     * interval is counted twice.
     */
    public long getElapsed() {
        return computeElapsed();
    }

    // Adds the realtime passed since the previous call to the stored total
    private synchronized long computeElapsed() {
        long elapsed;
        long curr = SystemClock.elapsedRealtime();
        long last = ElapsedTimeStore.getLastRealtime();
        // The baseline is updated on every call, before the total is changed.
        ElapsedTimeStore.setLastRealtime(curr);
        // The first call, made with no stored baseline, adds nothing.
        if (0 == last) {
            elapsed = 0;
        } else if (curr >= last) {
            elapsed = curr - last;
        } else {
            // the clock restarted, so all of the current realtime is new
            elapsed = curr;
        }
        // For example, with last 5000, curr 8000 and a stored total of 20000, the method stores
        // and returns 23000.
        long total = elapsed + ElapsedTimeStore.getTotalElapsed();
        ElapsedTimeStore.setTotalElapsed(total);
        return total;
    }
}
