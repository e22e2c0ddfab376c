/*
 * Adds a TextSummaryLayout in the center slot to the icon row. It forwards main text, summary
 * text, ellipsizing, ems and summary color to that layout, and image calls to the left ImageView;
 * subclasses still create the right view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

abstract class TextRow<RIGHT extends View> extends IconRow {

	public TextRow(Context context) {
		super(context);
	}

	public TextRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createCenterView() {
		return createTextLayout();
	}

	public void setText(CharSequence text) {
		((TextSummaryLayout) centerView).setMainText(text);
	}

	public void setSummaryText(CharSequence summaryText) {
		((TextSummaryLayout) centerView).setSummaryText(summaryText);
	}

	public void setSummaryEllipsize(TextUtils.TruncateAt at) {
	    ((TextSummaryLayout) centerView).setSummaryEllipsize(at);
	}

	public void setSummaryEms(int ems) {
	    ((TextSummaryLayout) centerView).setSummaryEms(ems);
	}

	@Override
	public void setImageResource(int resId) {
		((ImageView) leftView).setImageResource(resId);
	}

	public void setImageBitmap(Bitmap bm) {
		((ImageView) leftView).setImageBitmap(bm);
	}

	/**
	 * Sets the ImageView's background, which sits behind the image, not the image itself.
	 */
	public void setImageBackgroud(Drawable bg) {
		((ImageView) leftView).setBackgroundDrawable(bg);
	}

	/**
	 * The argument is a color resource id, which TextSummaryLayout resolves.
	 */
	public void setSummaryTextColor(int id){
		((TextSummaryLayout) centerView).setSummaryTextColor(id);
	}

	/**
	 * An override must return a TextSummaryLayout, since every text setter casts centerView to it.
	 */
	protected TextSummaryLayout createTextLayout() {
		return new TextSummaryLayout(this.getContext());
	}
}
