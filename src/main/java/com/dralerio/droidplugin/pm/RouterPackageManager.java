package com.dralerio.droidplugin.pm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.dralerio.droidplugin.PluginApplication;
import com.qihoo.msdocker.MSDocker;
import com.qihoo.msdocker.MSPluginManager;

import java.util.List;

/**
 * The plug-in package manager as the core's router, broadcast center and upgrade manager call it;
 * the copies' records are MSPluginManager's.
 */
public final class RouterPackageManager {
    private static final RouterPackageManager INSTANCE = new RouterPackageManager();

    public static RouterPackageManager getInstance() {
        return INSTANCE;
    }

    private static MSPluginManager m() {
        return MSDocker.pluginManager();
    }

    /** Whether this user has a copy of the package. */
    public boolean isPackageInstalled(String packageName, int userId) {
        return m().isPackageInstalled(packageName, userId);
    }

    /** The install type of the copy, 0 when there is none. */
    public int getInstallType(String packageName, int userId) {
        return m().getInstallType(packageName, userId);
    }

    /** The package info of this user's copy, null when there is none. */
    public PackageInfo getPackageInfo(String packageName, int flags, int userId) {
        return m().getPackageInfo(packageName, flags, userId);
    }

    /** Installs the app as this user's copy, in place of the one there. */
    public int installPackage(PackageInfo info, IPackageInstallCallback callback, boolean replace, int userId) {
        return m().installPackageFromSys(info, userId, callback);
    }

    /** Whether the copy is being installed, so it takes no broadcast yet. */
    public boolean isPackageInstalling(String packageName, int userId) {
        return m().isPackageInstalling(packageName, userId);
    }

    /**
     * The process cuid of this user's copy has died. Nothing is left to do: the router frees its
     * slot once the process is gone.
     */
    public void onProcessDied(int userId, String packageName, int cuid) {
    }

    /** The uid that this user's copy runs as (the app's own, as the launch gives it); -1 when none. */
    public int getPackageUid(String packageName, int flags, int userId) {
        if (!isPackageInstalled(packageName, userId)) {
            return -1;
        }
        try {
            Context context = PluginApplication.getAppContext();
            return context.getPackageManager().getApplicationInfo(packageName, 0).uid;
        } catch (PackageManager.NameNotFoundException ex) {
            return -1;
        }
    }

    /** The manifest receivers of this user's copies that take the intent. */
    public List<ResolveInfo> queryReceivers(int callingPid, Intent intent, String resolvedType, int flags, int userId) {
        return m().queryReceivers(intent, flags, userId);
    }
}
