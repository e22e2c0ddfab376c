/*
 * Title bar inside the big floating window page. After inflation it fills the home label with a
 * formatted string and routes child clicks to itself. Clicking the home label reports a stat
 * event, opens MainTabActivity, and then broadcasts for the page to be dismissed and the floating
 * icon to be shown again.
 */
package com.qihoo.magic.floatwin.view.bigwindow.toppage.title;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.magic.MainTabActivity;

import info.cloneapp.belvatia.arm64.R;

import unnamed.FloatIconManager;
import unnamed.StatEvent;

public class BigPageTitleBar extends RelativeLayout implements View.OnClickListener {
  private final Context context;

  public BigPageTitleBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    final TextView mHome = (TextView) findViewById(R.id.j9);
    // The R.string.aw text is passed as the format argument of R.string.ec.
    mHome.setText(context.getString(R.string.ec, context.getString(R.string.aw)));

    findViewById(R.id.j_).setOnClickListener(this);
    mHome.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.j9:
        StatEvent.reportEvent(StatEvent.C_6);
        Intent intent = new Intent(context, MainTabActivity.class);
        // NEW_TASK lets the launch work even when the stored context is not an Activity, which the
        // platform requires for starting activities from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The broadcasts go out after startActivity, so the floating page closes only once the
        // main screen has been requested.
        FloatIconManager.sendDismissPageBroadcast(getContext());
        FloatIconManager.sendShowIconBroadcast(getContext());
        break;
      default:
        break;
    }
  }

}
