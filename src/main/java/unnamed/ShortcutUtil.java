/*
 * Helpers for overlay window types and home-screen shortcuts. addShortcutIntent scales the icon to
 * the larger of the platform icon size and the launcher's large icon size, falling back to the
 * original bitmap if that fails. It then hands off to ShortcutHelper, and the result is true only
 * when the helper returns 0.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class ShortcutUtil {
    /**
     * Uses TYPE_TOAST from API 19 through API 24 and TYPE_PHONE otherwise, including below API 19.
     */
    public static int getWindowType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            return WindowManager.LayoutParams.TYPE_TOAST;
        }
        return WindowManager.LayoutParams.TYPE_PHONE;
    }

    /**
     * Renders at the intrinsic size and overwrites the drawable's bounds. Opaque drawables get
     * RGB_565, others ARGB_8888. Any failure, such as a drawable with no intrinsic size (-1),
     * yields null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ?
                            Bitmap.Config.ARGB_8888 :
                            Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        } catch (Throwable ignore) {
            bitmap = null;
        }
        return bitmap;
    }

    public static void addShortcut(Context context, String label, ComponentName component, Bitmap bitmap,
                                   boolean forceCreate, Bundle data) {
        Intent intent = new Intent();
        intent.setComponent(component);
        addShortcutIntent(context, label, intent, bitmap, forceCreate, data);
    }

    public static boolean addShortcutIntent(Context context, String label, Intent intent,
                                                   Bitmap bitmap, boolean forceCreate, Bundle data) {
        Bitmap outBitmap = null;
        try {
            // getLauncherLargeIconSize is reached through reflection. If it or the scaling throws,
            // outBitmap stays null and the unscaled bitmap is used.
            int iconSize = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
            int launcherLargeIconSize = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ActivityManager activityManager = (ActivityManager)
                        context.getSystemService(Context.ACTIVITY_SERVICE);
                Method method = activityManager.getClass().getDeclaredMethod("getLauncherLargeIconSize");
                launcherLargeIconSize = (Integer) method.invoke(activityManager);
            }
            if (launcherLargeIconSize > iconSize) {
                iconSize = launcherLargeIconSize;
            }
            outBitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, false);
        } catch (Exception ignored) {
        }

        int result;
        if (outBitmap != null) {
            result = addShortcutWithFallback(context, label, intent, outBitmap, forceCreate, data);
        } else {
            result = addShortcutWithFallback(context, label, intent, bitmap, forceCreate, data);
        }
        // A return of 0 from the helper means success; the allowed branch returns 1 and so reports
        // false.
        return (result == 0);
    }

    /**
     * Returns 1 without adding anything when isShortcutAllowed is true; otherwise calls both the
     * compat add and the regular add, and returns the regular add's code.
     */
    private static int addShortcutWithFallback(Context context, String label, Intent intent,
                                               Bitmap bitmap, boolean forceCreate, Bundle data) {
        boolean isAllowed = ShortcutHelper.isShortcutAllowed(context, label, intent, data);
        if (isAllowed) {
            return 1;
        }
        ShortcutHelper.addShortcutCompat(context, label, intent, data);
        return ShortcutHelper.addShortcut(context, label, intent, bitmap, forceCreate, data);
    }
}
