/*
 * Implements PackageReader for SDK 14 and 15, the levels for which create returns this class,
 * through the hidden members held in HiddenApi. parse builds the parser object for the file path
 * and parses the file into parsedPackage. The other methods pass parsedPackage, or a component
 * taken from its lists, to the matching HiddenApi generator.
 */
package lanrovex;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.List;

public class PackageReaderLegacy extends PackageReader {
    protected PackageReaderLegacy(File file) {
        super(file);
    }

    @Override
    public void parse(int flags) {
        // The parser object is kept because collectCertificates needs both it and parsedPackage.
        packageObject = HiddenApi.ctor.newInstance(file.getAbsolutePath());
        parsedPackage = HiddenApi.parsePackage.invoke(packageObject, file, null, new DisplayMetrics(), flags);
        super.parse(flags);
    }

    @Override
    public void collectCertificates(int flags) {
        HiddenApi.collectCertificates.invoke(packageObject, parsedPackage, flags);
    }

    @Override
    public PackageInfo generatePackageInfo(int flags, List<String> reqPerm) {
        // reqPerm is not used here. gids is the static loaded by create, and the file's
        // lastModified is passed for both time arguments.
        return HiddenApi.generatePackageInfo.invoke(parsedPackage, gids, flags, file.lastModified(), file.lastModified());
    }

    @Override
    public ApplicationInfo generateApplicationInfo(int flags) {
        return HiddenApi.generateApplicationInfo.invoke(parsedPackage, flags);
    }

    @Override
    public ActivityInfo generateActivityInfo(Object activity, int flags) {
        return HiddenApi.generateActivityInfo.invoke(activity, flags);
    }

    @Override
    public ActivityInfo generateReceiverInfo(Object receiver, int flags) {
        // Receivers go through the activity generator, so an ActivityInfo is returned.
        return HiddenApi.generateActivityInfo.invoke(receiver, flags);
    }

    @Override
    public ServiceInfo generateServiceInfo(Object service, int flags) {
        return HiddenApi.generateServiceInfo.invoke(service, flags);
    }

    @Override
    public ProviderInfo generateProviderInfo(Object provider, int flags) {
        return HiddenApi.generateProviderInfo.invoke(provider, flags);
    }

    @Override
    public PermissionGroupInfo generatePermissionGroupInfo(Object permissionGroup, int flags) {
        // Unlike the component generators, the permission and permission group generators also
        // take parsedPackage.
        return HiddenApi.generatePermissionGroupInfo.invoke(parsedPackage, permissionGroup, flags);
    }

    @Override
    public PermissionInfo generatePermissionInfo(Object permission, int flags) {
        return HiddenApi.generatePermissionInfo.invoke(parsedPackage, permission, flags);
    }
}
