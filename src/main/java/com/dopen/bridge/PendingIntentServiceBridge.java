package com.dopen.bridge;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Named by DockerConfig for the hooks that route a copy's pending intents through it. Minimal
 * version (written by core-api so that DockerConfig compiles): it stops again.
 */
public class PendingIntentServiceBridge extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
