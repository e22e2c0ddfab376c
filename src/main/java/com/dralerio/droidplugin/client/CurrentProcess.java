package com.dralerio.droidplugin.client;

/**
 * This process as a copy's process sees itself; the values are DockerClient's.
 */
public final class CurrentProcess {
    /** The pid of this process. */
    public static final int pid = DockerClient.myPid;

    /** The user of this process. */
    public static int getUserId() {
        return DockerClient.getDefaultVuid();
    }

    /** The package of the copy running in this process. */
    public static String getPackageName() {
        return DockerClient.getPackageName();
    }

    /** The ActivityThread of this process. */
    public static Object getActivityThread() {
        return DockerClient.getActivityThread();
    }
}
