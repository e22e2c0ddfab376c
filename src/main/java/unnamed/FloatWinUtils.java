package unnamed;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the screen state that the float window decisions read; resetState drops it and
 * refreshState reads it again from the system.
 */
class FloatWinUtils {
    private static Boolean screenOn;

    static void resetState(Context context) {
        screenOn = null;
    }

    static void refreshState(Context context) {
        screenOn = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    static boolean isScreenOn(Context context) {
        if (screenOn == null) {
            refreshState(context);
        }
        return screenOn;
    }
}
