/*
 * Abstract list row that puts a checkable widget from a subclass in place of its right-hand view,
 * so a tap anywhere on the row toggles it. The widget is made non-clickable so taps reach the row,
 * whose onClick calls toggle. State changes the widget reports are passed on to the row's own
 * listener, with the row as the source view.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.mobilesafe.ui.common.layout.CommonListRow1;

import info.cloneapp.belvatia.arm64.R;

public abstract class CheckableListRow extends CommonListRow1 implements
        View.OnClickListener, CheckableWidget, CheckableWidget.OnCheckedChangedListener {
    private CheckableWidget checkBox;
    private CheckableWidget.OnCheckedChangedListener checkedListener;

    public CheckableListRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        bindListeners(context);
    }

    public CheckableListRow(Context context, String title) {
        super(context);
        initViews(context);
        bindListeners(context);
        setTitleText(title);
    }

    public CheckableListRow(Context context) {
        super(context);
        initViews(context);
        bindListeners(context);
    }

    /**
     * This runs from the constructors, so createCheckBox is called before any subclass field
     * initializers have run; implementations must not rely on their own instance fields.
     */
    public void initViews(Context context) {
        titleTextView = (TextView) findViewById(R.id.kn);
        summaryTextView = (TextView) findViewById(R.id.ko);

        checkBox = createCheckBox(context);
        if (checkBox instanceof View) {
            View checkBoxView = (View) checkBox;
            checkBoxView.setClickable(false);

            // The check box takes the place of the row's right-hand view
            LinearLayout layoutRight = (LinearLayout) findViewById(R.id.n);
            // The widget reuses the removed view's layout params and so keeps its size and margins
            // in the row.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rightView
                    .getLayoutParams();

            layoutRight.removeView(rightView);
            layoutRight.addView(checkBoxView, lp);
        } else {
            // A widget that is not a View cannot be placed in the layout, so it is rejected here.
            throw new IllegalStateException(
                    "'newCheckBox' MUST returns a View-based object");
        }
    }

    private void bindListeners(Context context) {
        setOnClickListener(this);
        checkBox.setOnCheckedChangedListener(this);
    }

    @Override
    public void setChecked(boolean checked) {
        // Whether the listener hears about this depends on the widget; SwitchButton.setChecked
        // does not notify it, but its toggle does.
        checkBox.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void toggle() {
        checkBox.toggle();
    }

    @Override
    public void onCheckedChanged(View view, boolean checked) {
        // The widget's event is sent again with this row as the view, so listeners see the row and
        // not the inner widget.
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
        checkedListener = listener;
    }

    public abstract CheckableWidget createCheckBox(Context context);

    public CheckableWidget getCheckBox() {
        return checkBox;
    }

    @Override
    public void onClick(View v) {
        toggle();
    }
}
