package com.qihoo360.mobilesafe.ui.common.layout;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.CheckableListRow;
import unnamed.CheckableWidget;
import unnamed.SwitchButton;

/**
 * A settings row with an on/off switch on the right.
 */
public class CommonListRowSwitcher extends CheckableListRow {

    public CommonListRowSwitcher(Context context) {
        super(context);
    }

    public CommonListRowSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CheckableWidget createCheckBox(Context context) {
        return new SwitchButton(context);
    }
}
