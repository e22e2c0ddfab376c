package com.qihoo.magic.view;

import android.content.Context;
import android.util.AttributeSet;

import info.cloneapp.belvatia.arm64.R;

import unnamed.BaseContactListView;
import unnamed.SectionScrollBar;

public class TransportContactListView extends BaseContactListView {

    public TransportContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets up the section scroll bar over the list's adapter, with no background and the list's
     * colours. hideScrollBar decides its initial visibility.
     */
    @Override
    public void initTransport() {
        scrollBar = new SectionScrollBar(getContext(), this);
        scrollBar.setAdapter(getAdapter());
        scrollBar.setBackgroundVisible(false);
        scrollBar.setTextColor(getContext().getResources().getColor(R.color.av));
        scrollBar.setBackgroundColor(getContext().getResources().getColor(R.color.d0));
        if (hideScrollBar) scrollBar.hide();
        else scrollBar.show();
    }
}
