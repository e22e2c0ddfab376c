/*
 * Base for rounded text buttons whose background switches among pressed, disabled and normal
 * drawables supplied by subclasses, with a height cap also supplied by subclasses. The constructor
 * sets the corner radius, gravity, text size and horizontal padding, and builds the state list.
 * onMeasure turns a loose height constraint into an exact one.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import info.cloneapp.belvatia.arm64.R;

abstract class StateButtonBase extends RoundedTextView {

	public StateButtonBase(Context context) {
		this(context, null);
	}

	public StateButtonBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRoundRadius(ViewUtils3.dpToPx(context, 3f));
		setGravity(Gravity.CENTER);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.d3));
		
		// These abstract getters run inside the constructor, before any subclass fields are
		// initialized.
		Drawable normalDrawable = getNormalDrawable();
		Drawable pressedDrawable = getPressedDrawable();
		Drawable disabledDrawable = getDisabledDrawable();
		StateListDrawable sldDrawable = new StateListDrawable();
		// StateListDrawable uses the first entry that matches, so pressed wins over disabled; the
		// negated state_enabled entry matches whenever the view is not enabled.
		sldDrawable.addState(new int[] { android.R.attr.state_pressed },
				pressedDrawable);
		sldDrawable.addState(new int[] { -android.R.attr.state_enabled },
				disabledDrawable);
		// This entry serves as the fallback for any other state, so it must stay last in the list.
		sldDrawable.addState(new int[] { 0 }, normalDrawable);
		setBackgroundDrawable(sldDrawable);
		
		int pad = DensityUtil.dpToPx(getContext(),12.0f);
		// Vertical padding is zero, so the centered text fills the capped height.
		setPadding(pad, 0, pad, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST becomes an exact min(limit, cap), and UNSPECIFIED becomes exactly the cap;
		// EXACTLY passes through unchanged. For example, a limit of 100 px with a cap of 132 px
		// gives exactly 100 px.
		int modeH = MeasureSpec.getMode(heightMeasureSpec);
		int sizeH = MeasureSpec.getSize(heightMeasureSpec);
		if (modeH == MeasureSpec.AT_MOST) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					Math.min(sizeH, getRestrictHeight()), MeasureSpec.EXACTLY);
		} else if (modeH == MeasureSpec.UNSPECIFIED) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(getRestrictHeight(), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	protected abstract int getRestrictHeight();

	protected abstract Drawable getDisabledDrawable();

	protected abstract Drawable getPressedDrawable();

	protected abstract Drawable getNormalDrawable();
}
