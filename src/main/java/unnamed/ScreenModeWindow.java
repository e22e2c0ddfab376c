/*
 * Holds the zero-size overlay window that carries the ScreenModeView. Its position at the top of
 * the screen reveals whether the screen is full-screen. show and hide add it to and remove it from
 * the window manager.
 */
package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

/**
 * 屏幕模式检测Window
 *
 */
class ScreenModeWindow {

    private final ScreenModeView view;
    private LayoutParams layoutParams;
    private final WindowManager windowManager;

    ScreenModeWindow(Context context) {
        view = new ScreenModeView(context);
        view.setContentDescription("ScreenModeDetectView");
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        initLayoutParams();
    }

    /**
     * A 0 by 0 system overlay that takes neither focus nor touches, so it does not block input to
     * apps.
     */
    private void initLayoutParams() {
        int width = 0;
        int height = 0;
        int type = LayoutParams.TYPE_SYSTEM_OVERLAY;
        int flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams = new LayoutParams(width, height, type, flags, PixelFormat.TRANSLUCENT);
        // Pinned to the top-right corner, so its screen y becomes 0 only when nothing such as the
        // status bar takes space above it.
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        int x = 0;
        int y = 0;
        layoutParams.x = x;
        layoutParams.y = y;
    }

    /**
     * Skips adding when the view is already shown; if addView throws, the exception is swallowed
     * and the view stays detached.
     */
    void show() {
        if (!view.isShown()) {
            try {
                windowManager.addView(view, layoutParams);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Errors from removeView are swallowed, so calling this on a window that was never added does
     * not throw.
     */
    public void hide() {
        try {
            windowManager.removeView(view);
        } catch (Exception e) {

        }
    }
}
