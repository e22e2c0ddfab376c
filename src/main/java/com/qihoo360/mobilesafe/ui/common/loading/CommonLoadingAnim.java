package com.qihoo360.mobilesafe.ui.common.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning wheel shown while a list loads.
 */
public class CommonLoadingAnim extends ProgressBar {

    public CommonLoadingAnim(Context context) {
        super(context);
    }

    public CommonLoadingAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
