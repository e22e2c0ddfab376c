/*
 * Draws a filled, fully opaque, anti-aliased rounded rectangle in one color over the drawable's
 * bounds.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;

class PillDrawable extends BaseDrawable {

    private Paint paint = new Paint();

    PillDrawable(int color){
        paint.setColor(color);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        final Rect bounds = getBounds();
        // The corner radius is bounds.bottom / 2 in integer math: bounds of 0..100 by 0..40 give a
        // radius of 20, which makes round pill ends.
        canvas.drawRoundRect(new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom), bounds.bottom / 2, bounds.bottom / 2, paint);
    }
}
