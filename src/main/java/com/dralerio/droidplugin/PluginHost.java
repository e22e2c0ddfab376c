package com.dralerio.droidplugin;

import android.content.Context;

import lanrovex.DockerInitializer;
import lanrovex.ProcessRouter;

/**
 * The host side of this process: its base context and, in the host's main process, the core's
 * process router.
 */
public final class PluginHost {
    private static final PluginHost INSTANCE = new PluginHost();

    private Context hostContext;
    private ProcessRouter router;

    public static PluginHost getInstance() {
        return INSTANCE;
    }

    public void attachContext(Context base) {
        hostContext = base;
    }

    /**
     * Runs on the main thread, whose looper the router's handler takes.
     */
    public void initialize(Context context) {
        if (hostContext == null) {
            hostContext = context;
        }
        if (DockerInitializer.isHostProcess()) {
            router = new ProcessRouter(context);
            router.initialize(com.dralerio.droidplugin.pm.RouterPackageManager.getInstance());
        }
    }

    /**
     * The router of the host's main process; null in the other processes.
     */
    public ProcessRouter getRouter() {
        return router;
    }
}
