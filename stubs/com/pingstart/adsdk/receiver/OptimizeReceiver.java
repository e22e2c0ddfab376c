// Stand-in for the PingStart ad SDK (com.pingstart.adsdk.receiver): starts the SDK's optimize
// service when its scheduled run comes.
package com.pingstart.adsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.pingstart.adsdk.service.OptimizeService;

public class OptimizeReceiver extends BroadcastReceiver {

    // Turns this receiver on, so the scheduled run reaches it.
    public static void a(Context context) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, OptimizeReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, OptimizeService.class));
    }
}
