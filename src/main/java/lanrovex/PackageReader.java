/*
 * Base for SDK-specific readers that parse an APK file through hidden framework members reached
 * via HiddenApi, expose the parsed package's component lists, and generate PackageInfo and related
 * objects. create picks a subclass by SDK level and loads the caller app's gids once into a static
 * that every reader shares. The getters read parsedPackage, so parse must run first.
 * PackageReaderLegacy sets parsedPackage in parse before calling super.parse, which fills
 * packageName.
 */
package lanrovex;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.support.annotation.Nullable;

import java.io.File;
import java.util.List;

public abstract class PackageReader {
    /**
     * Set to true even when the lookup fails, so a failed lookup is not retried and gids stays
     * null. A null context skips loading without setting the flag, so a later call with a context
     * still loads.
     */
    protected static boolean gidsLoaded = false;
    protected static int[] gids;
    protected File file;
    protected Object packageObject;
    protected Object parsedPackage;
    protected String packageName;

    PackageReader(File file) {
        this.file = file;
    }

    public static PackageReader create(Context context, File file) {
        if (!gidsLoaded && context != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                gids = packageInfo.gids;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            gidsLoaded = true;
        }
        PackageReader reader;
        // The highest matching level wins; for example, SDK 22 gets PackageReaderApi22. On 21, a
        // constructor exception falls back to PackageReaderApi22, and below 14 a RuntimeException
        // is thrown.
        if (Build.VERSION.SDK_INT >= 23) {
            reader = new PackageReaderApi23(file);
        } else if (Build.VERSION.SDK_INT >= 22) {
            reader = new PackageReaderApi22(file);
        } else if (Build.VERSION.SDK_INT >= 21) {
            try {
                reader = new PackageReaderApi21(file);
            } catch (Exception e) {
                reader = new PackageReaderApi22(file);
            }
        } else if (Build.VERSION.SDK_INT >= 17) {
            reader = new PackageReaderApi17(file);
        } else if (Build.VERSION.SDK_INT >= 16) {
            reader = new PackageReaderApi16(file);
        } else if (Build.VERSION.SDK_INT >= 14) {
            reader = new PackageReaderLegacy(file);
        } else {
            throw new RuntimeException("Android API Level to low!!!");
        }
        return reader;
    }

    /**
     * Only records the package name. It depends on parsedPackage already being set by the
     * overriding parse.
     */
    public void parse(int flags) {
        packageName = getPackageName();
    }

    public abstract void collectCertificates(int flags);

    @Nullable
    public abstract PackageInfo generatePackageInfo(int flags, List<String> strings);

    @Nullable
    public abstract ApplicationInfo generateApplicationInfo(int flags);

    @Nullable
    public abstract ActivityInfo generateActivityInfo(Object o, int flags);

    @Nullable
    public abstract ActivityInfo generateReceiverInfo(Object o, int flags);

    @Nullable
    public abstract ServiceInfo generateServiceInfo(Object o, int flags);

    @Nullable
    public abstract ProviderInfo generateProviderInfo(Object o, int flags);

    @Nullable
    public abstract PermissionGroupInfo generatePermissionGroupInfo(Object o, int flags);

    @Nullable
    public abstract PermissionInfo generatePermissionInfo(Object o, int flags);

    /**
     * Returns the list held by the parsed package's field, not a copy made here.
     */
    public List getActivities() {
        return HiddenApi.Package.activities.get(parsedPackage);
    }

    public List getServices() {
        return HiddenApi.Package.services.get(parsedPackage);
    }

    public List getProviders() {
        return HiddenApi.Package.providers.get(parsedPackage);
    }

    public List getPermissions() {
        return HiddenApi.Package.permissions.get(parsedPackage);
    }

    public List getPermissionGroups() {
        return HiddenApi.Package.permissionGroups.get(parsedPackage);
    }

    public List<String> getRequestedPermissions() {
        return HiddenApi.Package.requestedPermissions.get(parsedPackage);
    }

    public List getReceivers() {
        return HiddenApi.Package.receivers.get(parsedPackage);
    }

    public String getPackageName() {
        return HiddenApi.Package.packageName.get(parsedPackage);
    }

    public String getClassName(Object activity) {
        return HiddenApi.Component.className.get(activity);
    }

    public List<IntentFilter> getIntentFilters(Object service) {
        return HiddenApi.Component.intents.get(service);
    }

    /**
     * Writes the array into the parsed package object's signature field.
     */
    public void setSignatures(Signature[] signatures) {
        HiddenApi.Package.mSignatures.set(parsedPackage, signatures);
    }
}
