package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list with a section index strip over its right edge. initTransport builds the strip once the
 * list has its adapter; the list then draws it and hands it touches and size changes.
 */
public abstract class BaseContactListView extends ListView {

    protected SectionScrollBar scrollBar;
    protected boolean hideScrollBar;

    public BaseContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void initTransport();

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (scrollBar != null) {
            scrollBar.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollBar != null && scrollBar.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (scrollBar != null) {
            scrollBar.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
