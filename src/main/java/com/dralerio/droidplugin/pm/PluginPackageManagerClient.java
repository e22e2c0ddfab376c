package com.dralerio.droidplugin.pm;

import android.content.ComponentName;
import android.content.Intent;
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

import java.util.List;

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
