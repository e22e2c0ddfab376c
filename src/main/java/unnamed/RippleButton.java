/*
 * Sets up a CommonRippleButton as a centered, focusable, clickable button with a fixed 44 dp
 * height and a text size from resources. The pixel values are cached in static fields and shared
 * by all instances.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.qihoo360.mobilesafe.ui.common.other.CommonRippleButton;

import info.cloneapp.belvatia.arm64.R;

public class RippleButton extends CommonRippleButton {

	private static float textSizePx;

	private static int heightPx;

	/**
	 * Computed on the first init as 18 dp in pixels and exposed publicly.
	 */
	public static int minPaddingPx;

	public RippleButton(Context context) {
		// This constructor skips init, so instances built in code keep the base class's defaults.
		super(context);
	}

	public RippleButton(Context context, AttributeSet attrs) {
		super(context, attrs, -1);
		init();
	}

	private void init() {
		setFocusable(true);
		setClickable(true);
		setGravity(Gravity.CENTER);
		// Zero means not yet computed. The first instance's Context fills the value, and later
		// instances reuse it without recomputing from their own Context.
		if (heightPx == 0) {
			heightPx = ViewUtils2.dpToPx(getContext(), 44f);
		}
		setHeight(heightPx);
		if (minPaddingPx == 0) {
			minPaddingPx = ViewUtils2.dpToPx(getContext(), 18f);
		}
		if (textSizePx == 0) {
			textSizePx = getResources().getDimension(R.dimen.d3);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
	}
}
