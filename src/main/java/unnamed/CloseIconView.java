/*
 * A View that draws a white, anti-aliased X, with a stroke width from DensityUtils.toPixels(3,
 * context).
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class CloseIconView extends View {

    private Paint paint = new Paint();

    public CloseIconView(final Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.toPixels(3, context));
        paint.setAntiAlias(true);
    }

    // Draws an "X" across the middle third of the view.
    @Override
    protected void onDraw(final Canvas canvas) {
        // Uses the smaller side, so a 90 by 60 view gets a padding of 20 and both strokes span 20
        // to 40 on each axis, measured from the top-left corner.
        final int min = Math.min(getWidth(), getHeight());
        final int padding = min / 3;
        canvas.drawLine(padding, padding, padding * 2, padding * 2, paint);
        canvas.drawLine(padding * 2, padding, padding, padding * 2, paint);
        super.onDraw(canvas);
    }

}
