/*
 * A Drawable that fills its canvas with a background color. When a gradient is held, it paints
 * that gradient as a band 180 dp wide, starting offsetX pixels from the left and spanning the
 * height of the bounds. The constructor reads the default color and records the screen width from
 * the default display.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import info.cloneapp.belvatia.arm64.R;

public class ShadowDrawable extends Drawable {

    private Context context;
    private int backgroundColor;
    private GradientDrawable gradient;
    private int offsetX;
    private int screenWidth;
    private boolean shadowShown;

    @SuppressWarnings("deprecation")
    public ShadowDrawable(Context context) {
        this.context = context;
        // default color
        this.backgroundColor = this.context.getResources().getColor(R.color.ai);
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        this.screenWidth = metrics.widthPixels;
        this.shadowShown = false;
    }

    @Override
    public void draw(Canvas canvas) {
        // Saving here and restoring to the same count afterwards returns the canvas to the
        // caller's state.
        int sc = canvas.save();
        // drawColor fills the whole clip area, not only this drawable's bounds.
        canvas.drawColor(backgroundColor);
        if (gradient != null) {
            // The gradient's bounds are reset on every draw, so a change to offsetX or to this
            // drawable's height shows on the next frame.
            gradient.setBounds(offsetX, 0, offsetX + DensityUtil.dpToPx(context, 180), this.getBounds().height());
            gradient.draw(canvas);
        }
        canvas.restoreToCount(sc);
    }

    /**
     * Alpha and color filters are ignored, so drawing always uses the stored colors as they are.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    /**
     * Reported as translucent whatever the background color is.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
