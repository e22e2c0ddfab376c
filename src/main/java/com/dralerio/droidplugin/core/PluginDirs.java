package com.dralerio.droidplugin.core;

import android.content.Context;

import java.io.File;

/**
 * Where the core keeps the files of a copy: each user has its own folder under the host's
 * "docker" folder, and each package one under it (docker/user/&lt;userId&gt;/&lt;package&gt;).
 */
public final class PluginDirs {

    private static File packageDir(Context context, int userId, String packageName) {
        File users = new File(context.getDir("docker", Context.MODE_PRIVATE), "user");
        return new File(new File(users, String.valueOf(userId)), packageName);
    }

    /** The backup copy of the device's apk of the package. */
    public static String getBackupApkPath(Context context, int userId, String packageName) {
        return new File(packageDir(context, userId, packageName), "backup/base.apk").getPath();
    }

    /** The file that records the version of the backup apk when it was copied. */
    public static String getBackupApkInfoPath(Context context, int userId, String packageName) {
        return new File(packageDir(context, userId, packageName), "backup/apk_info").getPath();
    }

    /** The folder of the optimized dex files of the package. */
    public static String getDalvikCacheDir(Context context, int userId, String packageName) {
        return new File(packageDir(context, userId, packageName), "dalvik-cache").getPath();
    }

    /** The folder of the native libraries of the package. */
    public static String getNativeLibraryDir(Context context, int userId, String packageName) {
        return new File(packageDir(context, userId, packageName), "lib").getPath();
    }
}
