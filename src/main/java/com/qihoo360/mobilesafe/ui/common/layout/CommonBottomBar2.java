package com.qihoo360.mobilesafe.ui.common.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import info.cloneapp.belvatia.arm64.R;

/**
 * A dialog's row of buttons: option (hidden until shown), cancel and OK, from left to right, with
 * the ids R.id.ka, R.id.f and R.id.g.
 */
public class CommonBottomBar2 extends LinearLayout {

    private final Button buttonOption;
    private final Button buttonCancel;
    private final Button buttonOK;

    public CommonBottomBar2(Context context) {
        this(context, null);
    }

    public CommonBottomBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        buttonOption = addButton(context, R.id.ka, 0);
        buttonOption.setVisibility(GONE);
        buttonCancel = addButton(context, R.id.f, android.R.string.cancel);
        buttonOK = addButton(context, R.id.g, android.R.string.ok);
    }

    private Button addButton(Context context, int id, int textId) {
        Button button = new Button(context);
        button.setId(id);
        if (textId != 0) {
            button.setText(textId);
        }
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public Button getButtonOK() {
        return buttonOK;
    }

    public Button getButtonCancel() {
        return buttonCancel;
    }

    public Button getButtonOption() {
        return buttonOption;
    }
}
