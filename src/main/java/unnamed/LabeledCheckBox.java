/*
 * Puts a text label in front of the CommonCheckBox1 control by inserting it at child index 0, and
 * sends the text setters to that label. The label takes one resource color when checked and
 * another when not. The initial text can come from the layout attributes through
 * ViewUtils3.getTextAttribute. setCheckBoxVisibility only adjusts the label's margin and color for
 * the given visibility value; it changes no visibility itself.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.mobilesafe.ui.common.checkbox.CommonCheckBox1;

import info.cloneapp.belvatia.arm64.R;

public class LabeledCheckBox extends CommonCheckBox1 {

	private TextView label;

	private int checkedColor;

	private int uncheckedColor;

	public LabeledCheckBox(Context context) {
		this(context, null);
	}

	public LabeledCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(HORIZONTAL);

		label = new TextView(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = DensityUtil.dpToPx(getContext(),9f);
		lp.gravity = Gravity.CENTER_VERTICAL;
		label.setLayoutParams(lp);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.d5));
		addView(label, 0);
		checkedColor = getResources().getColor(R.color.b2);
		uncheckedColor = getResources().getColor(R.color.b3);
		// The starting color follows the initial checked state; later changes go through
		// setChecked.
		setTextColor(isChecked()?checkedColor:uncheckedColor);
		String text = ViewUtils3.getTextAttribute(context, attrs);
		if (!TextUtils.isEmpty(text)) {
			setText(text);
		}
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// Each setChecked call restores the state color, replacing any color set earlier through
		// setTextColor.
		label.setTextColor(checked ? checkedColor:uncheckedColor);
	}

	@Override
	public void setText(CharSequence text) {
		label.setText(text);
		label.setContentDescription(text);
	}

	@Override
	public void setText(int resid) {
		// Unlike the CharSequence overload, this does not set a content description.
		label.setText(resid);
	}

	@Override
	public void setTextColor(int color) {
		label.setTextColor(color);
	}

	@Override
	public void setTextColor(ColorStateList color) {
		label.setTextColor(color);
	}

	@Override
	public void setTextSize(int size) {
		// This overload passes the size through with no unit, so TextView's default unit applies.
		label.setTextSize(size);
	}

	public void setCheckBoxVisibility(int visibility) {
		// INVISIBLE or GONE removes the 9 dp gap and forces the unchecked color. Any other value
		// restores the gap but leaves the color as it is.
		if (visibility == View.INVISIBLE || visibility==View.GONE) {
			((LinearLayout.LayoutParams)label.getLayoutParams()).rightMargin = 0;
			label.requestLayout();
			setTextColor(uncheckedColor);
		}else {
			((LinearLayout.LayoutParams)label.getLayoutParams()).rightMargin = DensityUtil.dpToPx(getContext(),9f);
			label.requestLayout();
		}
	}
}
