/*
 * Layout whose height is forced from its own measured width, set after the normal LinearLayout
 * measuring pass.
 */
package com.belvatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.DensityUtils;

public class SquareLinearLayout extends LinearLayout {

    public SquareLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLinearLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children keep the sizes super measured against the original height spec; only this
        // view's reported height changes, to its width plus the pixel value DensityUtils.dipToPx
        // gives for 11 dp.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() + DensityUtils.dipToPx(getContext(), 11.0F));
    }
}
