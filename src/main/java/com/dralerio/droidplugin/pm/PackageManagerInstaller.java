package com.dralerio.droidplugin.pm;

import android.content.Context;

import com.qihoo.msdocker.MSDocker;

/**
 * Sets up the core's package manager in the host process: the copies' records and the installer.
 */
public final class PackageManagerInstaller {

    public static void install(Context context) {
        MSDocker.pluginManager();
    }
}
