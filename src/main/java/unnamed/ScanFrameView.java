/*
 * Draws a square scan frame: light grey mask outside a square hole, and a white stroked border
 * around it. The hole's side is the width minus inset on each side, centred vertically. The sizes
 * are recomputed on every draw, so they follow layout changes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 扫描焦点框
 */

public class ScanFrameView extends View {

    private final Paint paint;

    // 扫描框和遮罩之间的间距+扫描框的边框的宽度
    private int inset;
    // 扫描框的边框的宽度，默认1dp
    private int strokeWidth = 1;

    // 扫描框的高度
    private int holeWidth;
    // 扫描框和顶部之间的距离
    private int holeTop;

    public ScanFrameView(Context context) {
        this(context, null);
    }

    public ScanFrameView(Context context,
                         AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ScanFrameView(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts the 1 dp default to pixels; at density 3 it becomes 3, and the int cast drops
        // any fraction, so 1.5 becomes 1.
        strokeWidth = (int) TypedValue
                .applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        strokeWidth,
                        getResources().getDisplayMetrics());

        paint = new Paint();
        paint.setAntiAlias(true);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // view的宽度=扫描框的宽度+两边的遮罩（扫描框和遮罩的间距*2）+扫描框的边框宽度
        holeWidth = getWidth() - inset * 2;
        // view的高度减去扫描框高度后的一半就是扫描框距离顶部的距离
        holeTop = (getHeight() - holeWidth) / 2;

        // draw the inactive area
        paint.setColor(0xFFD8D8D8);
        paint.setStyle(Paint.Style.FILL);
        // Four strips, left and right at full height, then top and bottom between them, so no
        // pixel is painted twice.
        canvas.drawRect(0, 0, inset, getHeight(), paint);
        canvas.drawRect(getWidth() - inset, 0, getWidth(), getHeight(), paint);
        canvas.drawRect(inset, 0, getWidth() - inset, holeTop, paint);
        canvas.drawRect(inset, getHeight() - holeTop, getWidth() - inset, getHeight(), paint);

        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the hole's edge, so half its width lies over the mask.
        canvas.drawRect(inset, holeTop,
                getWidth()  - inset, getHeight() - holeTop,
                paint);
    }

}
