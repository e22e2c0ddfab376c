/*
 * Writes error messages to the Android log under one fixed tag.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

public class AvidLog {

    private static final String LOG_TAG = "AVID";

    public static void e(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Log.e(LOG_TAG, msg);
        }
    }

    public static void e(String msg, Exception e) {
        // Logs if either a message or an exception is present, so an exception with an empty
        // message still logs.
        if (!TextUtils.isEmpty(msg) || e != null) {
            Log.e(LOG_TAG, msg, e);
        }
    }
}
