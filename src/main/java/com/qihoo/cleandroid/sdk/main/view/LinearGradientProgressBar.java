package com.qihoo.cleandroid.sdk.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar filled up to progress/maxProgress with a gradient that fades in from the left to
 * the progress colour.
 */
public class LinearGradientProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int maxProgress = 100;

    private int progress;

    private int color = Color.WHITE;

    public LinearGradientProgressBar(Context context) {
        super(context);
    }

    public LinearGradientProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * rgb holds the red, green and blue parts of the colour.
     */
    public void setProgressColor(int[] rgb) {
        color = Color.rgb(rgb[0], rgb[1], rgb[2]);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maxProgress <= 0 || progress <= 0) {
            return;
        }
        float right = getWidth() * Math.min(progress, maxProgress) / (float) maxProgress;
        paint.setShader(new LinearGradient(0, 0, right, 0, color & 0x00ffffff, color,
                Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, right, getHeight(), paint);
    }
}
