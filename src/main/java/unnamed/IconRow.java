/*
 * A row whose left slot is a fixed-size ImageView. The constructor lets the base class build and
 * place every view first, then reads a drawable from index 0 of the row's style attributes and
 * shows it. Subclasses still supply the center and right views.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

abstract class IconRow<CENTER extends View, RIGHT extends View> extends BaseListRow {

	public IconRow(Context context) {
		this(context, null);
	}

	public IconRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, Styleables.Attrs.CommonListRow);
		// When the attribute is absent the drawable is null, which leaves the icon empty.
		setImageDrawable(a.getDrawable(0));
		a.recycle();
	}

	public void setImageDrawable(Drawable resId) {
		((ImageView) leftView).setImageDrawable(resId);
	}

	public void setImageResource(int resId) {
		((ImageView) leftView).setImageResource(resId);
	}

	@Override
	protected View createLeftView() {
		return createIconView();
	}

	protected ImageView createIconView() {
		ImageView imageView = new ImageView(this.getContext());
		// These are already RelativeLayout params, so BaseListRow reuses this same object and
		// overwrites only its left margin.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		// Width and height come from overridable getters that run during base construction, before
		// subclass fields are set.
		lp.height = getIconHeight();
		lp.width = getIconWidth();
		lp.rightMargin = DensityUtil.dpToPx(getContext(), 16);
		imageView.setLayoutParams(lp);
		return imageView;
	}

	protected int getIconHeight() {
		return DensityUtil.dpToPx(getContext(), 36);
	}

	protected int getIconWidth() {
		return DensityUtil.dpToPx(getContext(), 36);
	}
}
