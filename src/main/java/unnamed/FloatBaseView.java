package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Base of the image views the floating icon shows.
 */
public abstract class FloatBaseView extends ImageView {

    public FloatBaseView(Context context) {
        super(context);
    }

    public FloatBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setLogoSize(int size);

    protected abstract void setLogoOffset(int offset);

    protected abstract void setDimmed(boolean dimmed);

    public abstract void setOlympicIcon(Bitmap bitmap);
}
