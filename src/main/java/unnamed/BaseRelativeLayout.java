package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of the list rows.
 */
public abstract class BaseRelativeLayout extends RelativeLayout {

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
