package com.dralerio.droidplugin;

import android.content.Context;

/**
 * The host side of this process: its base context.
 */
public final class PluginHost {
    private static final PluginHost INSTANCE = new PluginHost();

    private Context hostContext;

    public static PluginHost getInstance() {
        return INSTANCE;
    }

    public void attachContext(Context base) {
        hostContext = base;
    }

    public void initialize(Context context) {
        if (hostContext == null) {
            hostContext = context;
        }
    }
}
