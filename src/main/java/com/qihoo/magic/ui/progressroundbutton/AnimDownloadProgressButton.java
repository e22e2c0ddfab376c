package com.qihoo.magic.ui.progressroundbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import unnamed.ViewStyler;

/**
 * A rounded button that, while in the downloading state (1), fills from the left with its
 * progress and shows the text followed by the percentage.
 */
public class AnimDownloadProgressButton extends TextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int state;
    private float progress;

    public AnimDownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgressText(String text, float progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        setText(text + (int) this.progress + "%");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        int color = ViewStyler.getThemeColor();
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(color & 0x40FFFFFF);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (state == 1) {
            canvas.save();
            canvas.clipRect(0, 0, getWidth() * progress / 100, getHeight());
            paint.setColor(color);
            canvas.drawRoundRect(rect, radius, radius, paint);
            canvas.restore();
        }
        super.onDraw(canvas);
    }
}
