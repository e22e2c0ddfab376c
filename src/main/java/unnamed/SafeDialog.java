package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;

/**
 * Dialog whose show and dismiss do nothing while the owning Activity is finishing. Failures are
 * logged instead of thrown.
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
            // Dismiss is skipped as well while the Activity is finishing.
            if (null != context && context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    bShow = false;
                }
            }
            if (!bShow) {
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
