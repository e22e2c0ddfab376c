package com.dopen.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Named by DockerConfig for the hooks that route a copy's pending intents through it. Minimal
 * version (written by core-api so that DockerConfig compiles): it takes nothing on.
 */
public class PendingIntentReceiverBridge extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
