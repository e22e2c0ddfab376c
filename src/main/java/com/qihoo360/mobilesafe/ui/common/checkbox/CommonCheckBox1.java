package com.qihoo360.mobilesafe.ui.common.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * A check box that a click anywhere on it toggles. Its text setters label the box; subclasses may
 * show the text elsewhere.
 */
public class CommonCheckBox1 extends LinearLayout implements Checkable {

    private final CheckBox checkBox;

    public CommonCheckBox1(Context context) {
        this(context, null);
    }

    public CommonCheckBox1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        checkBox = new CheckBox(context);
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        addView(checkBox);
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        checkBox.setEnabled(enabled);
    }

    public void setText(CharSequence text) {
        checkBox.setText(text);
    }

    public void setText(int resid) {
        checkBox.setText(resid);
    }

    public void setTextColor(int color) {
        checkBox.setTextColor(color);
    }

    public void setTextColor(ColorStateList color) {
        checkBox.setTextColor(color);
    }

    public void setTextSize(int size) {
        checkBox.setTextSize(size);
    }
}
