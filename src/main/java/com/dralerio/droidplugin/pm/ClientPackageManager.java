package com.dralerio.droidplugin.pm;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.dralerio.droidplugin.PluginHost;
import com.qihoo.msdocker.MSDocker;
import com.qihoo.msdocker.MSPluginManager;

import lanrovex.ProcessRouter;

/**
 * The plug-in package manager as the copies' processes and the share screen call it; the work is
 * MSPluginManager's, and the activity events go to the core's router.
 */
public final class ClientPackageManager {
    private static final ClientPackageManager INSTANCE = new ClientPackageManager();

    public static ClientPackageManager getInstance() {
        return INSTANCE;
    }

    private static MSPluginManager m() {
        return MSDocker.pluginManager();
    }

    /** The core's router, which the copies' activity events reach with the caller's pid and uid. */
    private static ProcessRouter r() {
        return PluginHost.getInstance().getRouter();
    }

    /** Starts an activity of a copy of this user. */
    public int startActivity(Intent intent, String resolvedType, int requestCode, Bundle options, int userId) {
        return m().startMainActivityByService(intent, resolvedType, requestCode, options, null, userId);
    }

    /** Whether this user has a copy of the package. */
    public boolean isPackageInstalled(String packageName, int userId) {
        return m().isPackageInstalled(packageName, userId);
    }

    /** The install type of the copy. */
    public int getInstallType(String packageName, int userId) {
        return m().getInstallType(packageName, userId);
    }

    /** The copy's activity was created in a stub. */
    public void onActivityCreate(ActivityInfo stubInfo, ActivityInfo targetInfo, IBinder token, int taskId, int userId) {
        r().onActivityCreate(Binder.getCallingPid(), Binder.getCallingUid(), stubInfo, targetInfo, token, taskId, userId);
    }

    /** The copy's activity got a new intent. */
    public void onActivityIntent(ActivityInfo stubInfo, ActivityInfo targetInfo, Intent intent, int userId) {
        r().onActivityIntent(Binder.getCallingPid(), Binder.getCallingUid(), stubInfo, targetInfo, intent, userId);
    }

    /** The copy's activity was destroyed. */
    public void onActivityDestroy(ActivityInfo stubInfo, ActivityInfo targetInfo, IBinder token, int userId) {
        r().onActivityDestroy(Binder.getCallingPid(), Binder.getCallingUid(), stubInfo, targetInfo, token, userId);
    }

    /** The copy's activity was resumed. */
    public void onActivityResume(ActivityInfo targetInfo, int userId) {
        r().onActivityResume(Binder.getCallingPid(), Binder.getCallingUid(), targetInfo, userId);
    }

    /** This process runs its copy in the stub: the router binds it and watches its client. */
    public void onProcessBind(String stubProcessName, String targetProcessName, String targetPackageName, IBinder client, int targetProcessId, int userId) {
        r().onProcessBind(Binder.getCallingPid(), Binder.getCallingUid(), stubProcessName, targetProcessName, targetPackageName, client, targetProcessId, userId);
        r().registerApplicationCallback(Binder.getCallingPid(), Binder.getCallingUid(), null, client, userId);
    }
}
