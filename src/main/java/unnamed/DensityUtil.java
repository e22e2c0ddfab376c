package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp conversions; dpToPx is ViewUtils.dpToPx.
 */
public class DensityUtil extends ViewUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static Drawable createColorDrawable(Context context, int color) {
        return new ColorDrawable(color);
    }

    /**
     * Scales the activity's density so that the screen is 360dp wide, the width its layouts are
     * drawn for.
     */
    public static void adjustForDensity(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float density = Math.min(metrics.widthPixels, metrics.heightPixels) / 360f;
        metrics.scaledDensity = metrics.scaledDensity * density / metrics.density;
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
