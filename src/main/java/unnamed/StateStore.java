/*
 * Holds process-wide static state. A counter sits in an AtomicLong, so single reads and writes are
 * atomic across threads, and a boolean flag has a plain getter and setter. isSupported always
 * reports false and getDefaultCode always returns 0.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public class StateStore {

    private static AtomicLong counter = new AtomicLong(0);

    public static long getCounter() {
        return counter.get();
    }

    public static void setCounter(long value) {
        counter.set(value);
    }

    public static boolean isSupported() {
        return false;
    }
    public static int getDefaultCode() {
        return 0;
    }

    public static void onCounterUpdate(long value) {
    }

    private static boolean flag;
    private static final Object lock = new Object();
    /**
     * 是否已设置标志
     *
     * @return true如果已设置
     */
    public static boolean isFlagSet() {
        return flag;
    }
    public static void setFlagSet(boolean flagSet) {
        flag = flagSet;
    }
}
