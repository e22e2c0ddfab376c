// Stand-in for the PingStart ad SDK (com.pingstart.adsdk.service): the SDK's background service,
// which fetches ads and their files. The stand-in loads no ads, so each start has no work and
// the service stops again.
package com.pingstart.adsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OptimizeService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
