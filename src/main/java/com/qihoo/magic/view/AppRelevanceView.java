/*
 * Draws a small relevance diagram. The first bitmap of a list sits in a white dot centred at the
 * top of the view. Up to three more bitmaps sit in dots on a circle of orbitRadius around it, each
 * joined to the centre by a white line. Sizes come from styled attributes read once in the
 * constructor, setIcons swaps the list and triggers a redraw, and onDraw lays everything out again
 * from the canvas size on every pass.
 */
package com.qihoo.magic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import unnamed.Styleables;
import unnamed.ViewUtils;

public class AppRelevanceView extends View {
    /**
     * Held by reference and read on every draw; a null or empty list draws nothing at all.
     */
    private List<Bitmap> icons = null;
    /**
     * Reused for each icon, so drawing allocates no rectangle per bitmap.
     */
    private final RectF iconBounds = new RectF();
    private final Paint dotPaint;
    private final Paint linePaint;
    private final float dotSize;
    private final float orbitRadius;
    private final float lineInset;

    public AppRelevanceView(Context context) {
        this(context, null);
    }

    public AppRelevanceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppRelevanceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        dotPaint = new Paint();
        dotPaint.setColor(Color.WHITE);
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Attribute indices 0 to 3 give dot diameter, orbit radius, line inset and line stroke
        // width; the first three default to 0 and the stroke to 1 pixel.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                Styleables.Styleable.AppRelevanceView, defStyleAttr, 0);
        if (ta != null) {
            dotSize = ta.getDimension(0, 0);
            orbitRadius = ta.getDimension(1, 0);
            lineInset = ta.getDimension(2, 0);
            linePaint.setStrokeWidth(ta.getDimension(3, 1));
            ta.recycle();

        } else {
            dotSize = 0;
            orbitRadius = 0;
            lineInset = 0;
            linePaint.setStrokeWidth(ViewUtils.dpToPx(context, 1.0f));
        }
    }

    public void setIcons(List<Bitmap> icons) {
        this.icons = icons;
        invalidate();
    }

    /**
     * Shortens the segment by lineInset at both ends along its unit direction so the line stops
     * short of each dot; for example (0,0) to (0,100) with an inset of 20 draws from (0,20) to
     * (0,80).
     */
    private void drawConnector(Canvas c, float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float l = (float) Math.sqrt(dx * dx + dy * dy);
        float ndy = dy / l;
        float ndx = dx / l;

        x1 += ndx * lineInset;
        y1 += ndy * lineInset;
        x2 -= ndx * lineInset;
        y2 -= ndy * lineInset;

        c.drawLine(x1, y1, x2, y2, linePaint);
    }

    private void drawDot(Canvas c, float cx, float cy) {
        c.drawCircle(cx, cy, dotSize / 2.0f, dotPaint);
    }

    private void drawIcon(Canvas c, float cx, float cy, Bitmap icon) {
        // The icon's half-side is 70% of the dot radius, so with dotSize 40 the icon is a 28 by 28
        // square centred inside the 40-wide dot.
        float s = dotSize / 2.0f * 0.7f;

        iconBounds.left = cx - s;
        iconBounds.right = cx + s;
        iconBounds.top = cy - s;
        iconBounds.bottom = cy + s;

        c.drawBitmap(icon, null, iconBounds, null);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float cw = canvas.getWidth();
        float ch = canvas.getHeight();

        float cx = cw / 2;
        // Places the main dot so its top touches the top edge of the view.
        float cy = dotSize / 2;

        if (icons != null && icons.size() > 0) {
            drawDot(canvas, cx, cy);
            drawIcon(canvas, cx, cy, icons.get(0));
        }

        float r = orbitRadius;

        float a = 0.0f;

        if (icons != null && icons.size() > 1) {
            for (int i = 1; i < icons.size() && i < 4; i++) {
                Bitmap icon = icons.get(i);

                // Angles are measured from straight down: a of 0 gives aa of -pi/2, so the first
                // satellite lands at (cx, cy + r), the second at a = -pi/4 lower left and the
                // third at a = pi/4 lower right.
                double aa = a - Math.PI / 2;

                float x = cx + (float) Math.cos(aa) * r;
                float y = cy - (float) Math.sin(aa) * r;

                // The connector is drawn before the dot so the dot and icon paint over the area
                // around the line's end.
                drawConnector(canvas, cx, cy, x, y);
                drawDot(canvas, x, y);
                drawIcon(canvas, x, y, icon);

                // alternate the next icon between the right and left side, widening by 45 degrees
                a = a < 0.0f ? -a : (float) -(a + Math.PI / 4);
            }
        }
    }
}
