/*
 * Draws the icon particle animators built by the icon loader around the centre of its bounds, and
 * repaints them each frame through the base class's endless start loop.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;

import info.cloneapp.belvatia.arm64.R;

public class DotsDrawable extends AnimatedLevelDrawable {

    private IconTrailAnimator[] particles;
    private Context context;

    private float centerX;
    private float centerY;
    private float width;
    private float height;

    public DotsDrawable(Context context) {
        this.context = context;
        setup();
    }

    /**
     * Both sides come from the same dimension, so the intrinsic size is square.
     */
    private void setup() {
        width = context.getResources().getDimension(R.dimen.hk);
        height = context.getResources().getDimension(R.dimen.hk);
    }

    /**
     * Each bounds change rebuilds the animators around the new centre, using width as the size,
     * and replaces the array; particles is null until the first bounds change.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        centerX = bounds.exactCenterX();
        centerY = bounds.exactCenterY();
        AppIconLoader2.getInstance().createAnimators(context, centerX, centerY, width);
        particles = AppIconLoader2.getInstance().getAnimators();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) height;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) width;
    }

    @Override
    public void draw(Canvas canvas) {
        for (IconTrailAnimator animator : particles) {
            animator.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
