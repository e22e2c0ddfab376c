package com.dralerio.droidplugin.pm;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.os.RemoteException;

import com.dralerio.droidplugin.PluginApplication;
import com.qihoo.msdocker.MSDocker;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Acts on the copies' packages for the core.
 */
public class PluginPackageController {

    /** The code folders of a copy (see PluginDirs), kept when its data goes. */
    private static final List<String> CODE_DIRS = Arrays.asList("backup", "dalvik-cache", "lib");

    /**
     * Ends the processes of this user's copy of the package and deletes its data, keeping its
     * code. The observer, if any, hears whether everything went.
     */
    public void clearPackageData(String packageName, int flags, IPackageDataObserver observer, int userId)
            throws RemoteException {
        MSDocker.pluginManager().forceKillApps(packageName, userId);
        Context context = PluginApplication.getAppContext();
        File packageDir = new File(com.dralerio.droidplugin.core.PluginDirs.getDalvikCacheDir(context, userId, packageName)).getParentFile();
        boolean ok = true;
        File[] files = packageDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!CODE_DIRS.contains(file.getName())) {
                    ok &= delete(file);
                }
            }
        }
        if (observer != null) {
            observer.onRemoveCompleted(packageName, ok);
        }
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
