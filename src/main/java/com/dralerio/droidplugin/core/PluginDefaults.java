package com.dralerio.droidplugin.core;

import android.app.Application;
import android.os.Parcelable;

import com.dralerio.droidplugin.PluginApplication;
import com.dralerio.droidplugin.client.DockerClient;

import java.util.List;

import lanrovex.ActivityThreadRef;

/**
 * Defaults of this process.
 */
public final class PluginDefaults {

    /**
     * The host application's package name.
     */
    public static String getDefaultPackageName() {
        return PluginApplication.getAppContext().getPackageName();
    }

    /**
     * The package that this process calls the core as: the host's.
     */
    public static String getCaller() {
        return getDefaultPackageName();
    }

    /**
     * The Application that this process made for the package, null when it made none.
     */
    public static Application getCachedApplication(String packageName) {
        List<Application> apps = ActivityThreadRef.mAllApplications.get(DockerClient.getActivityThread());
        if (apps != null) {
            synchronized (apps) {
                for (Application app : apps) {
                    if (packageName != null && packageName.equals(app.getPackageName())) {
                        return app;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The Application this process was bound with, when it is the package's.
     */
    public static Application getBoundApplication(String packageName) {
        Application app = ActivityThreadRef.mInitialApplication.get(DockerClient.getActivityThread());
        return app != null && packageName != null && packageName.equals(app.getPackageName()) ? app : null;
    }

    /**
     * The compatibility info that this process was bound with, which every package loaded into it
     * shares; null before the process is bound.
     */
    public static Parcelable getBindData(String packageName) {
        Object bindData = ActivityThreadRef.mBoundApplication.get(DockerClient.getActivityThread());
        return bindData != null ? (Parcelable) ActivityThreadRef.BindData.compatInfo.get(bindData) : null;
    }

    /**
     * The class loader of the package's Application, null when this process made none.
     */
    public static ClassLoader getClassLoader(String packageName) {
        Application app = getCachedApplication(packageName);
        return app != null ? app.getClassLoader() : null;
    }
}
