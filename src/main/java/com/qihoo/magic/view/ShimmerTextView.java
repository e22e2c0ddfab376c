/*
 * Draws its text through a linear gradient that runs base colour, white, base colour, and while
 * animating slides that gradient left to right across the text. startAnimation begins a handler
 * tick every 60 ms that only counts progress and invalidates, while onDraw moves the gradient by
 * elapsed wall-clock time. After 500 ticks the handler calls stopAnimation, which parks the
 * gradient back at its start. The gradient is rebuilt from the view width at construction and on
 * every size change.
 */
package com.qihoo.magic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import info.cloneapp.belvatia.arm64.R;

public class ShimmerTextView extends TextView {
  private static final String TAG = ShimmerTextView.class.getName();

  private TextPaint textPaint = null;
  private Matrix gradientMatrix = null;
  private LinearGradient gradient = null;

  private boolean animating = false;
  private int viewWidth = 0;

  private int highlightColor = Color.WHITE;
  private int baseColor = 0;

  private long lastFrameTime = 0;
  private long currentFrameTime = 0;

  private final int animationDuration = 500;
  private int animationProgress = 0;
  /**
   * Each tick adds one to animationProgress, so a run ends after at least 500 × 60 ms = 30
   * seconds; ticks stop chaining once animating is false.
   */
  private Handler animHandler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          if (animationProgress >= animationDuration) {
            stopAnimation();
            invalidate();
          } else {
            if (animating) {
              animationProgress += 1;
              invalidate();
              animHandler.sendEmptyMessageDelayed(1, 60);
            }
          }
          break;
        default:
          break;
      }
    }
  };

  public ShimmerTextView(Context context) {
    super(context);
    initPaint();
  }

  public ShimmerTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint();
  }

  public ShimmerTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initPaint();
  }

  private void initPaint() {
    baseColor = getResources().getColor(R.color.ci);
    textPaint = getPaint();
    
    gradientMatrix = new Matrix();
    viewWidth = getWidth();
    updateGradient();
  }
  
  public void startAnimation() {
    if (!animating) {
      animating = true;
      animationProgress = 0;
      // Zero makes the first frame record its time without moving the gradient.
      lastFrameTime = 0;
      invalidate();
      // Clearing pending ticks first keeps a single tick chain running.
      animHandler.removeMessages(1);
      animHandler.sendEmptyMessageDelayed(1, 60);
    }
  }
  
  public void stopAnimation() {
    animating = false;
    animationProgress = 0;
    translateX = 0f;
    // With an identity matrix the gradient sits at -width to 0, so CLAMP paints the text in the
    // base colour.
    gradientMatrix.reset();
    gradient.setLocalMatrix(gradientMatrix);
    invalidate();
    if (animHandler.hasMessages(1)) {
      animHandler.removeMessages(1);
    }
  }

  private float translateX = 0f;
  @Override
  protected void onDraw(Canvas canvas) {
    if (animating) {
      if (textPaint.getShader() == null) {
        textPaint.setShader(gradient);
      }

      currentFrameTime = System.currentTimeMillis();
      if (lastFrameTime <= 0) {
        lastFrameTime = currentFrameTime;
      }
      // Moves 1.5 view widths per second: with a 200-pixel width, a 60 ms gap adds 0.06 × 1.5 ×
      // 200 = 18 pixels.
      translateX += (currentFrameTime - lastFrameTime) / 1000f * 0.75f * 2.0f * viewWidth;
      // At 2 × width the one-width highlight band lies wholly right of the text, so the sweep
      // restarts from the left.
      if (translateX > viewWidth * 2) {
        translateX = 0f;
      }

      gradientMatrix.reset();
      gradientMatrix.setTranslate(translateX, 0);

      gradient.setLocalMatrix(gradientMatrix);
      lastFrameTime = currentFrameTime;
    }
    super.onDraw(canvas);
  }


  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    try {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }  catch (Throwable e) {
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    viewWidth = w;
    // The gradient spans exactly one view width, so it is rebuilt whenever the width changes.
    updateGradient();
    super.onSizeChanged(w, h, oldw, oldh);
  }

  private void updateGradient() {
    gradient = new LinearGradient(-getWidth(), 0, 0, 0,
         new int[] {
            baseColor,
            highlightColor,
            baseColor
         },
         new float[] {
            .0f,
            .5f,
            1.0f
         },
         Shader.TileMode.CLAMP);

    textPaint.setShader(gradient);
  }

}
