// Stand-in for the PingStart ad SDK (com.pingstart.adsdk.manager.rcv): hears that a download of
// an advertised app finished. The stand-in serves no ads, so no such download is ever started and
// there is nothing to act on.
package com.pingstart.adsdk.manager.rcv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
