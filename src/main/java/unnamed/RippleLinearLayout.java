/*
 * LinearLayout that paints a RippleEffect beneath its children and holds back its own clicks until
 * the ripple has faded.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class RippleLinearLayout extends LinearLayout {
    private final RippleEffect ripple;

    public RippleLinearLayout(Context context) {
        this(context, null);
    }

    public RippleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // ViewGroups skip onDraw by default; this flag makes onDraw, and so the ripple, run.
        setWillNotDraw(false);

        this.ripple = new RippleEffect(this);
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // The ripple sees every event before the children do, including events a child ends up
        // handling.
        this.ripple.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    protected void onDraw(Canvas canvas) {
        this.ripple.drawRipple(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean performClick() {
        // While the ripple is showing, the click is only queued and reported as handled; the
        // ripple calls performClick again once pressed is cleared.
        if (this.ripple.isPressed()) {
            this.ripple.markClickPending();
            return true;
        }
        return super.performClick();
    }
}
