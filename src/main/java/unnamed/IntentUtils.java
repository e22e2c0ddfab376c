package unnamed;

import android.content.Intent;

public class IntentUtils {

    /**
     * A null intent, or extras that cannot be read, give the default.
     */
    public static boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
        try {
            return intent != null ? intent.getBooleanExtra(name, defaultValue) : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
