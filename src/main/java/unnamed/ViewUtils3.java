/*
 * Static view helpers: dp-to-pixel conversion, reading a named attribute from an AttributeSet and
 * resolving it as a string resource when it refers to one, dismissing a dialog without touching a
 * finishing Activity, showing toasts, and a click throttle shared by all callers.
 * resolveTextAttribute finds the raw value with findAttributeValue and parses the resource id with
 * parseIntOrDefault.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Toast;

public class ViewUtils3 {
    private static final String TAG = ViewUtils3.class.getName();
    private static final String product = Build.PRODUCT.toLowerCase();
    private static final String model = Build.MODEL.toLowerCase();

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 18 dp at
        // density 2.75 is 49.5, plus 0.5 gives 50.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getTextAttribute(Context context, AttributeSet attrs) {
        return resolveTextAttribute(context, attrs, "text");
    }

    public static String resolveTextAttribute(Context context, AttributeSet attrs, String name) {
        // A value such as "@123" parses to id 123 and is loaded with getString. If the rest does
        // not parse (for example "@abc") or the lookup throws, the raw string is returned
        // unchanged, and a missing attribute returns null.
        String tmpText = findAttributeValue(context, attrs, name);
        if (!TextUtils.isEmpty(tmpText)) {
            if (tmpText.startsWith("@")) {
                int resId = parseIntOrDefault(tmpText.substring(1), -1);
                if (resId != -1) {
                    try {
                        tmpText = context.getString(resId);
                    } catch (Exception e) {
                    }
                }
            }
        }
        return tmpText;
    }

    /**
     * Names are compared without their namespace and the first exact match wins. Null attrs or no
     * match return null.
     */
    public static String findAttributeValue(Context context, AttributeSet attrs, String name) {
        if (attrs != null) {
            int count = attrs.getAttributeCount();
            for (int i = 0; i < count; i++) {
                String attrName = attrs.getAttributeName(i);
                if (!TextUtils.isEmpty(attrName) && attrName.equals(name)) {
                    return attrs.getAttributeValue(i);
                }
            }
        }
        return null;
    }

    /**
     * Whitespace around the value is trimmed, so " 42 " gives 42. Null, empty or non-numeric input
     * such as "4x" returns defaultValue.
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        try {
            if (!TextUtils.isEmpty(value)) {
                defaultValue = Integer.parseInt(value.trim());
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * One static shared by every caller of isFastDoubleClick, so a click in one place counts
     * against clicks in any other.
     */
    private static long lastClickTime = 0L;

    public static void dismissSafely(Dialog dialog) {
        if (dialog != null) {
            // Any Throwable raised while checking or dismissing is caught and ignored.
            try {
                Context context = dialog.getContext();
                boolean canBeDismissed = true;
                if (context != null) {
                    // Only a Context that is itself an Activity is checked; a wrapping context is
                    // not unwrapped.
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (activity.isFinishing()) {
                            canBeDismissed = false;
                        }
                    }
                }
                if (canBeDismissed) {
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }
    }

    public static void showToast(Context context, int resId, int duration) {
        // Resolves the string before delegating, so resId must be valid or getString throws.
        showToast(context, context.getString(resId), duration);
    }

    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    /**
     * check if is fast double click
     */
    public static boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        // A click less than 600 ms after the last recorded one counts as fast and is not recorded,
        // so the window stays anchored. For example, with a click recorded at t=1000, a click at
        // 1400 returns true, and one at 1700 is 700 ms later, returns false and becomes the new
        // mark. A gap of 0 or less returns false and is recorded.
        if (0 < timeD && timeD < 600) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

}
