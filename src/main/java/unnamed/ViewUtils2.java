/*
 * Static view helpers: dp-to-pixel conversion, reading raw XML attribute values and resolving
 * numeric @ references, int parsing that falls back to a default, and enabling a whole view
 * subtree.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils2 {
    private final static String TAG = ViewUtils2.class.getName();

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5 px.
        int px = (int) (dp * dm.density + 0.5F);
        return px;
    }

    public static String readTextAttribute(Context context, AttributeSet attrs) {
        return readStringAttribute(context, attrs, "text");
    }

    public static String readStringAttribute(Context context,
            AttributeSet attrs, String name) {
        String value = findAttributeValue(context, attrs, name);
        // Only @ followed by digits is resolved as a string resource. Any other value, and one
        // whose lookup fails, is returned as read; an absent attribute gives null.
        if (!TextUtils.isEmpty(value) && value.startsWith("@")) {
            int id = ViewUtils2.parseIntOrDefault(value.substring(1), -1);
            if (id != -1) {
                try {
                    value = context.getString(id);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }

        return value;
    }
    
    public static Drawable readDrawableAttribute(Context context,
            AttributeSet attrs, String name) {
        String value = findAttributeValue(context, attrs, name);
        // Unlike the string reader, this gives null for any value that is not a resolvable numeric
        // reference.
        if (!TextUtils.isEmpty(value) && value.startsWith("@")) {
            int id = parseIntOrDefault(value.substring(1), -1);
            if (id != -1) {
                try {
                    return context.getResources().getDrawable(id);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }

        return null;
    }
    
    public static String findAttributeValue(Context context, AttributeSet attrs, String name) {
        String value = null;
        // Matches on the attribute's name alone, ignoring its namespace, and returns the first
        // match; a null set or a missing name gives null.
        if (attrs != null) {
            final int count = attrs.getAttributeCount();
            for (int i = 0; i < count; i++) {
                String attrName = attrs.getAttributeName(i);
                if (!TextUtils.isEmpty(attrName) && attrName.equals(name)) {
                    value = attrs.getAttributeValue(i);
                    break;
                }
            }
        }
        
        return value;
    }
    
    public static int parseIntOrDefault(String input, int def) {
        int result = def;

        try {
            // Null, empty or non-numeric input yields def; whitespace around a number is trimmed
            // first.
            if (!TextUtils.isEmpty(input)) {
                result = Integer.parseInt(input.trim());
            }
        } catch (Exception e) {
            Log.e(TAG, "str2Int error");
        }
        return result;
    }
    
    /**
     * The parent's own enabled state stays as it is; every descendant, groups included, gets the
     * new value.
     */
    public static void setAllEnabled(ViewGroup parent, boolean enabled) {
        final int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            setEnabledRecursive(parent.getChildAt(i), enabled);
        }
    }
    
    private static void setEnabledRecursive(View child, boolean enabled) {
        if (child != null) {
            if (child instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) child;
                vg.setEnabled(enabled);

                for (int i = 0; i < vg.getChildCount(); i++) {
                    setEnabledRecursive(vg.getChildAt(i), enabled);
                }
            } else {
                child.setEnabled(enabled);
            }
        }
    }
}
