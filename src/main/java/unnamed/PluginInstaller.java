/*
 * Contract for installing a package, either with a context and activity callback or with an
 * install callback. It also removes an app by string, registers a DataLoadCallback, and releases
 * resources; the picker uses only install.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.dralerio.droidplugin.client.IActivityCallback;
import com.dralerio.droidplugin.pm.IPackageInstallCallback;

interface PluginInstaller {
    void install(Context context, PackageInfo packageInfo, IActivityCallback iActivityCallback);

    boolean installPackage(PackageInfo packageInfo, IPackageInstallCallback iPackageInstallCallback);

    void release();

    void removeApp(String str);

    void setDataCallback(DataLoadCallback dataLoadCallback);
}
