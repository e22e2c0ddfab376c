package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The install progress over a copy's icon: a dark veil whose pie-shaped cut-out grows clockwise
 * from twelve o'clock as the install goes on.
 */
public class IconDrawable extends Drawable {

    /**
     * How far, in ms of the expected install time, one redraw of the grid moves the progress.
     */
    public static final Long ADVANCE_STEP = 500L;

    private final float fraction;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    IconDrawable(float fraction) {
        this.fraction = fraction;
        paint.setColor(0x99000000);
    }

    @Override
    public void draw(Canvas canvas) {
        oval.set(getBounds());
        float radius = (float) Math.hypot(oval.width(), oval.height()) / 2;
        float cx = oval.centerX();
        float cy = oval.centerY();
        canvas.save();
        canvas.clipRect(getBounds());
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(oval, -90 + 360 * fraction, 360 * (1 - fraction), true, paint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * The progress of one install. It runs towards 90% of an expected 20 s install and waits there
     * until the install ends and the grid drops it.
     */
    public static class IconProgress {
        private static final long EXPECTED_TIME = 20000L;
        private static final long LIMIT = EXPECTED_TIME * 9 / 10;

        private long elapsed;

        public IconProgress(Context context) {
        }

        public boolean isRunning() {
            return elapsed < LIMIT;
        }

        public void advance(long step) {
            elapsed = Math.min(LIMIT, elapsed + step);
        }

        public IconDrawable createDrawable() {
            return new IconDrawable((float) elapsed / EXPECTED_TIME);
        }
    }
}
