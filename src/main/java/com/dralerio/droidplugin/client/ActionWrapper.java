package com.dralerio.droidplugin.client;

import android.content.Intent;

import com.dralerio.droidplugin.PluginApplication;

/**
 * Actions that the host sends in place of a copy's action, built by
 * TargetIntentInfo.buildSpecialKey: host + "_special_" + action + "_" + index.
 */
public final class ActionWrapper {

    /**
     * Gives the intent back its own action when it carries a wrapped one.
     */
    public static void unwrapReceiverAction(Intent intent) {
        String action = intent.getAction();
        String prefix = PluginApplication.getAppContext().getPackageName() + "_special_";
        if (action != null && action.startsWith(prefix)) {
            int end = action.lastIndexOf('_');
            if (end > prefix.length()) {
                intent.setAction(action.substring(prefix.length(), end));
            }
        }
    }
}
