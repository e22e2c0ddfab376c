/*
 * Supplies StateButtonBase's three background hooks with solid color drawables built from colors
 * that subclasses provide. It sets text size and color from resources at construction and caps the
 * height at 44 dp.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import info.cloneapp.belvatia.arm64.R;

public abstract class ColoredButtonBase extends StateButtonBase {

	public ColoredButtonBase(Context context) {
		this(context, null);
	}

	public ColoredButtonBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
				R.dimen.d3));
		// getTextColor is called from the constructor, so an override runs before the subclass's
		// own fields are initialized.
		setTextColor(getTextColor());
	}
	
	public int getTextColor() {
		return getResources().getColor(R.color.b2);
	}
	
	@Override
	protected int getRestrictHeight() {
		// Read by StateButtonBase.onMeasure as the height cap.
		return DensityUtil.dpToPx(getContext(), 44.0f);
	}

	@Override
	protected Drawable getDisabledDrawable() {
		return DensityUtil.createColorDrawable(getContext(), getDisabledColor());
	}

	@Override
	protected Drawable getPressedDrawable() {
		return DensityUtil.createColorDrawable(getContext(),
				getPressedColor());
	}

	@Override
	protected Drawable getNormalDrawable() {
		return DensityUtil.createColorDrawable(getContext(), getNormalColor());
	}

	/**
	 * These are called during StateButtonBase's constructor, so overrides must depend only on the
	 * Context and resources, not on subclass fields.
	 */
	public abstract int getDisabledColor();
	
	public abstract int getNormalColor();
	
	public abstract int getPressedColor();
}
