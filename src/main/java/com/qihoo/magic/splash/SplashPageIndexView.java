/*
 * Page indicator that draws one dot per page in a row, painting the current page with
 * selectedPaint and the rest with normalPaint. Nothing is drawn when there is one page or fewer.
 */
package com.qihoo.magic.splash;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import unnamed.PageIndicator;

public class SplashPageIndexView extends PageIndicator {

  public SplashPageIndexView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public SplashPageIndexView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SplashPageIndexView(Context context) {
    super(context);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (pageCount <= 1) {
      return;
    }

    // The dot diameter equals the canvas height, and dot centres step by dotWidth plus dotGap. For
    // a height of 10, a dotWidth of 10 and a dotGap of 6, centres fall at 5, 21 and 37.
    float radius = canvas.getHeight();
    float t;
    for (int i = 0; i < pageCount; i++) {
      t = radius / 2 + (dotWidth + dotGap) * i;
      canvas.drawCircle(t, radius / 2, radius / 2, i == curPageIndex ? selectedPaint
          : normalPaint);
    }
  }
}
