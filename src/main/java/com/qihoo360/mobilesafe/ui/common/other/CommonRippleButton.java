package com.qihoo360.mobilesafe.ui.common.other;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import unnamed.RippleEffect;

/**
 * A text button with a ripple; clicks made during a press arrive once the ripple has faded.
 */
public class CommonRippleButton extends TextView {

    private final RippleEffect ripple = new RippleEffect(this);

    public CommonRippleButton(Context context) {
        super(context);
    }

    public CommonRippleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonRippleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRoundRadius(int radius) {
        ripple.setCornerRadius(radius);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        ripple.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        if (ripple.isPressed()) {
            ripple.markClickPending();
            return true;
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ripple.drawRipple(canvas);
        super.onDraw(canvas);
    }
}
