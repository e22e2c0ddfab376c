package unnamed;

import android.view.MotionEvent;

/**
 * Touch logic of a PageScrollContainer.
 */
interface TouchHandler {
    boolean shouldIntercept(MotionEvent event);

    boolean onTouch(MotionEvent event);

    void setStateListener(PageScrollContainer.PageScrollListener listener);

    void release();
}
