/*
 * Draws a fading section index strip near the right edge of a ListView and turns touches on it
 * into list jumps. It has no view of its own: drawing, touches and size changes arrive through its
 * public methods, and indexBounds exists only after the first onSizeChanged. Visibility runs
 * through four states, hidden, fading in, visible and fading out, driven by animHandler. Each tick
 * nudges fadeProgress and invalidates the list, and draw paints nothing while hidden. Touching
 * inside the strip selects the section under the finger, shows it as a large centered bubble, and
 * scrolls the list to that section's position from the SectionIndexer.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class SectionScrollBar {

    private float touchX = -1;
    private float touchY = -1;
    private boolean fadeOutPending = false;
    private float fadeProgress;
    private int viewHeight;

    private RectF indexBounds;

    private Paint backgroundPaint = new Paint();
    private Paint textPaint = new Paint();

    private boolean backgroundVisible = false;

    private int backgroundColor = Color.BLACK;

    private int textColor = Color.WHITE;

    private float density;
    private float scaledDensity;
    private float indexWidth;
    private float padding;
    private float smallPadding;
    private float verticalMargin;

    /**
     * Holds one of the STATE_ constants declared at the end, though most methods compare with
     * their literal values 0 to 3.
     */
    private int state = 0;
    private int selectedIndex = -1;
    private boolean dragging = false;

    private ListView listView = null;
    private SectionIndexer indexer = null;
    private String[] sections = null;

    public SectionScrollBar(Context context, ListView listView) {
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

        this.listView = listView;
        this.setAdapter(this.listView.getAdapter());

        // Sizes are given in dp and converted to px: a strip 10 dp wide, 5 dp from the right edge,
        // inset 80 dp from top and bottom.
        indexWidth = 10 * density;
        padding = 5 * density;
        smallPadding = 2 * density;
        verticalMargin = 80 * density;

        backgroundPaint.setAntiAlias(true);

        textPaint.setAntiAlias(true);
        textPaint.setTextSize(12 * scaledDensity);
    }

    public void drawBackground(Canvas canvas) {
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAlpha((int)(fadeProgress * 64));

        canvas.drawRoundRect(indexBounds, 5 * density, 5 * density, backgroundPaint);
    }

    public void drawSections(Canvas canvas) {
        textPaint.setColor(textColor);
        textPaint.setAlpha((int)(fadeProgress * 255));

        // Example: at density 2 on a 1600 px tall view, the strip is 1600 - 2 * 160 = 1280 px,
        // leaving 1260 px after padding, so 26 sections get about 48.5 px each. Each letter is
        // then centered in its slot horizontally and vertically.
        float sectionHeight = (indexBounds.height() - padding * 2) / sections.length;
        float verticalOffset = (sectionHeight - (textPaint.descent() - textPaint.ascent())) / 2;

        for (int i = 0; i < sections.length; i++) {
            float horizontalOffset = (indexWidth - textPaint.measureText(sections[i])) / 2;
            canvas.drawText(sections[i], horizontalOffset + indexBounds.left, indexBounds.top + padding + i * sectionHeight + verticalOffset - textPaint.ascent(), textPaint);
        }
    }

    public void drawBubble(Canvas canvas) {
        if (selectedIndex >= 0) {
            Paint pt = new Paint();
            pt.setColor(Color.BLACK);
            pt.setAlpha(0x60);
            pt.setAntiAlias(true);
            pt.setShadowLayer(3.0f, 0, 0, Color.argb(64, 0, 0, 0));

            Paint tp = new Paint();
            tp.setColor(Color.WHITE);
            tp.setAntiAlias(true);
            tp.setTextSize(50 * scaledDensity);

            float tl = tp.measureText(sections[selectedIndex]);
            // The bubble is a square whose side is the text height plus small padding on both
            // sides, centered in the whole view.
            float bs = smallPadding * 2 + tp.descent() - tp.ascent();

            RectF rect = new RectF((viewWidth - bs) / 2, (viewHeight - bs) / 2, (viewWidth - bs) / 2 + bs, (viewHeight - bs) / 2 + bs);
            canvas.drawRoundRect(rect, 5 * density, 5 * density, pt);
            canvas.drawText(sections[selectedIndex], (bs - tl) / 2 + rect.left - 1, rect.top + smallPadding - tp.ascent() + 1, tp);
        }
    }

    private int viewWidth;

    public void draw(Canvas canvas) {
        if (state != 0) {
            if (backgroundVisible) {
                drawBackground(canvas);
            }

            if (sections != null && sections.length > 0) {
                drawBubble(canvas);
                drawSections(canvas);
            }
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that builds this object.
     */
    private Handler animHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (state) {
                case 1:
                    // Closes 20% of the remaining gap per 10 ms tick: 0, 0.2, 0.36, 0.488 and so
                    // on. It passes 0.9 on the 11th tick, where it snaps to 1.
                    fadeProgress += (1 - fadeProgress) * 0.2;
                    if (fadeProgress > 0.9) {
                        fadeProgress = 1;
                        setState(2);
                    }

                    listView.invalidate();
                    // Runs after setState(2) has removed pending ticks, so one more tick arrives
                    // in the visible state and starts the fade-out if fadeOutPending is already
                    // set.
                    scheduleAnimation(10);
                    break;
                case 2:
                    if (fadeOutPending) {
                        setState(3);
                    }
                    break;
                case 3:
                    // Shrinks by 20% per 10 ms tick from 1 and drops below 0.1 on the 11th tick,
                    // at about 0.086. It then snaps to 0 and the bar hides.
                    fadeProgress -= fadeProgress * 0.2;
                    if (fadeProgress < 0.1) {
                        fadeProgress = 0;
                        setState(0);
                    }
                    listView.invalidate();
                    scheduleAnimation(10);
                    break;
            }
        }
    };

    public boolean onTouchEvent(MotionEvent me) {
        switch (me.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = me.getX();
                touchY = me.getY();

                // While hidden, the strip takes no touches even inside its bounds. Otherwise a hit
                // stops any fade tick and holds the bar visible at its current alpha.
                if (state != STATE_HIDDEN) {
                    if (isTouchInside(me.getX(), me.getY())) {
                        setState(STATE_VISIBLE);

                        dragging = true;
                        selectedIndex = sectionForY(me.getY());
                        listView.setSelection(indexer.getPositionForSection(selectedIndex));
                        EventReporter.report("click_add_app_index");

                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a drag has begun, moves are consumed even outside the strip, but the
                // selection only follows the finger while it is inside.
                if (dragging) {
                    if (isTouchInside(me.getX(), me.getY())) {
                        selectedIndex = sectionForY(me.getY());
                        listView.setSelection(indexer.getPositionForSection(selectedIndex));
                    }

                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    selectedIndex = -1;
                }
                // Lifting the finger starts the fade-out only when fadeOutPending is set, and the
                // fade then waits 3 s before dimming.
                if (fadeOutPending && state == STATE_VISIBLE) {
                    setState(STATE_FADING_OUT);
                }
                break;
        }

        return false;
    }

    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        viewWidth = w;
        viewHeight = h;

        indexBounds = new RectF(w - padding - indexWidth, verticalMargin, w - padding, h - verticalMargin);
    }

    public void show() {
        if (state == 0) {
            setState(1);
        } else if (state == 3) {
            setState(3);
        }
    }

    public void hide() {
        if (state == 2) {
            setState(3);
        }
    }

    public void setAdapter(Adapter adapter) {
        // Either adapter kind must supply an indexer whose getSections array is really a String[],
        // or the cast throws. Any other adapter leaves indexer and sections unchanged.
        if (adapter instanceof SectionIndexer) {
            indexer = (SectionIndexer) adapter;
            sections = (String[]) indexer.getSections();
        }
        else if (adapter instanceof BaseItemAdapter) {
            indexer = ((BaseItemAdapter)adapter).getSectionIndexer();
            sections = (String[]) indexer.getSections();
        }
    }

    private void setState(int newState) {
        if (newState < 0 || newState > 3) {
            return;
        }

        state = newState;

        switch (state) {
            case 0:
                animHandler.removeMessages(0);
                break;
            case 1:
                fadeProgress = 0;
                scheduleAnimation(0);
                break;
            case 2:
                animHandler.removeMessages(0);
                break;
            case 3:
                fadeProgress = 1;
                scheduleAnimation(3000);
                break;
        }
    }

    private boolean isTouchInside(float x, float y) {
        // The right edge is not checked, so any point right of the strip's left edge and within
        // its height counts as inside.
        if (x >= indexBounds.left && y >= indexBounds.top && y <= indexBounds.top + indexBounds.height()) {
            return true;
        }

        return false;
    }

    private int sectionForY(float y) {
        if (sections == null || sections.length == 0) {
            return 0;
        }

        if (y < indexBounds.top + padding) {
            return 0;
        }

        if (y >= indexBounds.top + indexBounds.height() - padding) {
            return sections.length - 1;
        }

        // Example with the numbers above: a y 100 px below the padded top gives 100 / 48.5,
        // truncated to section 2. Touches above or below the padded area clamp to the first or
        // last section.
        return (int)((y - indexBounds.top - padding) / ((indexBounds.height() - padding * 2) / sections.length));
    }

    private void scheduleAnimation(long timeout) {
        // Only one tick is ever pending, since any earlier one is removed before the new one is
        // queued.
        animHandler.removeMessages(0);
        animHandler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + timeout);
    }

    public void setFadeOutPending(boolean fadeOutPending) {
        this.fadeOutPending = fadeOutPending;
    }

    public void setBackgroundVisible(boolean backgroundVisible) {
        this.backgroundVisible = backgroundVisible;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public static final int STATE_HIDDEN = 0;
    public static final int STATE_FADING_IN = 1;
    public static final int STATE_VISIBLE = 2;
    public static final int STATE_FADING_OUT = 3;
}
