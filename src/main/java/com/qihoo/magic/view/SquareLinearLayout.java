/*
 * A LinearLayout whose height is forced to its measured width plus 11 dp.
 */
package com.qihoo.magic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.ViewUtils2;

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
        // Children are measured against the original height spec and only this layout's own size
        // is overridden; 300 wide with dpToPx returning 22 gives 300 by 322.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() + ViewUtils2.dpToPx(getContext(), 11f));
    }

}
