package com.qihoo.msdocker;

import android.content.Context;

import com.dralerio.droidplugin.PluginApplication;

/**
 * Entry to the plug-in core: one MSPluginManager for the application.
 */
public final class MSDocker {
    private static MSPluginManager manager;

    /**
     * The manager of the running application (a new one when the application changed).
     */
    public static synchronized MSPluginManager pluginManager() {
        Context app = PluginApplication.getAppContext();
        if (manager == null || (app != null && manager.getContext() != app)) {
            manager = new MSPluginManager(app);
        }
        return manager;
    }
}
