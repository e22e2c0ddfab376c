package com.dralerio.droidplugin.client;

import android.content.Context;
import android.os.Process;

import com.dralerio.droidplugin.PluginApplication;
import com.dralerio.helper.StringUtils;

/**
 * This process as the core sees it: its binder and its user. One process runs one user; -1 means
 * not yet known.
 */
public final class DockerClient extends IDockerService.PluginClientStub {
    private static final DockerClient INSTANCE = new DockerClient();

    public static final int myPid = Process.myPid();

    private static volatile int defaultVuid = -1;

    public static DockerClient getInstance() {
        return INSTANCE;
    }

    public static int getDefaultVuid() {
        return defaultVuid;
    }

    public static void setDefaultVuid(int vuid) {
        defaultVuid = vuid;
    }

    /**
     * The user of this process.
     */
    public static int getDefaultVpid() {
        return defaultVuid;
    }

    public static int getCurrentVuid() {
        return defaultVuid;
    }

    public static Context getContext() {
        return PluginApplication.getAppContext();
    }

    public static String getProcessName() {
        return PluginApplication.getProcessName();
    }

    /**
     * A process of a stub slot (":Plugin<n>") runs a copy.
     */
    public static boolean isPluginProcess() {
        return StringUtils.simplify(PluginApplication.getProcessName()) != null;
    }
}
