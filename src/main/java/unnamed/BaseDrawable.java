package unnamed;

import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Base of the drawables that only paint in draw(): alpha and color filters are ignored, and
 * getOpacity reports TRANSLUCENT, as in ShadowDrawable.
 */
public abstract class BaseDrawable extends Drawable {

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
