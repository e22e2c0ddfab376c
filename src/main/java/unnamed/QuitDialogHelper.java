/*
 * Builds and shows a non-cancelable exit dialog with two buttons, stores a preference flag saying
 * it was shown, and reports events. One button finishes the host activity when the context is an
 * Activity. The other button opens the market page for the target package. Either tap dismisses
 * the dialog first.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.qihoo.magic.DockerApplication;
import com.qihoo360.mobilesafe.ui.common.other.CommonRippleButton;

import info.cloneapp.belvatia.arm64.R;

public class QuitDialogHelper {
    private static final String TAG = QuitDialogHelper.class.getName();

    private Context context;

    private QuitDialogHelper() {

    }

    public static QuitDialogHelper create() {
        return new QuitDialogHelper();
    }

    public QuitDialogHelper setContext(Context context) {
        this.context = context;
        return this;
    }

    public Dialog show() {
        QuitDialog dialog = new QuitDialog(context);
        dialog.show();
        PrefsHelper.put("key_knm_exit_dialog_show", true);
        EventReporter.report("show_quit_dailog");
        return dialog;
    }

    static class QuitDialog extends SafeDialog implements View.OnClickListener {
        private Context context;

        public QuitDialog(Context context) {
            super(context, R.style.jd);
            this.context = context;
            setContentView(R.layout.cf);
            // Touches outside the dialog and the back key are both disabled, so only the two
            // buttons close it.
            setCanceledOnTouchOutside(false);
            setCancelable(false);

            CommonRippleButton cancelButton = (CommonRippleButton) findViewById(R.id.n9);
            // Both buttons get a 2 dp corner radius, converted to pixels for this context.
            cancelButton.setRoundRadius(ViewUtils.dpToPx(context, 2.0F));

            CommonRippleButton positiveButton = (CommonRippleButton) findViewById(R.id.n_);
            positiveButton.setRoundRadius(ViewUtils.dpToPx(context, 2.0F));

            findViewById(R.id.n9).setOnClickListener(this);
            findViewById(R.id.n_).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Dismissing before acting means the dialog closes even when the activity is not
            // finished.
            dismiss();

            int vid = v.getId();
            switch (vid) {
                case R.id.n9:
                    // With a non-Activity context the cancel button only dismisses the dialog and
                    // reports no event.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                        EventReporter.report("click_quit_dailog_cancel");
                    }
                    break;

                case R.id.n_:
                    EventReporter.report("click_quit_dailog_install");
                    FavorUtil.openMarketPage(DockerApplication.getAppContext(), "key.manager.gb.app");
                    break;
            }

        }
    }

}
