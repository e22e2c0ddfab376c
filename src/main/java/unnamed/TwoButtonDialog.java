/*
 * Shows a confirm dialog with an optional title, message, positive button and negative button,
 * hiding each part whose text is empty. The message area is a ViewStub that subclasses can fill by
 * overriding getContentLayoutId or inflateMessage. The positive button calls the listener and
 * dismisses; the negative button cancels the dialog instead.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import info.cloneapp.belvatia.arm64.R;

public class TwoButtonDialog extends Dialog {

    private final CharSequence title;
    private final CharSequence message;
    private final CharSequence positiveText;
    private final CharSequence negativeText;

    public TwoButtonDialog(@NonNull Context context, @Nullable CharSequence msg,
                           @Nullable CharSequence title, @Nullable CharSequence positive, @Nullable CharSequence negative) {
        super(context, R.style.jd);

        this.title = title;
        this.message = msg;
        this.positiveText = positive;
        this.negativeText = negative;
    }

    public TwoButtonDialog(@NonNull Context context, int msgResId, int titleResId, int positiveResId, int negativeResId) {
        // A resource id of 0 or below means no text and becomes null, which hides that part. For
        // example, passing 0 for titleResId shows no title.
        this(context,
                msgResId > 0 ? context.getText(msgResId) : null,
                titleResId > 0 ? context.getText(titleResId) : null,
                positiveResId > 0 ? context.getText(positiveResId) : null,
                negativeResId > 0 ? context.getText(negativeResId) : null);
    }

    /**
     * Optional; it is read at click time, so it may be set after the dialog is shown.
     */
    private ConfirmListener listener;

    public interface ConfirmListener {
        void onConfirm();
    }

    public void setListener(@Nullable ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Layout inflated into the message stub; it must contain the TextView R.id.tw that
     * inflateMessage looks up.
     */
    protected int getContentLayoutId() {
        return R.layout.f2;
    }

    protected View inflateMessage(ViewStub stub) {
        stub.setLayoutResource(getContentLayoutId());
        // A ViewStub inflates only once, so this runs a single time per dialog view.
        View root = stub.inflate();
        TextView msgText = (TextView) root.findViewById(R.id.tw);

        if (TextUtils.isEmpty(message)) {
            msgText.setVisibility(View.GONE);
        } else {
            msgText.setText(message);
        }

        return root;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bu);

        // title
        TextView titleText = (TextView) findViewById(R.id.l6);
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }

        // message
        inflateMessage((ViewStub) findViewById(R.id.l7));

        // positive
        Button positive = (Button) findViewById(R.id.he);
        if (!TextUtils.isEmpty(positiveText)) {
            positive.setText(positiveText);
        } else {
            positive.setVisibility(View.GONE);
        }
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });

        // negative
        Button negative = (Button) findViewById(R.id.hd);
        if (!TextUtils.isEmpty(negativeText)) {
            negative.setText(negativeText);
        } else {
            negative.setVisibility(View.GONE);
        }
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() runs any cancel listener and then dismisses; the confirm listener is
                // not called on this path.
                cancel();
            }
        });
    }
}
