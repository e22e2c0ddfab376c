/*
 * Draws an endless loading spinner as a round-capped arc that moves 5 degrees forward on every
 * frame, and keeps itself animating by calling invalidate at the end of each onDraw. A four-state
 * cycle changes the arc's length: it holds at 40 degrees for 20 frames, grows by 5 degrees a frame
 * to 260, holds for 20 frames, then shrinks back to 40 while pinned at its leading end. The color
 * and width setters take effect on the next frame.
 */
package com.qihoo.magic.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import info.cloneapp.belvatia.arm64.R;

import unnamed.ViewUtils2;

public class CommonProgressWheel extends View {

	/**
	 * Degrees added to startAngle on every frame, and to sweepAngle on each frame of the growing
	 * and shrinking states.
	 */
	private final int INCREAMENT = 5;

	private static final int STATE_BIGGER = 1;
	private static final int STATE_ROTATION = 2;
	private static final int STATE_SMALLER = 3;
	private static final int STATE_RECOVER = 4;
	/**
	 * Starts in STATE_BIGGER and moves BIGGER, RECOVER, ROTATION, SMALLER, then back to BIGGER.
	 */
	private int state;
	private int frameCount;

	private Paint paint;
	private RectF arcBounds;

	private int wheelWidth;

	private int wheelColor;

	private int startAngle;
	private int sweepAngle;

	public CommonProgressWheel(Context context) {
		this(context, null);
	}

	public CommonProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		wheelWidth = ViewUtils2.dpToPx(getContext(), 4.0F);
		wheelColor = getResources().getColor(R.color.at);

		sweepAngle = 40;
		state = STATE_BIGGER;
	}

	public void setWheelColor(int wheelColor) {
		this.wheelColor = wheelColor;
	}

	public void setWheelWidth(int wheelWidth) {
		this.wheelWidth = wheelWidth;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Bounds are computed once, from the view size and wheel width at the first draw, and
		// inset by half the stroke so the stroke stays inside the view.
		if (arcBounds == null) {
			int halfWidth = wheelWidth >> 1;
			arcBounds = new RectF(halfWidth + 1, halfWidth + 1, getWidth()
					- halfWidth - 2, getHeight() - halfWidth - 2);
		}
		paint.setColor(wheelColor);
		paint.setStrokeWidth(wheelWidth);

		startAngle += INCREAMENT;
		canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);

		switch (state) {
		case STATE_BIGGER:
			++frameCount;
			if (frameCount == 20) {
				frameCount = 0;
				state = STATE_RECOVER;
			}
			break;
		case STATE_ROTATION: {
			++frameCount;
			if (frameCount == 20) {
				frameCount = 0;
				// Moving the start to the arc's far end and negating the sweep draws the same arc,
				// now anchored at the leading end. For example, start 100 and sweep 260 becomes
				// start 360 and sweep -260.
				startAngle += sweepAngle;
				sweepAngle = -sweepAngle;
				state = STATE_SMALLER;
			}
		}
			break;
		case STATE_SMALLER:
			// The negative sweep climbs from -260 to -40 in 44 frames, so the trailing end catches
			// up.
			sweepAngle += INCREAMENT;
			if (sweepAngle >= -40) {
				// A positive 40 from start minus 40 covers the same span as -40 from start, so the
				// arc does not jump.
				sweepAngle = 40;
				startAngle -= sweepAngle;
				state = STATE_BIGGER;
			}
			break;
		case STATE_RECOVER:
			sweepAngle += INCREAMENT;
			// 40 grows to 260 in 44 frames.
			if (sweepAngle >= 260) {
				sweepAngle = 260;
				state = STATE_ROTATION;
			}
			break;
		}

		// Requests the next frame right away, so the animation runs for as long as the view is
		// drawn.
		invalidate();
	}
}
