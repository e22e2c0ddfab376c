/*
 * Static entry point that routes every call to one shared ScreenModeManager, so all callers in the
 * process share its started state, listeners and last known mode.
 */
package unnamed;

/**
 * 屏幕模式检测器 
 */
public class ScreenModeDetector {
    /**
     * Created when the class loads, and the same instance serves every caller.
     */
    private static ScreenModeManager manager = new ScreenModeManager();

    public static void start() {
        manager.start();
    }

    public static void stop() {
        manager.stop();
    }

    public static void addListener(ScreenModeListener listener) {
        manager.addListener(listener);
    }

    public static void removeListener(ScreenModeListener listener) {
        manager.removeListener(listener);
    }

    public static boolean isFullScreen() {
        return manager.isFullScreen();
    }
}
