/*
 * A text row with a LabeledCheckBox in the right slot, built at full row height with an 18 dp
 * right inset, no click listener and clicking turned off. Its methods cast rightView to reach the
 * checkbox's text, checked state, tag, visibility, clickability and enabled state. They cast
 * centerView to set ellipsizing on the main text.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CheckBoxTextRow extends TextRow {

	public CheckBoxTextRow(Context context) {
		this(context, null);
	}

	public CheckBoxTextRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createRightView() {
		return createCheckBox();
	}

	public void setRightText(CharSequence cs) {
		((LabeledCheckBox) rightView).setText(cs);
	}

	public void setChecked(boolean checked) {
		((LabeledCheckBox) rightView).setChecked(checked);
	}

	/**
	 * The tag is stored on the checkbox view, not on the row.
	 */
	public void setCheckedTag(Object tag) {
		((LabeledCheckBox) rightView).setTag(tag);
	}

	public void setCheckBoxOnClickListener(OnClickListener l) {
		((LabeledCheckBox) rightView).setOnClickListener(l);
	}

	public LabeledCheckBox getCheckBox() {
		return (LabeledCheckBox) rightView;
	}

	public void setCenterMainTextEllipsize(TextUtils.TruncateAt at) {
        ((TextSummaryLayout) centerView).setMainTextEllipsize(at);
    }

	public void setCheckBoxEnabled(boolean enabled) {
		((LabeledCheckBox) rightView).setEnabled(enabled);
	}

	/**
	 * Passes the value to LabeledCheckBox's own setCheckBoxVisibility instead of hiding the whole
	 * right view.
	 */
	public void setCheckBoxVisibility(int visibility) {
		((LabeledCheckBox) rightView).setCheckBoxVisibility(visibility);
	}

	public void setCheckBoxClickable(boolean clickable) {
		((LabeledCheckBox) rightView).setClickable(clickable);
	}

	/**
	 * Has the same effect as setCheckBoxEnabled.
	 */
	public void setCheckBoxEnable(boolean enable) {
		((LabeledCheckBox) rightView).setEnabled(enable);
	}

	protected LabeledCheckBox createCheckBox() {
		LabeledCheckBox checkBox = new LabeledCheckBox(this.getContext());
		// A MATCH_PARENT height lets the checkbox fill the row's forced height. Because these are
		// plain ViewGroup params, BaseListRow converts them while keeping only width and height
		// and does not add its default right margin, so the padding below supplies the 18 dp
		// inset.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		checkBox.setLayoutParams(lp);
		checkBox.setPadding(0, 0, DensityUtil.dpToPx(getContext(), 18), 0);
		// The checkbox starts with no listener and not clickable; setCheckBoxOnClickListener and
		// setCheckBoxClickable change this later.
		checkBox.setOnClickListener(null);
		checkBox.setClickable(false);
		return checkBox;
	}

}
