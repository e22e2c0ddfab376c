package com.qihoo360.mobilesafe.ui.common.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.cloneapp.belvatia.arm64.R;

import unnamed.Styleables;
import unnamed.ViewUtils;

/**
 * A settings row: title (R.id.kn) over an optional summary (R.id.ko), and on the right a container
 * (R.id.n) that holds rightView. Layouts may set the texts with rowTitle and rowSummary.
 */
public class CommonListRow1 extends LinearLayout {

    protected TextView titleTextView;
    protected TextView summaryTextView;
    protected View rightView;

    public CommonListRow1(Context context) {
        this(context, null);
    }

    public CommonListRow1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(ViewUtils.dpToPx(context, 56));
        int padding = ViewUtils.dpToPx(context, 16);
        setPadding(padding, 0, padding, 0);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleTextView = new TextView(context);
        titleTextView.setId(R.id.kn);
        titleTextView.setTextSize(16);
        texts.addView(titleTextView);
        summaryTextView = new TextView(context);
        summaryTextView.setId(R.id.ko);
        summaryTextView.setVisibility(GONE);
        texts.addView(summaryTextView);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        LinearLayout layoutRight = new LinearLayout(context);
        layoutRight.setId(R.id.n);
        rightView = new ImageView(context);
        layoutRight.addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(layoutRight);

        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.Attrs.CommonListRow);
        setTitleText(a.getString(3));
        setSummaryText(a.getString(1));
        a.recycle();
    }

    public void setTitleText(String title) {
        titleTextView.setText(title);
    }

    private void setSummaryText(String summary) {
        summaryTextView.setText(summary);
        summaryTextView.setVisibility(TextUtils.isEmpty(summary) ? GONE : VISIBLE);
    }
}
