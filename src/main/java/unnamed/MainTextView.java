/*
 * A TextView styled as a row's main label: its text size comes in pixels from a dimension
 * resource, and a color state list switches its color when it is disabled.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import info.cloneapp.belvatia.arm64.R;

public class MainTextView extends TextView {

    public MainTextView(Context context) {
        this(context, null);
    }

    public MainTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX stops the size from
        // being scaled a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.d3));
        int[] colors = new int[] {
                getResources().getColor(R.color.b3),   // disabled text color
                getResources().getColor(R.color.b2)    // default text color
        };
        // States are matched in order. The first spec matches when the view is not enabled, and
        // the second spec, which holds 0, matches any state and acts as the fallback.
        int[][] states = new int[][] {
                new int[] {-android.R.attr.state_enabled},
                new int[] {0}
        };
        setTextColor(new ColorStateList(states, colors));
    }
}
