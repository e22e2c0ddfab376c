/*
 * Drags the floating icon and turns a short tap into a click. A press records the finger and
 * window positions, and moves shift the window params by the finger's offset; past 50 px on either
 * axis the gesture counts as a drag. Release snaps the icon to the left or right edge. After a
 * drag it saves the position for the current orientation; otherwise it fires the icon's click. For
 * 1000 ms after a click every touch is ignored; disabled ignores all touches, and locked skips
 * moves and release.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * 可拖动的控件
 **/
public class FloatIconTouchListener implements View.OnTouchListener {
  /**
   * Static, so all instances share it; each constructor and setScreenWidth overwrite it, and the
   * edge snap uses its midpoint.
   */
  private static int screenWidth;

  private final boolean draggable = true; // 悬浮球是否可拖动
  private boolean dragging;
  private float rawX;
  private float rawY;
  private float downRawX;
  private float downRawY;
  private float startX = 0;
  private float startY = 0;

  private FloatIconView iconView;
  private boolean locked = false;
  private boolean disabled = false;

  /**
   * Started on each click; while open, onTouch returns false for every event, so a quick second
   * tap gives no click.
   */
  private final TimeWindow clickTimer = new TimeWindow(1000);

  public FloatIconTouchListener(FloatIconView floatIconView) {
    if (floatIconView != null) {
      this.iconView = floatIconView;
      screenWidth = floatIconView.getScreenWidth();
    }
  }

  public static void setScreenWidth(int screenWidth) {
    FloatIconTouchListener.screenWidth = screenWidth;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    int action = event.getAction();

    // Press visuals reach the view before the disabled and timer checks, so they run even for
    // ignored touches.
    if (action == MotionEvent.ACTION_DOWN) {
      iconView.onTouchDown();
    } else if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
      iconView.onTouchUp();
    }

    if (disabled) return false;

    if (clickTimer.isWithinWindow()) {
      return false;
    }

    rawX = event.getRawX();
    rawY = event.getRawY();

    switch (action) {
      case MotionEvent.ACTION_DOWN:
        dragging = false;
        locked = false;
        downRawX = event.getRawX();
        downRawY = event.getRawY();
        startX = iconView.getmParams().x;
        startY = iconView.getmParams().y;
        iconView.setPressed(true);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        iconView.setPressed(false);

        if (locked) {
          break;
        }

        // Snaps by midpoint: with screenWidth 1080, x of 540 or more goes to 1080 minus the side
        // width with side state 0, anything less to x 0 with state 1.
        if (iconView.getmParams().x >= (screenWidth / 2)) {
          iconView.getmParams().x = screenWidth - iconView.getWidthOnSide();
          iconView.setSideState(0);
        } else {
          iconView.getmParams().x = 0;
          iconView.setSideState(1);
        }

        // Only dragged positions are saved, under separate portrait and landscape keys.
        if (dragging) { // 拖着的时候
          int orientation = iconView.getResources().getConfiguration().orientation;
          if (iconView.isShown()) {
            iconView.getWindowManager().updateViewLayout(iconView, iconView.getmParams());
          }

          if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            PrefHelper.putInt(PrefHelper.PrefKey.FLOATICON_X, iconView.getmParams().x);
            PrefHelper.putInt(PrefHelper.PrefKey.FLOATICON_Y, iconView.getmParams().y);
          } else {
            PrefHelper.putInt(PrefHelper.PrefKey.FLOATICON_X_LAND, iconView.getmParams().x);
            PrefHelper.putInt(PrefHelper.PrefKey.FLOATICON_Y_LAND, iconView.getmParams().y);
          }


          break;
        }
        // 没拖着的时候
        // 点击事件
        clickTimer.start();
        // Reached only without a drag; the timer was just started, so touches in the next 1000 ms
        // are dropped.
        iconView.performFloatClick();
        break;

      case MotionEvent.ACTION_MOVE:
        if (locked) {
          break;
        }

        if (draggable && !dragging) { // 拖动
          // Threshold is 50 raw pixels on either axis, not the system touch slop; smaller moves
          // still reposition through the snapToEdge call below.
          if (Math.abs(rawX - downRawX) > 50 || Math.abs(rawY - downRawY) > 50) { // 超过一定位移才算拖动（不交给系统去判定）
            snapToEdge();
            dragging = true;
          }
        }

        snapToEdge();
        break;
      default:
        break;
    }
    return true;
  }

  /**
   * Follows the finger: recomputes x and y, saves through PositionStore, sets side state 2 or 3 by
   * the midpoint, and updates the layout only while the icon is shown.
   */
  private void snapToEdge() {
    WindowManager.LayoutParams params = iconView.getmParams();
    params.x = computePosition(params, startX, rawX, downRawX);
    params.y = computePosition(params, startY, rawY, downRawY);

    PositionStore.save(iconView);

    if (params.x >= (screenWidth / 2)) {
      iconView.setSideState(2);
    } else {
      iconView.setSideState(3);
    }

    if (iconView.isShown()) {
      iconView.getWindowManager().updateViewLayout(iconView, params);
    }
  }

  /**
   * 根据位移、重力来计算Paramsx或Paramsy的值
   */
  private int computePosition(WindowManager.LayoutParams params, float start, float raw, float rawDown) {
    // With right gravity x counts from the right edge, so the offset is subtracted: start 100,
    // down 500, now 450 gives 150, else 100 + (450 - 500) = 50. The check is on RIGHT for both
    // axes, so y is mirrored too when that bit is set.
    return (params.gravity & Gravity.RIGHT) == Gravity.RIGHT ?
        (int) (start - (raw - rawDown)) : (int) (raw - rawDown + start);
  }

  public void setLocked(boolean locked) {
    this.locked = locked;
  }

  public void setDisabled(boolean disabled) {
    this.disabled = disabled;
  }
}
