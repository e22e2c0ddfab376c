/*
 * A ViewPager that intercepts a move only after the finger has gone touchSlopPx pixels
 * horizontally from the down point, and never while DragGridView.isDragging() returns true. Events
 * other than moves still go through ViewPager's own interception.
 */
package com.qihoo.magic.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    private float downX;
    /**
     * Converted to pixels once in each constructor.
     */
    private final float touchSlopDp = 38;
    private int touchSlopPx;

    public CustomViewPager(Context context) {
        super(context);
        touchSlopPx = dpToPx(context, touchSlopDp);
    }


    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlopPx = dpToPx(context, touchSlopDp);
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 38 dp at density 2.75 gives 104.5 + 0.5, which truncates to
        // 105.
        return (int) (dp * density + 0.5f);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean ret = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Only the horizontal distance counts; shorter moves stay with the children.
            if (DragGridView.isDragging() || Math.abs(event.getX() - downX) < touchSlopPx) {
                ret = false;
            } else {
                ret = true;
            }
        } else {
            ret = super.onInterceptTouchEvent(event);
        }
        return ret;
    }
}
