package com.qihoo360.mobilesafe.ui.common.row;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The title line above a list.
 */
public class CommonListTitleIcon extends TextView {

    public CommonListTitleIcon(Context context) {
        super(context);
    }

    public CommonListTitleIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        setText(title);
    }
}
