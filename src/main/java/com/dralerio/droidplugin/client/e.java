package com.dralerio.droidplugin.client;

/**
 * This process as a copy's process sees itself; the values are DockerClient's.
 */
public final class e {
    /** The pid of this process. */
    public static final int b = DockerClient.myPid;

    /** The user of this process. */
    public static int a() {
        return DockerClient.getDefaultVuid();
    }

    /** The package of the copy running in this process. */
    public static String l() {
        return DockerClient.getPackageName();
    }

    /** The ActivityThread of this process. */
    public static Object m() {
        return DockerClient.getActivityThread();
    }
}
