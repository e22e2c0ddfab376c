/*
 * Sends Firebase Analytics events, optionally with string parameters whose keys and values are
 * cleaned and prefixed. initAnalytics stores an instance and turns collection on, while both
 * logging methods fetch the instance again from the application context.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.qihoo.magic.DockerApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FirebaseHelper {

    private static volatile FirebaseAnalytics firebaseAnalytics;

    public static void initAnalytics(final Context context) {

        if (null != context) {
            try {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * parms must key-value group
     */
    public static void logEventWithParams(String eventName, String... parms) {
        try {

            int num = parms.length;
            // An odd count throws, the catch below prints it, and no event is logged at all.
            if (num % 2 != 0) {
                throw new RuntimeException("parms must key-value group");
            }

            Bundle bundle = new Bundle();
            for (int i = 0; i < num; i += 2) {
                // Parameters pair as key then value, so ("src", "a.b") stores key_src with the
                // value value_a_b.
                bundle.putString("key_" + sanitizeEventName(parms[i]), "value_" + sanitizeEventName(parms[i + 1]));
            }
            FirebaseAnalytics.getInstance(DockerApplication.getAppContext()).logEvent(eventName, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces brackets, dots, dashes and asterisks with underscores.
     */
    public static String sanitizeEventName(String str) {
        try {

            if (!TextUtils.isEmpty(str)) {
                // Each of ( ) . - [ ] * becomes one underscore and surrounding whitespace is then
                // trimmed; null or empty input is returned as it is.
                Pattern pattern = Pattern.compile("[\\(\\)\\.\\-\\[\\]\\*]");
                Matcher matcher = pattern.matcher(str);
                str = matcher.replaceAll("_").trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    public static void logEventWithoutParams(String eventName) {
        try {
            // A null bundle logs the event with no parameters.
            FirebaseAnalytics.getInstance(DockerApplication.getAppContext()).logEvent(eventName, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
