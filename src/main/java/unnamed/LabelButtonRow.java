/*
 * Lays out a small label TextView followed by a ThemedButton in a horizontal row, both
 * wrap-content, with a 9 dp gap after the label. The setSamllText methods fill and style the
 * label, and setText fills the button. Click listeners and the enabled state are forwarded to the
 * button, so callers can treat the row as one button.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.cloneapp.belvatia.arm64.R;

public class LabelButtonRow extends LinearLayout {
	private TextView smallText;
	private ThemedButton button;

	public LabelButtonRow(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		setOrientation(HORIZONTAL);

		smallText = new TextView(getContext());
		LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.rightMargin = DensityUtil.dpToPx(getContext(), 9f);
		smallText.setLayoutParams(lp1);
		smallText.setTextColor(getResources().getColor(R.color.b3));
		smallText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.d5));
		// Indices 0 and 1 keep the label before the button.
		addView(smallText, 0);

		button = new ThemedButton(getContext());
		LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		button.setLayoutParams(lp2);
		addView(button, 1);
	}

	public void setSamllText(CharSequence text) {
		smallText.setText(text);
		// The content description mirrors the text so accessibility services read the same words.
		smallText.setContentDescription(text);
	}

	public void setSamllText(int id) {
		smallText.setText(id);
		smallText.setContentDescription(getResources().getString(id));
	}

	public void setSamllTextColor(int color) {
		smallText.setTextColor(color);
	}

	/**
	 * Takes a dimension resource id, not a size, and converts it to pixels.
	 */
	public void setSamllTextSize(int dimensionResId) {
		smallText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(dimensionResId));
	}

	public void setText(CharSequence text) {
		button.setText(text);
		button.setContentDescription(text);
	}

	public void setText(int id) {
		button.setText(id);
		button.setContentDescription(getResources().getString(id));
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		// Only the button gets the listener, so taps on the label or the row's padding are not
		// reported.
		button.setOnClickListener(listener);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The row's own state is set as well, so the row and its button stay in step.
		super.setEnabled(enabled);
		button.setEnabled(enabled);
	}
}
