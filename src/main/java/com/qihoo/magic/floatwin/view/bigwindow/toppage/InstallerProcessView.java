/*
 * Draws a circular progress ring over a translucent white wash: a white full-circle track with a
 * purple arc on top whose sweep follows the last value passed to setProcess. setProcess stores a
 * fraction and invalidates, and onDraw rebuilds the arc bounds from the canvas size on every pass.
 * No layout-time geometry is cached.
 */
package com.qihoo.magic.floatwin.view.bigwindow.toppage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ViewUtils;

public class InstallerProcessView extends View {
  Context context;
  private final Paint clearPaint = new Paint();
  private final Paint trackPaint = new Paint();
  private final Paint progressPaint = new Paint();
  private RectF arcRect = new RectF();
  private float progress = 0f;

  public InstallerProcessView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initPaints();
  }

  private void initPaints() {
    // Both rings share a 5dp stroke, so the purple arc covers the white track exactly where it is
    // drawn.
    float strokWidth = ViewUtils.dpToPx(context, 5);
    trackPaint.setColor(Color.WHITE);
    trackPaint.setStyle(Paint.Style.STROKE);
    trackPaint.setStrokeWidth(strokWidth);

    progressPaint.setColor(0xFF714DF6);
    progressPaint.setStyle(Paint.Style.STROKE);
    progressPaint.setStrokeWidth(strokWidth);

    clearPaint.setColor(0);
    clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    clearPaint.setStyle(Paint.Style.FILL);
  }

  /**
   * Takes a percentage and stores it as a fraction, so 50 becomes 0.5 and later sweeps 180
   * degrees. Values outside 0 to 100 are not clamped here.
   */
  public void setProcess(int process) {
    progress = process / 100.0f;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {

    int w = canvas.getWidth();
    int h = canvas.getHeight();
    // The ring box is half the canvas width by half its height, centred. For a 200x100 canvas it
    // spans x 50 to 150 and y 25 to 75, so a non-square view draws an oval.
    int s = w / 2;
    int s2 = h / 2;
    arcRect.left = (w - s) / 2;
    arcRect.right = (w + s) / 2;
    arcRect.top = (h - s2) / 2;
    arcRect.bottom = (h + s2) / 2;

    canvas.drawColor(0x7fffffff);

    canvas.drawArc(arcRect, 0, 360, false, trackPaint);
    float j = 360 * progress;
    // Starting at -90 degrees puts the arc's origin at twelve o'clock, and it grows clockwise.
    canvas.drawArc(arcRect, -90, j, false, progressPaint);
  }
}
