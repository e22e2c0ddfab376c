package unnamed;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Two pages stacked vertically, each as high as the container: scrollY 0 shows the top page
 * (child 0), scrollY equal to the page height the bottom page (child 1). ScrollPageTouchListener
 * drives the scrolling.
 */
public class PageScrollContainer extends ViewGroup {

    public enum PageState {
        TOP_PAGE_SHOWN,
        BOTTOM_PAGE_SHOWN
    }

    public interface PageScrollListener {
        boolean canScroll();
    }

    private final TouchHandler touchHandler;
    private PageState pageState = PageState.TOP_PAGE_SHOWN;

    public PageScrollContainer(Context context) {
        super(context);
        touchHandler = new ScrollPageTouchListener(context, this);
    }

    public PageState getPageState() {
        return pageState;
    }

    public int getPageHeight() {
        return getHeight();
    }

    /**
     * Scroll position inside the bottom page, 0 when it is not scrolled or absent.
     */
    public int getScrollViewScrollY() {
        return getChildCount() > 1 ? getChildAt(1).getScrollY() : 0;
    }

    public void scrollToTopPage(int fromY, int toY, long duration) {
        pageState = PageState.TOP_PAGE_SHOWN;
        ObjectAnimator.ofInt(this, "scrollY", fromY, toY).setDuration(duration).start();
    }

    public void scrollToBottomPage(int fromY, int toY, long duration) {
        pageState = PageState.BOTTOM_PAGE_SHOWN;
        ObjectAnimator.ofInt(this, "scrollY", fromY, toY).setDuration(duration).start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int pageWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int pageHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(pageWidth, pageHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, i * (b - t), r - l, (i + 1) * (b - t));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchHandler.shouldIntercept(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchHandler.onTouch(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        touchHandler.release();
    }
}
