/*
 * Closes the floating page when the user taps the area above the main layout without moving. A
 * press above getMainLayoutTop starts tracking, and a move of at least the touch slop on either
 * axis marks it moved. A release with no movement sends the dismiss and show-icon broadcasts.
 * Nothing is handled while the host reports isAtEdge.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

class PanelTouchListener implements View.OnTouchListener {
  private final Context context;
  private final PageStateSource host;

  private boolean moved;
  private float downX;
  private float downY;

  PanelTouchListener(Context context, PageStateSource host) {
    this.context = context;
    this.host = host;
  }

  public boolean onTouch(View v, MotionEvent event) {
    if (host.isAtEdge()) return false;

    float tx = event.getX();
    float ty = event.getY();
    int action = event.getAction();
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        if (ty < host.getMainLayoutTop()) {
          moved = false;
          downX = event.getX();
          downY = event.getY();
        } else {
          return false;
        }
        break;
      case MotionEvent.ACTION_UP:
        if (!moved) {
          FloatIconManager.sendDismissPageBroadcast(context);
          FloatIconManager.sendShowIconBroadcast(context);
        } else {
          return false;
        }
        break;
      case MotionEvent.ACTION_MOVE:
        float dx = Math.abs(tx - downX);
        float dy = Math.abs(ty - downY);
        if (Math.max(Math.abs(dx), Math.abs(dy)) >= ScreenMetrics.getTouchSlop()) {
          moved = true;
        }
        break;
      default:
        return false;
    }
    return true;
  }

  /**
   * Posts a toast each time the host is at the edge, then returns that same flag.
   */
  boolean isTouchBlocked() {
    if (host.isAtEdge()) {
      ToastUtil.showToast(context, "别着急嘛，等会再点宝宝~");
    }
    return host.isAtEdge();
  }
}
