/*
 * Image view for the floating page's logo whose only behaviour is dimming. initView and the size,
 * offset and bitmap setters take their arguments and do nothing.
 */
package com.qihoo.magic.floatwin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import unnamed.FloatBaseView;

/**
 * Function: 悬浮页面的Logo视图.
 */
public class FloatLogoView extends FloatBaseView {
    private int logoSize = 0;
    private int logoOffset = 0;

    public FloatLogoView(Context context) {
        super(context);
        initView();
    }

    public FloatLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FloatLogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
    }

    @Override
    public void setLogoSize(int size) {
    }

    @Override
    protected void setLogoOffset(int offset) {
    }

    /**
     * 设置Logo图片是否半透明
     */
    @Override
    protected void setDimmed(boolean dimmed) {
        // Alpha 127 is about half of the fully opaque 255. If no drawable is set, the call does
        // nothing.
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.setAlpha(dimmed ? 127 : 255);
        }
    }

    @Override
    public void setOlympicIcon(Bitmap bitmap) {
    }
}
