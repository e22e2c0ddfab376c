package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The copy's badge, drawn in the top right corner of its bounds, or of the whole canvas when it has
 * none, kept offset pixels in from both edges.
 */
public class SuperscriptDrawable extends Drawable {

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private int offset;

    public SuperscriptDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setOffset(int offset) {
        this.offset = offset;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        Rect area = getBounds().isEmpty() ? canvas.getClipBounds() : getBounds();
        canvas.drawBitmap(bitmap, area.right - bitmap.getWidth() - offset, area.top + offset, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap == null ? -1 : bitmap.getWidth() + offset * 2;
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap == null ? -1 : bitmap.getHeight() + offset * 2;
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
}
