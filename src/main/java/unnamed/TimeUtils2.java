/*
 * Returns monotonic time from System.nanoTime as fractional milliseconds, meaningful only for
 * measuring intervals.
 */
package unnamed;

/**
 * 时间相关
 */
public class TimeUtils2 {
    private static double nanosPerMilli = 1000000;

    /**
     * 得到当前时间的毫秒
     *
     * @return 当前时间（毫秒）
     */
    public static double nowMillis() {
        return System.nanoTime() / nanosPerMilli;
    }
}
