/*
 * Named stopwatches in a static concurrent map: startTimer creates or restarts one, stopTimer
 * removes it and returns elapsed seconds.
 */
package unnamed;

import android.support.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TimerRegistry {
    private static Map<String, Timer2> timers = new ConcurrentHashMap<String, Timer2>(1);

    /**
     * 开启一个计时计划
     */
    public static void startTimer(@NonNull String timerName) {
        // Starting an existing name again resets its start time.
        Timer2 timer = timers.get(timerName);
        if (timer == null) {
            timer = new Timer2(timerName);
            timers.put(timerName, timer);
        }
        timer.start();
    }

    /**
     * 结束计时计划，并返回计时秒数
     */
    public static int stopTimer(@NonNull String timerName) {
        // Removal means a second stop, or an unknown name, gives -1.
        Timer2 timer = timers.remove(timerName);
        return timer == null ? -1 : timer.elapsedSeconds();
    }

    static class Timer2 {

        final String name;

        long startTime = -1;
        long endTime = -1;

        Timer2(String name) {
            this.name = name;
        }

        void start() {
            startTime = System.currentTimeMillis();
            endTime = -1;
        }

        int elapsedSeconds() {
            endTime = System.currentTimeMillis();
            // Adding 500 ms rounds to the nearest second: 1499 ms gives 1, 1500 ms gives 2.
            return (int) ((endTime - startTime + 500) / 1000);
        }
    }
}
