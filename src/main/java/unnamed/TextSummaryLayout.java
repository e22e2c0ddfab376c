/*
 * Stacks a single-line main label above a single-line summary in a vertical LinearLayout whose
 * content is centered vertically, with both labels ellipsized at the end by default. The summary
 * stays GONE until it gets non-empty text, so a row with only a title centers that title alone.
 * Each text setter also copies the text into the label's content description. Enabling or
 * disabling the layout passes the state on to both labels.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class TextSummaryLayout extends LinearLayout {
    private MainTextView mainTextView;
    private SummaryTextView summaryTextView;

    public TextSummaryLayout(Context context) {
        this(context, null);
    }

    public TextSummaryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams mainParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Adds a 2 dp gap below the main text only.
        mainParams.bottomMargin = DensityUtil.dpToPx(getContext(), 2);
        mainTextView = new MainTextView(this.getContext());
        summaryTextView = new SummaryTextView(this.getContext());
        mainTextView.setEllipsize(TextUtils.TruncateAt.END);
        summaryTextView.setEllipsize(TextUtils.TruncateAt.END);
        mainTextView.setSingleLine();
        summaryTextView.setSingleLine();
        summaryTextView.setVisibility(View.GONE);
        this.addView(mainTextView, mainParams);
        this.addView(summaryTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public void setSummaryText(CharSequence cs) {
        // Null or empty text hides the summary. For example, setSummaryText("") collapses it and
        // any non-empty text shows it again.
        summaryTextView.setVisibility(TextUtils.isEmpty(cs) ? View.GONE : View.VISIBLE);
        summaryTextView.setText(cs);
        // The content description follows the text so that accessibility services read the same
        // words.
        summaryTextView.setContentDescription(cs);
    }

    public void setMainText(CharSequence cs) {
        mainTextView.setText(cs);
        mainTextView.setContentDescription(cs);
    }
    
    /**
     * Takes a color resource id, not a color value; it is resolved through
     * getResources().getColor.
     */
    public void setSummaryTextColor(int id){
    	summaryTextView.setTextColor(getResources().getColor(id));
    }

    public void setSummaryEllipsize(TextUtils.TruncateAt at) {
        summaryTextView.setEllipsize(at);
    }

    public void setMainTextEllipsize(TextUtils.TruncateAt at) {
        mainTextView.setEllipsize(at);
    }

    public void setSummaryEms(int ems) {
        summaryTextView.setEms(ems);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Passing the state down lets MainTextView switch to its disabled color.
        super.setEnabled(enabled);
        mainTextView.setEnabled(enabled);
        summaryTextView.setEnabled(enabled);
    }

}
