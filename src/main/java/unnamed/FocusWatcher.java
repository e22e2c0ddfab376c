/*
 * Probes whether a zero-size, non-touchable system-alert window receives window focus within 100
 * ms and reports once through FocusListener. The view's focus callback and a delayed Handler task
 * race; whichever runs first clears the handler's pending messages and removes the view.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

public class FocusWatcher {
    public interface FocusListener {
        void onResult(boolean success);
    }

    /**
     * Add a view to window and watch whether the view will obtain focus.
     */
    public static boolean watchFocus(final Context context, final FocusListener listener) {
        // Returns false without calling the listener when no WindowManager exists; otherwise true
        // once the probe starts.
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return false;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // Only touch is disabled; the window stays focusable, which is what the probe tests.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.width = 0;
        params.height = 0;

        // Bound to the calling thread's Looper, so the timeout runs on that thread.
        final Handler handler = new Handler();
        final View contextHolder = new View(context) {
            @Override
            public void onWindowFocusChanged(boolean hasWindowFocus) {
                if (!hasWindowFocus) {
                    return;
                }
                // Cancels the pending timeout so false is not reported as well.
                handler.removeCallbacksAndMessages(null);
                // getParent() != null indicates the view is still attached to the WindowManager
                if (getParent() != null) {
                    windowManager.removeView(this);
                }
                listener.onResult(true);
            }
        };
        windowManager.addView(contextHolder, params);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                windowManager.removeView(contextHolder);
                handler.removeCallbacksAndMessages(null);
                listener.onResult(false);
            }
        }, 100); // Give window manager 100ms to dispatch focus to contextHolder
        return true;
    }

}
