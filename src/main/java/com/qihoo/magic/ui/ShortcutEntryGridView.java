package com.qihoo.magic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid that reports a tap on its empty space, where no item lies.
 */
public class ShortcutEntryGridView extends GridView {

    public interface OnTouchBlankPositionListener {
        void onTouchBlankPosition(MotionEvent ev);
    }

    private OnTouchBlankPositionListener blankListener;

    public ShortcutEntryGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        blankListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (blankListener != null && ev.getActionMasked() == MotionEvent.ACTION_UP
                && pointToPosition((int) ev.getX(), (int) ev.getY()) == AdapterView.INVALID_POSITION) {
            blankListener.onTouchBlankPosition(ev);
        }
        return super.onTouchEvent(ev);
    }
}
