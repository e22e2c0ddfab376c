/*
 * Applies a text size and color from resources to a CommonBtnA and caps its height at 30 dp
 * through getRestrictHeight.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.qihoo360.mobilesafe.ui.common.btn.CommonBtnA;

import info.cloneapp.belvatia.arm64.R;

public class ThemedButton extends CommonBtnA {
	public ThemedButton(Context context) {
		this(context, null);
	}

	public ThemedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.d5));
		setTextColor(getResources().getColor(R.color.b4));
	}

	@Override
	protected int getRestrictHeight() {
		return DensityUtil.dpToPx(getContext(), 30.0f);
	}
}
