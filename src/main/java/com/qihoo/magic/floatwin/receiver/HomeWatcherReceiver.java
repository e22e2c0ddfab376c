/*
 * Listens for the system close-system-dialogs broadcast. When its reason extra is home key, recent
 * apps, lock or assist, it sends two local broadcasts that dismiss the floating page and show the
 * floating icon. Callers register and unregister one shared instance with a Context. Any other
 * reason or action is ignored.
 */
package com.qihoo.magic.floatwin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import unnamed.FloatIconManager;

/**
 * Function: 引用主页/锁屏/最近页面的广播接收器.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
    private static HomeWatcherReceiver instance;

    /**
     * Creates the shared instance lazily. The method is synchronized, so concurrent first calls
     * get one receiver.
     */
    public static synchronized HomeWatcherReceiver getInstance() {
        if (instance == null) {
            instance = new HomeWatcherReceiver();
        }
        return instance;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        // Registration errors are swallowed, so a failed register leaves the receiver inactive
        // without notice.
        try {
            context.registerReceiver(this, filter);
        } catch (Throwable e) {
        }
    }

    public void unregister(Context context) {
        // Unregistering a receiver that is not registered throws, and that exception is swallowed
        // here.
        try {
            context.unregisterReceiver(this);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
            return;
        }
        String reason = intent.getStringExtra("reason");
        if ("homekey".equals(reason)) {
            closeFloatWindows(context);
        } else if ("recentapps".equals(reason)) {
            closeFloatWindows(context);
        } else if ("lock".equals(reason)) {
            closeFloatWindows(context);
        } else if ("assist".equals(reason)) {
            closeFloatWindows(context);
        }
    }

    private void closeFloatWindows(Context context) {
        if (context != null) {
            FloatIconManager.sendDismissPageBroadcast(context);
            FloatIconManager.sendShowIconBroadcast(context);
        }
    }
}
