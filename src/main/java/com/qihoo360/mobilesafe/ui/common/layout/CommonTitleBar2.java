package com.qihoo360.mobilesafe.ui.common.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ViewUtils;

/**
 * A screen's title bar: a back arrow that closes the screen, the title, and an optional second
 * icon on the right.
 */
public class CommonTitleBar2 extends LinearLayout {

    private final TextView titleView;
    private final ImageView icon2View;

    public CommonTitleBar2(Context context) {
        this(context, null);
    }

    public CommonTitleBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(ViewUtils.dpToPx(context, 48));
        int padding = ViewUtils.dpToPx(context, 12);

        ImageView backView = new ImageView(context);
        backView.setImageResource(android.R.drawable.ic_menu_revert);
        backView.setPadding(padding, padding, padding, padding);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        addView(backView);

        titleView = new TextView(context);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setTextSize(18);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        icon2View = new ImageView(context);
        icon2View.setPadding(padding, padding, padding, padding);
        icon2View.setVisibility(GONE);
        addView(icon2View);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setIcon2Drawable(Drawable drawable) {
        icon2View.setImageDrawable(drawable);
        icon2View.setVisibility(drawable != null ? VISIBLE : GONE);
    }

    public void setIcon2DesCription(String description) {
        icon2View.setContentDescription(description);
    }

    public void setIcon2OnClickListener(OnClickListener listener) {
        icon2View.setOnClickListener(listener);
    }
}
