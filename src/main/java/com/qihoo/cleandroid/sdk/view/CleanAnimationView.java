/*
 * Inflates a fixed layout into this frame, keeps references to its circle images, glow, background
 * and label, and applies drawables to three of them at construction. startAnim then spins the
 * outer circle clockwise once every 666 ms and the inner circle counterclockwise once every 10 s,
 * both forever at constant speed, while setCleanTarget updates the label from any thread by
 * posting to it.
 */
package com.qihoo.cleandroid.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import info.cloneapp.belvatia.arm64.R;

import unnamed.ViewStyler;

/**
 * 清理动画
 * 
 */
public class CleanAnimationView extends FrameLayout {

	ImageView backgroundImage;
	ImageView glowImage;
	ImageView outerCircle;
	ImageView innerCircle;
	TextView targetText;

	public CleanAnimationView(Context context) {
		super(context);
		initViews();
	}

	public CleanAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * Both constructors call this, so every field is set before startAnim or setCleanTarget can be
	 * used; the layout is attached with this view as its parent.
	 */
	private void initViews() {
		inflate(getContext(), R.layout.e5, this);
		
		backgroundImage = (ImageView) findViewById(R.id.ry);
		glowImage = (ImageView) findViewById(R.id.rz);
		outerCircle = (ImageView) findViewById(R.id.s0);
		innerCircle = (ImageView) findViewById(R.id.s1);
		targetText = (TextView) findViewById(R.id.s3);
		
		ViewStyler.applyDrawable(getContext(), backgroundImage, R.drawable.clean_animation_bg);
		ViewStyler.applyDrawable(getContext(), glowImage, R.drawable.hv);
		ViewStyler.applyDrawable(getContext(), outerCircle, R.drawable.clean_animation_outer_circle);
	}

	public void startAnim() {

		// Pivot at half the view's own width and height, so each circle turns about its centre
		// rather than its top-left corner.
		final float centerX = 0.5f;
		final float centerY = 0.5f;

		// Ending at 359 keeps the last frame one degree short of the start angle, so with RESTART
		// the loop does not show the same angle twice in a row.
		RotateAnimation rotate = new RotateAnimation(0, 359,
				Animation.RELATIVE_TO_SELF, centerX, Animation.RELATIVE_TO_SELF,
				centerY);
		rotate.setDuration(666);
		rotate.setRepeatMode(Animation.RESTART);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		outerCircle.startAnimation(rotate);

		// The negative end angle turns the inner circle the opposite way, and its 10000 ms period
		// makes it about fifteen times slower than the outer one (10000 / 666).
		RotateAnimation rotate2 = new RotateAnimation(0, -359,
				Animation.RELATIVE_TO_SELF, centerX, Animation.RELATIVE_TO_SELF,
				centerY);
		rotate2.setDuration(10000);
		rotate2.setRepeatMode(Animation.RESTART);
		rotate2.setRepeatCount(Animation.INFINITE);
		rotate2.setInterpolator(new LinearInterpolator());
		innerCircle.startAnimation(rotate2);
	}

	public void setCleanTarget(final String target) {
		// Posting runs setText on the thread that owns the view's message queue, so callers on
		// background threads can pass the current target; the text changes on a later pass of that
		// queue, not before this returns.
		targetText.post(new Runnable() {
			@Override
			public void run() {
				targetText.setText(target);
			}
		});
	}
}
