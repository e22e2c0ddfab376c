package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots, dotWidth wide and dotGap apart; subclasses draw them, the current page with
 * selectedPaint and the others with normalPaint.
 */
public class PageIndicator extends View {

    protected int pageCount;
    protected int curPageIndex;
    protected float dotWidth;
    protected float dotGap;
    protected Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dotWidth = ViewUtils.dpToPx(context, 6);
        dotGap = ViewUtils.dpToPx(context, 6);
        selectedPaint.setColor(0xFFFFFFFF);
        normalPaint.setColor(0x66FFFFFF);
    }

    public void setPageCnt(int pageCount) {
        this.pageCount = pageCount;
        requestLayout();
        invalidate();
    }

    public int getPageCnt() {
        return pageCount;
    }

    public void setCurPageIndex(int index) {
        curPageIndex = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (pageCount * dotWidth + Math.max(0, pageCount - 1) * dotGap);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((int) dotWidth, heightMeasureSpec));
    }
}
