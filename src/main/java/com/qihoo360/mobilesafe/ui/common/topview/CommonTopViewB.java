package com.qihoo360.mobilesafe.ui.common.topview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The header of a result screen: a large number, its unit, and a line of text to the right.
 */
public class CommonTopViewB extends LinearLayout {

    private final TextView numberView;
    private final TextView unitView;
    private final TextView rightTextView;

    public CommonTopViewB(Context context) {
        this(context, null);
    }

    public CommonTopViewB(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        numberView = addText(context, 48);
        unitView = addText(context, 16);
        rightTextView = addText(context, 14);
    }

    private TextView addText(Context context, int size) {
        TextView view = new TextView(context);
        view.setTextColor(0xFFFFFFFF);
        view.setTextSize(size);
        addView(view);
        return view;
    }

    public void setNumber(String number) {
        numberView.setText(number);
    }

    public void setUnit(String unit) {
        unitView.setText(unit);
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
    }
}
