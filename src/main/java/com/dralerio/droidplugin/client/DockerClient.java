package com.dralerio.droidplugin.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Process;

import com.dralerio.droidplugin.PluginApplication;
import com.dralerio.helper.StringUtils;
import com.qihoo.msdocker.MSDocker;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import lanrovex.ActivityThreadRef;

/**
 * This process as the core sees it: its binder and its user. One process runs one user; -1 means
 * not yet known. The binder is the core's IDockerService and the router's IDockerClient at once.
 */
public final class DockerClient extends IDockerClient.Stub implements IDockerService {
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

    private static volatile Object activityThread;
    private static volatile String packageName;

    /**
     * This process's ActivityThread, taken once.
     */
    public static Object getActivityThread() {
        if (activityThread == null && ActivityThreadRef.currentActivityThread != null) {
            activityThread = ActivityThreadRef.currentActivityThread.invoke();
        }
        return activityThread;
    }

    /**
     * The package of the copy that this process runs; the process name until it is set.
     */
    public static String getPackageName() {
        return packageName != null ? packageName : getProcessName();
    }

    public static void setPackageName(String name) {
        packageName = name;
    }

    /**
     * The packages of this process for the user: the copy's own and the device apps that go with it.
     */
    public static PackageSet getPackageInfo(int userId) {
        Set<String> packages = new HashSet<>();
        String own = getPackageName();
        packages.add(own);
        String[] relevant = MSDocker.pluginManager().getRelevantPackages(own, userId);
        if (relevant != null) {
            packages.addAll(Arrays.asList(relevant));
        }
        return new PackageSet(packages);
    }

    public static final class PackageSet {
        private final Set<String> packages;

        PackageSet(Set<String> packages) {
            this.packages = packages;
        }

        public boolean containsPackage(String packageName) {
            return packages.contains(packageName);
        }
    }

    /**
     * A process of a stub slot (":Plugin<n>") runs a copy.
     */
    public static boolean isPluginProcess() {
        return StringUtils.simplify(PluginApplication.getProcessName()) != null;
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return IDockerService.class.getName().equals(descriptor) ? this : super.queryLocalInterface(descriptor);
    }

    /** Ends this process. */
    @Override
    public void r() {
        Process.killProcess(Process.myPid());
    }

    // A copy's own services, pending intents and results reach these; no copy's code runs here.

    @Override
    public int b(String mimeType) {
        return 0;
    }

    @Override
    public void a(IDockerClient remote, IBinder token, ComponentName name) {
    }

    @Override
    public void a(IDockerClient remote, IBinder token) {
    }

    @Override
    public boolean a(ComponentName name, int flags) {
        return false;
    }

    @Override
    public void a(int type, IBinder token, Bundle data) {
    }

    @Override
    public void a(IBinder token, int requestCode, int type, Intent intent) {
    }
}
