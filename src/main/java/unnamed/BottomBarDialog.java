/*
 * Builds a themed dialog from a fixed layout with a title, a message, two image buttons beside the
 * title, content containers and a bottom bar with OK, cancel and option buttons. The constructor
 * inflates the layout and then looks up the views, so every setter relies on bindViews having run.
 * By default the right image button and all three bar buttons dismiss the dialog. A listener set
 * later replaces that default, so the dialog then stays open unless the new listener dismisses it.
 * Most setters return the dialog so calls can be chained.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.mobilesafe.ui.common.layout.CommonBottomBar2;

import info.cloneapp.belvatia.arm64.R;

public class BottomBarDialog extends SafeDialog {

    protected TextView messageText;
    protected LinearLayout customContainer;

    private TextView titleView;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private RelativeLayout titleContainer;
    protected LinearLayout contentContainer;

    protected CommonBottomBar2 bottomBar;

    /**
     * A single listener that only dismisses; bindViews attaches it to four buttons, so each one
     * closes the dialog until its listener is replaced.
     */
    private final View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    public BottomBarDialog(final Context context) {
        super(context, R.style.jd);
        // The layout must be set before bindViews, because findViewById finds nothing until it is
        // inflated, and the listener setup there would then fail on null views.
        setContentView(R.layout.bn);
        setCanceledOnTouchOutside(false);

        bindViews();
    }

    public BottomBarDialog(Context context, CharSequence str_title,
            CharSequence help) {
        this(context);
        titleView.setText(str_title);
        messageText.setText(help);
    }

    public BottomBarDialog(Context context, int str_title, int helptip) {
        this(context);

        // A resource id of 0 means no value, so that text keeps whatever the layout defined.
        if (str_title != 0) {
            titleView.setText(context.getString(str_title));
        }

        if (helptip != 0) {
            messageText.setText(context.getString(helptip));
        }
    }

    public BottomBarDialog setOkText(int resId) {
        return setOkText(getContext().getString(resId));
    }

    public BottomBarDialog setOkText(CharSequence text) {
        bottomBar.getButtonOK().setText(text);
        return this;
    }

    /**
     * This replaces the default dismiss listener, so OK no longer closes the dialog unless the
     * given listener does so.
     */
    public BottomBarDialog setOkListener(View.OnClickListener listener) {
        bottomBar.getButtonOK().setOnClickListener(listener);
        return this;
    }

    public BottomBarDialog setCancelListener(View.OnClickListener listener) {
        bottomBar.getButtonCancel().setOnClickListener(listener);
        return this;
    }

    public BottomBarDialog setOkButton(String title, View.OnClickListener listener) {
        bottomBar.getButtonOK().setText(title);
        bottomBar.getButtonOK().setOnClickListener(listener);
        return this;
    }

    public BottomBarDialog setCancelButton(String title,
            View.OnClickListener listener) {
        bottomBar.getButtonCancel().setText(title);
        bottomBar.getButtonCancel().setOnClickListener(listener);
        return this;
    }

    public CommonBottomBar2 getBottomBar() {
        return bottomBar;
    }

    public ImageButton getLeftButton() {
        return leftButton;
    }
    
    public ImageButton getRightButton() {
        return rightButton;
    }

    /**
     * Keeps the window title and the custom title view in step; the resource overload uses
     * getText, so styled text is kept.
     */
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        setTitle(getContext().getText(resId));
    }

    public BottomBarDialog setMessage(CharSequence message) {
        messageText.setText(message);
        return this;
    }

    /**
     * R.id.g selects the OK button, R.id.f the cancel button and R.id.ka the option button, here
     * and in the next two methods; any other id is ignored without error.
     */
    public void setButtonText(int id, int textId) {
        if (id == R.id.g) {
            bottomBar.getButtonOK().setText(textId);
        } else if (id == R.id.f) {
            bottomBar.getButtonCancel().setText(textId);
        } else if (id == R.id.ka) {
            bottomBar.getButtonOption().setText(textId);
        }
    }

    public void setButtonVisible(int id, boolean visible) {
        if (id == R.id.g) {
            // Hidden buttons use GONE rather than INVISIBLE, so the bar takes back their space.
            bottomBar.getButtonOK().setVisibility(
                    visible ? View.VISIBLE : View.GONE);
        } else if (id == R.id.f) {
            bottomBar.getButtonCancel().setVisibility(
                    visible ? View.VISIBLE : View.GONE);
        } else if (id == R.id.ka) {
            bottomBar.getButtonOption().setVisibility(
                    visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setButtonListener(int id, View.OnClickListener listener) {
        if (id == R.id.g) {
            bottomBar.getButtonOK().setOnClickListener(listener);
        } else if (id == R.id.f) {
            bottomBar.getButtonCancel().setOnClickListener(listener);
        } else if (id == R.id.ka) {
            bottomBar.getButtonOption().setOnClickListener(listener);
        }
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.kg);
        messageText = (TextView) findViewById(R.id.kj);

        leftButton = (ImageButton) findViewById(R.id.kf);
        rightButton = (ImageButton) findViewById(R.id.kh);

        titleContainer = (RelativeLayout) findViewById(R.id.ke);
        contentContainer = (LinearLayout) findViewById(R.id.ki);
        customContainer = (LinearLayout) findViewById(R.id.kk);
        bottomBar = (CommonBottomBar2) findViewById(R.id.kl);

        // By default these four buttons close the dialog; the left image button gets no listener
        // here.
        rightButton.setOnClickListener(dismissListener);
        bottomBar.getButtonOK().setOnClickListener(dismissListener);
        bottomBar.getButtonCancel().setOnClickListener(dismissListener);
        bottomBar.getButtonOption().setOnClickListener(dismissListener);
    }

    /**
     * The container is cleared first so repeated calls replace the old layout instead of stacking
     * on it; inflating with a root attaches the new views to it.
     */
    private void replaceContent(ViewGroup container, int layoutId) {
        container.removeAllViews();
        getLayoutInflater().inflate(layoutId, container);
    }

    public void setTitleHeightCompact() {
        // The cast needs the title container's params to be LinearLayout.LayoutParams, or it
        // throws ClassCastException.
        LinearLayout.LayoutParams layout = (android.widget.LinearLayout.LayoutParams) titleContainer
                .getLayoutParams();
        // 20 dp in pixels, e.g. 60 px at density 3.0.
        layout.height = ViewUtils2.dpToPx(getContext(), 20);
        titleContainer.setLayoutParams(layout);
    }

    public void setContentLayout(int layoutId) {
        replaceContent(contentContainer, layoutId);
    }
}
