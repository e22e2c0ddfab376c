package com.dralerio.droidplugin.stub;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.dralerio.droidplugin.client.ClientHookManager;
import com.dralerio.droidplugin.client.PendingResultInfo;

/**
 * The stub receivers of the slots, one per process ":Plugin<n>". The router sends a broadcast for
 * a copy's manifest receiver here; the client layer of the process runs that receiver.
 */
public class ReceiverStub extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ActivityInfo target = intent.getParcelableExtra("target_info");
        PendingResult result = goAsync();
        if (!ClientHookManager.getInstance().scheduleReceiver(intent.getIntExtra("USER_ID", 0),
                new ComponentName(target.packageName, intent.getStringExtra("com.dralerio.droidplugin.peceiver")),
                target.packageName, new PendingResultInfo(result),
                (Intent) intent.getParcelableExtra("com.dralerio.droidplugin.OldIntent"), 0,
                intent.getStringExtra("com.dralerio.droidplugin.target.receiver.processname"))) {
            result.finish();
        }
    }

    public static class Plugin0 extends ReceiverStub {}
    public static class Plugin1 extends ReceiverStub {}
    public static class Plugin2 extends ReceiverStub {}
    public static class Plugin3 extends ReceiverStub {}
    public static class Plugin4 extends ReceiverStub {}
    public static class Plugin5 extends ReceiverStub {}
    public static class Plugin6 extends ReceiverStub {}
    public static class Plugin7 extends ReceiverStub {}
    public static class Plugin8 extends ReceiverStub {}
    public static class Plugin9 extends ReceiverStub {}
}
