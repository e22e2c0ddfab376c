package com.dralerio.droidplugin.pm;

import android.content.Context;

import com.qihoo.msdocker.MSDocker;

import unnamed.HookManager;

/**
 * Sets up the core's package manager in the host process: the copies' records and the installer,
 * and the hooks on the framework's package manager service.
 */
public final class PackageManagerInstaller {

    public static void install(Context context) {
        MSDocker.pluginManager();
        HookManager.getInstance().installHooks(context);
    }
}
