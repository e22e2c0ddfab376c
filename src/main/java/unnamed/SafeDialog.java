package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;

/**
 * Dialog whose show does nothing while the owning Activity is finishing; dismiss still closes it
 * then. Failures are logged instead of thrown.
 */
public class SafeDialog extends Dialog {
    public SafeDialog(Context context, int theme) {
        super(context, theme);
    }

    public void show() {
        try {
            Context context = getContext();
            boolean bShow = true;
            if (null != context && context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    bShow = false;
                }
            }
            if (!bShow) {
                return;
            }

            // Showing a dialog that is already showing is a no-op.
            if (!isShowing()) {
                super.show();
            }
        } catch (Throwable e) {
            // Any Throwable ends up here and only its message is logged.
            Log.e("dialog show error", e.getMessage());
        }
    }

    public void dismiss() {
        try {
            Context context = getContext();
            boolean bShow = true;
            // Dismiss still runs while the Activity is finishing so the window is not leaked.
            if (null != context && context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    bShow = false;
                }
            }
            if (!bShow && !isShowing()) {
                return;
            }

            if (isShowing()) {
                super.dismiss();
            }
        } catch (Throwable e) {
            Log.e("dialog dismiss error", e.getMessage());
        }
    }
}
