/*
 * A TextView styled as a secondary line, with its color from a color resource and its text size
 * taken in pixels from a dimension resource.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import info.cloneapp.belvatia.arm64.R;

public class SummaryTextView extends TextView {

    public SummaryTextView(Context context) {
        this(context, null);
    }

    public SummaryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        this.setTextColor(getResources().getColor(R.color.b3));
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.d5));
    }

}
