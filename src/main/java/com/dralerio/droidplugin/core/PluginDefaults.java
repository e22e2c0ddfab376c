package com.dralerio.droidplugin.core;

import com.dralerio.droidplugin.PluginApplication;

/**
 * Defaults of this process.
 */
public final class PluginDefaults {

    /**
     * The host application's package name.
     */
    public static String getDefaultPackageName() {
        return PluginApplication.getAppContext().getPackageName();
    }

    /**
     * The package that this process calls the core as: the host's.
     */
    public static String getCaller() {
        return getDefaultPackageName();
    }
}
