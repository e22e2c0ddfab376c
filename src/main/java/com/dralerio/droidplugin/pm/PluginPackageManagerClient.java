package com.dralerio.droidplugin.pm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.RemoteException;

import com.dralerio.droidplugin.PluginApplication;
import com.qihoo.msdocker.MSDocker;
import com.qihoo.msdocker.MSPluginManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lanrovex.PackageReader;
import lanrovex.ResolveResult;

/**
 * Resolves the components of the copies; the copies' package records are MSPluginManager's.
 * The last argument of the resolve calls is the user of the copy.
 */
public final class PluginPackageManagerClient {
    private static final PluginPackageManagerClient INSTANCE = new PluginPackageManagerClient();

    public static PluginPackageManagerClient getInstance() {
        return INSTANCE;
    }

    private static MSPluginManager m() {
        return MSDocker.pluginManager();
    }

    /**
     * The activity of this user's copy that the intent names or matches, null when none.
     */
    public ActivityInfo resolveActivityInfo(String caller, Intent intent, int flags, int userId) throws RemoteException {
        String pkg = packageOf(intent);
        if (pkg == null || !m().isPackageInstalled(pkg, userId)) {
            return null;
        }
        if (intent.getComponent() != null) {
            PackageInfo info = m().getPackageInfo(pkg, flags | PackageManager.GET_ACTIVITIES, userId);
            return info != null ? find(info.activities, intent.getComponent()) : null;
        }
        List<ResolveInfo> list = pm().queryIntentActivities(new Intent(intent).setPackage(pkg), flags);
        return list == null || list.isEmpty() ? null : list.get(0).activityInfo;
    }

    /**
     * The service of this user's copy that the intent names or matches, null when none.
     */
    public ServiceInfo resolveServiceInfo(String caller, Intent intent, int flags, int userId) throws RemoteException {
        String pkg = packageOf(intent);
        if (pkg == null || !m().isPackageInstalled(pkg, userId)) {
            return null;
        }
        if (intent.getComponent() != null) {
            PackageInfo info = m().getPackageInfo(pkg, flags | PackageManager.GET_SERVICES, userId);
            return info != null ? find(info.services, intent.getComponent()) : null;
        }
        List<ResolveInfo> list = pm().queryIntentServices(new Intent(intent).setPackage(pkg), flags);
        return list == null || list.isEmpty() ? null : list.get(0).serviceInfo;
    }

    public Context getHostContext() {
        return PluginApplication.getAppContext();
    }

    public boolean isPackageInstalled(String packageName, int userId) {
        return m().isPackageInstalled(packageName, userId);
    }

    public PackageInfo getPackageInfo(String packageName, int flags, int userId) {
        return m().getPackageInfo(packageName, flags, userId);
    }

    /**
     * The components of the given type (PackageManager.GET_ACTIVITIES, GET_SERVICES or
     * GET_RECEIVERS) in userId's copy of the package that match the action; empty when the user
     * has no such copy. The calling user is not needed to resolve.
     */
    public ResolveResult resolveComponent(int uid, String packageName, int type, String action, int flags,
                                          int callingUserId, int userId) {
        List<ResolveInfo> list = null;
        if (packageName != null && m().isPackageInstalled(packageName, userId)) {
            Intent intent = new Intent(action).setPackage(packageName);
            if (type == PackageManager.GET_SERVICES) {
                list = pm().queryIntentServices(intent, flags);
            } else if (type == PackageManager.GET_RECEIVERS) {
                list = pm().queryBroadcastReceivers(intent, flags);
            } else {
                list = pm().queryIntentActivities(intent, flags);
            }
        }
        return new ResolveResult(list != null ? list : new ArrayList<ResolveInfo>());
    }

    public ResolveResult resolveComponentForUser(int uid, String packageName, int type, String action, int userId) {
        return resolveComponent(uid, packageName, type, action, 0, userId, userId);
    }

    /**
     * Deletes the data of userId's copy of the package, keeping its code.
     */
    public void deletePackageData(int uid, String packageName, int userId) {
        try {
            new PluginPackageController().clearPackageData(packageName, 0, null, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A property that a copy of the user keeps by type and key, null when it was never set.
     */
    public String getPluginProperty(int vuid, int type, String key, int userId) {
        return properties().getString(userId + "_" + type + "_" + key, null);
    }

    public void setPluginProperty(int vuid, int type, String key, String value, int userId) {
        properties().edit().putString(userId + "_" + type + "_" + key, value).apply();
    }

    private static SharedPreferences properties() {
        return PluginApplication.getAppContext().getSharedPreferences("plugin_property", Context.MODE_MULTI_PROCESS);
    }

    /**
     * The intent filters that the copy's manifest gives the receiver, read from the copy's apk;
     * null when the apk or the receiver is not found.
     */
    public List<IntentFilter> getReceiverIntentFilters(ActivityInfo receiver, int userId) {
        PackageInfo info = m().getPackageInfo(receiver.packageName, 0, userId);
        if (info == null || info.applicationInfo == null || info.applicationInfo.sourceDir == null) {
            return null;
        }
        PackageReader reader = PackageReader.create(PluginApplication.getAppContext(), new File(info.applicationInfo.sourceDir));
        reader.parse(0);
        for (Object r : reader.getReceivers()) {
            if (receiver.name.equals(reader.getClassName(r))) {
                return reader.getIntentFilters(r);
            }
        }
        return null;
    }

    private static PackageManager pm() {
        return PluginApplication.getAppContext().getPackageManager();
    }

    private static String packageOf(Intent intent) {
        return intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
    }

    private static <T extends ComponentInfo> T find(T[] infos, ComponentName component) {
        if (infos != null) {
            for (T info : infos) {
                if (info.name.equals(component.getClassName())) {
                    return info;
                }
            }
        }
        return null;
    }
}
