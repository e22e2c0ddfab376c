/*
 * Small UI helpers: dp conversion, window removal that swallows errors, a global double-click
 * guard, drawable and file to bitmap conversion, and builders for state-list and shape drawables.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ViewUtils {
    /**
     * One timestamp shared by every isFastClick caller across all views.
     */
    private static Long lastClickTime = Long.valueOf(0l);

    public static int dpToPx(@NonNull Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
        return (int) (dp * metrics.density + 0.5f);
    }

    /**
     * Any error from removal, such as a view that is not attached, is swallowed.
     */
    public static void removeViewFromContext(@NonNull Context context, @Nullable View view) {
        if (view != null) {
            try {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(view);
            } catch (Throwable throwable) {
            }
        }
    }

    public static void removeViewFromManager(@NonNull WindowManager windowManager, @Nullable View view) {
        if (view != null) {
            try {
                windowManager.removeView(view);
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * True when at most 1500 ms have passed since the last call; every call updates the timestamp,
     * so rapid taps keep returning true. The first call compares with 0 and gives false.
     */
    public static boolean isFastClick() {
        boolean flag = false;
        try{
            long currentClickTime=System.currentTimeMillis();
            if((currentClickTime-lastClickTime)>1500){
                lastClickTime=currentClickTime;
            }else{
                lastClickTime=currentClickTime;
                flag=true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return flag;
    }


    @Nullable
    public static Bitmap drawableToBitmap(@NonNull Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bld = ((BitmapDrawable) drawable);
            // The drawable's own bitmap is returned as is, so recycling it also affects the
            // drawable.
            if (bld.getBitmap() != null) return bld.getBitmap();
        }
        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            // Drawables without intrinsic size, which report -1 or 0, are drawn into a 1x1 bitmap.
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the drawable's own bounds, which stay set after this call.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap decodeBitmapFile(String file) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // decodeStream gives null for undecodable data; a missing file also leaves null.
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
        return bitmap;
    }

    static Drawable createPressedSelector(Drawable normal, Drawable pressed) {
        StateListDrawable sld = new StateListDrawable();
        // The first matching state set wins, so pressed must precede the plain enabled entry; the
        // empty set catches disabled states.
        sld.addState(new int[]{
                android.R.attr.state_enabled, android.R.attr.state_pressed
        }, pressed);
        sld.addState(new int[]{
                android.R.attr.state_enabled
        }, normal);
        sld.addState(new int[]{}, normal);
        return sld;
    }

    static Drawable createCheckedSelector(Drawable normal, Drawable checked) {
        StateListDrawable sld = new StateListDrawable();
        // Same ordering rule as createPressedSelector, keyed on the checked state.
        sld.addState(new int[]{
                android.R.attr.state_enabled, android.R.attr.state_checked
        }, checked);
        sld.addState(new int[]{
                android.R.attr.state_enabled
        }, normal);
        sld.addState(new int[]{}, normal);
        return sld;
    }

    public static GradientDrawable createGradientDrawable(Context context, int color, int shape, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        // color is a color resource id resolved through getColor; radius is in pixels.
        drawable.setColor(context.getResources().getColor(color));
        drawable.setShape(shape);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
