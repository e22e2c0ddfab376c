/*
 * Stacks a full-height image view, as wide as the screen, under a centered square mask whose side
 * equals the screen width. captureCroppedBitmap grabs the whole window through the decor view's
 * drawing cache and cuts out the area inside the mask. It scales that area down to cropSize and
 * rounds its corners. The bitmap must be set through one of the setters before capturing.
 */
package com.qihoo.magic.disguise;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.AppIconLoader;
import unnamed.ClipImageView;
import unnamed.ScanFrameView;
import unnamed.ViewUtils;

public class ClipImageLayout extends FrameLayout {

	private final ClipImageView imageView;
	private final ScanFrameView maskView;
	private final int screenWidth;
	/**
	 * Edge length in pixels of the final cropped image.
	 */
	private final int cropSize;

	public ClipImageLayout(Context context) {
		this(context, null);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		screenWidth = context.getResources().getDisplayMetrics().widthPixels;

		cropSize = ViewUtils.dpToPx(context, 48.0F);

		this.imageView = new ClipImageView(context);

		// -1 is MATCH_PARENT, so the image fills the layout's height.
		LayoutParams imageLp = new LayoutParams(screenWidth, -1);
		imageLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		addView(imageView, imageLp);

		this.maskView = new ScanFrameView(context);
		LayoutParams maskLp = new LayoutParams(screenWidth, screenWidth);
		maskLp.gravity = Gravity.CENTER;
		addView(maskView, maskLp);
	}

	public void setImageDrawable(Drawable drawable) {
		imageView.setImageDrawable(drawable);
	}

	public void setImageBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	public Bitmap captureCroppedBitmap(Activity activity) {
		View contentView = activity.getWindow().getDecorView();
		contentView.setDrawingCacheEnabled(true);
		contentView.buildDrawingCache();
		Bitmap content = contentView.getDrawingCache();

		int[] location = new int[2];
		// Gives screen coordinates, which line up with the decor-view bitmap when the window
		// starts at the screen origin.
		maskView.getLocationOnScreen(location);
		// Inset so the mask's border is left out of the crop. With 1dp equal to 3 px the inset is
		// 4.
		int cropOffset = ViewUtils.dpToPx(activity, 1.0F) + 1;
		int x = location[0] + cropOffset;
		int y = location[1] + cropOffset;

		// Square crop: with a screen width of 1080 and an inset of 4, both sides are 1072.
		int width = screenWidth - (cropOffset << 1);
		int height = screenWidth - (cropOffset << 1);

		// The mask rectangle must lie inside the captured window, or createBitmap throws
		// IllegalArgumentException.
		Bitmap selected = Bitmap.createBitmap(content, x, y, width, height);

		// For example, a cropSize of 144 and a width of 1072 give a scale of about 0.134, so the
		// output is 144x144.
		float scale = cropSize * 1.0f / (width * 1.0f);

		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);

		Bitmap scaledBm = Bitmap.createBitmap(selected, 0, 0, width, height,
				matrix, true);

		int cornerRadius = ViewUtils.dpToPx(getContext(), 4.0F);
		Bitmap bitmap = AppIconLoader.toRoundCorner(scaledBm, cornerRadius);

		// The drawing cache and both intermediate bitmaps are released before the rounded bitmap
		// is returned.
		contentView.destroyDrawingCache();
		scaledBm.recycle();
		selected.recycle();

		return bitmap;
	}
}
