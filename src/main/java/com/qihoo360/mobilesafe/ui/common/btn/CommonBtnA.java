package com.qihoo360.mobilesafe.ui.common.btn;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.ColoredButtonBase;
import unnamed.ViewStyler;

/**
 * The main action button: flat in the theme colour, darker while pressed, grey when disabled.
 */
public class CommonBtnA extends ColoredButtonBase {

    public CommonBtnA(Context context) {
        this(context, null);
    }

    public CommonBtnA(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getNormalColor() {
        return ViewStyler.getThemeColor();
    }

    @Override
    public int getPressedColor() {
        return ViewStyler.getThemeColor() & 0xFFCCCCCC;
    }

    @Override
    public int getDisabledColor() {
        return 0xFFBDBDBD;
    }
}
