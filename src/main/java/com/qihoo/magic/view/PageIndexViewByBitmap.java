/*
 * Draws a row of page-indicator bitmaps, one per page, with the current page drawn from a
 * different image than the rest. Page count, the two drawable resources, dot size and spacing come
 * from styled attributes, and setPageCnt and setCurPageIndex change state later. Width is measured
 * from the count, and fewer than two pages draw nothing.
 */
package com.qihoo.magic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import info.cloneapp.belvatia.arm64.R;

import unnamed.Styleables;

public class PageIndexViewByBitmap extends View {

    protected int pageCount;
    protected int curPageIndex;
    protected int selectedResId;
    protected int unselectedResId;
    protected int dotSize;
    protected int dotSpacing;

    public PageIndexViewByBitmap(Context context) {
        this(context, null);
    }

    public PageIndexViewByBitmap(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndexViewByBitmap(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attribute index 0 is the page count, 1 and 4 the selected and unselected drawables with
        // built-in defaults, 2 the dot size and 3 the spacing.
        TypedArray ta = context.obtainStyledAttributes(attrs, Styleables.Styleable.PageIndexViewByBitmap, defStyle, 0);
        this.pageCount = ta.getInt(0, 0);
        this.selectedResId = ta.getResourceId(1, R.drawable.np);
        this.unselectedResId = ta.getResourceId(4, R.drawable.n1);
        this.dotSize = (int) ta.getDimension(2, 0);
        this.dotSpacing = (int) ta.getDimension(3, 0);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dotMargin = 0;
        if (this.pageCount > 1) {
            // Spacing goes only between dots: 4 pages of size 10 with spacing 6 want 4*10 + 3*6 =
            // 58 pixels.
            dotMargin = (this.pageCount - 1) * this.dotSpacing;
        }

        // a single page shows no indicator, so it takes no width
        int desiredWidth = this.pageCount > 1 ? this.pageCount * this.dotSize + dotMargin : 0;
        // Desired height is 0, so under an AT_MOST spec the view gets no height and the bitmaps
        // only show when the parent gives an exact height.
        int desiredHeight = 0;
        int measuredWidth = measureDimension(desiredWidth, widthMeasureSpec);
        int measuredHeight = measureDimension(desiredHeight, heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Applies the parent's spec: AT_MOST caps the desired size, EXACTLY takes the spec size,
     * UNSPECIFIED takes the desired size, and any other mode yields 0.
     */
    public int measureDimension(int desiredSize, int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.AT_MOST:
                result = Math.min(desiredSize, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                result = desiredSize;
                break;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (this.pageCount > 1) {
            for (int idx = 0; idx < this.pageCount; idx ++) {
                // Each bitmap's left edge steps by dotSize + dotSpacing from x 0, and the bitmap
                // is drawn at its own pixel size rather than scaled to dotSize.
                float cx = idx * (this.dotSize + this.dotSpacing);
                float cy = 0;
                if (idx == this.curPageIndex) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), this.selectedResId), cx, cy, new Paint());
                } else {
                    canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), this.unselectedResId), cx, cy, new Paint());
                }
            }
        }
    }

    public void setPageCnt(int pageCnt) {
        if (pageCnt != this.pageCount) {
            this.pageCount = pageCnt;
            // The count changes the measured width, so layout is requested as well as a redraw.
            requestLayout();
            invalidate();
        }
    }

    public int getPageCnt() {
        return this.pageCount;
    }

    public void setCurPageIndex(int pageIndex) {
        if (this.curPageIndex != pageIndex) {
            // An index outside 0 to count-1 leaves every dot unselected; width does not depend on
            // the index, so only a redraw is needed.
            this.curPageIndex = pageIndex;
            invalidate();
        }
    }

    public int getCurPageIndex() {
        return this.curPageIndex;
    }
}
