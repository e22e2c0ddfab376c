package unnamed;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp conversions; dpToPx is ViewUtils.dpToPx.
 */
public class DensityUtils extends ViewUtils {

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float toPixels(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int toPixelSize(float dp, Context context) {
        return dpToPx(context, dp);
    }
}
