/*
 * Drives a two-page vertical container. It decides when a move should be intercepted as a page
 * drag, moves the page by a third of the finger's travel, and on release snaps to the top or
 * bottom page based on distance and fling speed. shouldIntercept must see the down event first,
 * because it records the start point and start scroll that onTouch measures from. While a
 * PageScrollListener denies scrolling, each touch shows a toast instead. release recycles the
 * VelocityTracker, after which the listener must not handle touches.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;

class ScrollPageTouchListener implements TouchHandler {
    private final Context context;
    private float downX;
    private float downY;
    private boolean dragging;
    private final PageScrollContainer page;
    private PageScrollContainer.PageScrollListener stateListener;
    private int startScrollY;
    private int touchSlop;
    private VelocityTracker velocityTracker;

    ScrollPageTouchListener(Context context, PageScrollContainer page) {
        this.context = context;
        this.page = page;
        this.velocityTracker = VelocityTracker.obtain();
        // The slop is divided by 3, and isVerticalDrag compares a third of dy against it. For
        // example, a slop of 24 becomes 8, so the finger must travel 24 px vertically.
        this.touchSlop = (int) (ScreenMetrics.getTouchSlop() / 3.0f);
    }

    @Override // unnamed.TouchHandler
    public boolean shouldIntercept(MotionEvent event) {
        switch (event.getAction()) {
            // 0 is ACTION_DOWN, which resets the drag and records the start point and start
            // scroll.
            case 0:
                this.dragging = false;
                this.downY = event.getY();
                this.downX = event.getX();
                this.startScrollY = this.page.getScrollY();
                break;
            case 1:
                this.dragging = false;
                break;
            // 2 is ACTION_MOVE.
            case 2:
                float dx = event.getX() - this.downX;
                float dy = event.getY() - this.downY;
                this.dragging = isVerticalDrag(dx, dy, this.touchSlop);
                // On the bottom page, upward drags and drags while the inner scroll view is
                // scrolled down are left to the children, so the inner content scrolls first.
                if (this.page.getPageState() == PageScrollContainer.PageState.BOTTOM_PAGE_SHOWN) {
                    if (dy < 0.0f) {
                        this.dragging = false;
                    } else if (this.page.getScrollViewScrollY() > 0) {
                        this.dragging = false;
                    }
                    return this.dragging;
                }
                return this.dragging;
        }
        // Down, up and other actions never intercept.
        return false;
    }

    @Override // unnamed.TouchHandler
    public boolean onTouch(MotionEvent event) {
        // The event is still consumed, because the method returns true below.
        if (this.stateListener != null && !this.stateListener.canScroll()) {
            ToastUtil.showToast(this.context, "\u522b\u7740\u6025\u561b\uff0c\u7b49\u4f1a\u518d\u70b9\u5b9d\u5b9d~");
        } else {
            this.velocityTracker.addMovement(event);
            int action = event.getAction();
            float x = event.getX();
            float y = event.getY();
            int pageHeight = this.page.getPageHeight();
            PageScrollContainer.PageState state = this.page.getPageState();
            switch (action) {
                // 1 is ACTION_UP; velocity is measured in px per second because of
                // computeCurrentVelocity(1000).
                case 1:
                    int scrollY = this.page.getScrollY();
                    if (state == PageScrollContainer.PageState.TOP_PAGE_SHOWN) {
                        // Within 40dp of the top, only an upward fling faster than 6000 px/s (a
                        // negative velocity) moves to the bottom page; any farther drag always
                        // moves there.
                        if (scrollY <= dpToPx(40)) {
                            this.velocityTracker.computeCurrentVelocity(1000);
                            if (this.velocityTracker.getYVelocity() < -6000.0f) {
                                this.page.scrollToBottomPage(scrollY, pageHeight, 200L);
                            } else {
                                this.page.scrollToTopPage(scrollY, 0, 200L);
                            }
                        } else {
                            this.page.scrollToBottomPage(scrollY, pageHeight, 200L);
                        }
                    } else if (state == PageScrollContainer.PageState.BOTTOM_PAGE_SHOWN && scrollY < pageHeight) {
                        // More than 50dp short of the bottom returns to the top page; otherwise
                        // only a downward fling of at least 6000 px/s does.
                        if (scrollY < pageHeight - dpToPx(50)) {
                            this.page.scrollToTopPage(scrollY, 0, 200L);
                        } else {
                            this.velocityTracker.computeCurrentVelocity(1000);
                            if (this.velocityTracker.getYVelocity() < 6000.0f) {
                                this.page.scrollToBottomPage(scrollY, pageHeight, 200L);
                            } else {
                                this.page.scrollToTopPage(scrollY, 0, 200L);
                            }
                        }
                    }
                    // Cleared so the next gesture's velocity starts without this gesture's
                    // samples.
                    this.velocityTracker.clear();
                    break;
                case 2:
                    float dx = x - this.downX;
                    float dy = y - this.downY;
                    if (isVerticalDrag(dx, dy, this.touchSlop)) {
                        if (state == PageScrollContainer.PageState.TOP_PAGE_SHOWN) {
                            // The page follows a third of the finger's travel. For example,
                            // startScrollY 0 and dy -300 give 100, while a downward drag is
                            // clamped at 0.
                            int newScrollY = (int) (this.startScrollY - (dy / 3.0f));
                            if (newScrollY < 0) {
                                newScrollY = 0;
                            }
                            scrollPage(newScrollY);
                            break;
                        } else if (state == PageScrollContainer.PageState.BOTTOM_PAGE_SHOWN) {
                            int newScrollY2 = (int) (this.startScrollY - (dy / 3.0f));
                            // Clamped to pageHeight. For example, with pageHeight 1000,
                            // startScrollY 1000 and dy 300, newScrollY is 900.
                            if (newScrollY2 > pageHeight) {
                                newScrollY2 = pageHeight;
                            }
                            scrollPage(newScrollY2);
                            break;
                        }
                    }
                    break;
            }
        }
        return true;
    }

    private void scrollPage(int scrollY) {
        this.page.scrollTo(0, scrollY);
    }

    @Override // unnamed.TouchHandler
    public void setStateListener(PageScrollContainer.PageScrollListener listener) {
        this.stateListener = listener;
    }

    private int dpToPx(int dp) {
        return ViewUtils.dpToPx(this.context, dp);
    }

    // A drag counts when it is mostly vertical and a third of its height reaches the slop
    private boolean isVerticalDrag(float dx, float dy, int touchSlop) {
        return Math.abs(dy) > Math.abs(dx) && Math.abs(dy / 3.0f) >= ((float) touchSlop);
    }

    @Override // unnamed.TouchHandler
    public void release() {
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
        }
    }
}
