package lanrovex;

import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.List;

/**
 * The hidden package parser in its API 14-20 form, with the parsed package and component fields.
 */
public class HiddenApi {
    public static Class Class = RefClass.init(HiddenApi.class, "android.content.pm.PackageParser");
    @MethodParams(String.class)
    public static RefConstructor ctor;
    @MethodParams({File.class, String.class, DisplayMetrics.class, int.class})
    public static RefMethod<Object> parsePackage;
    public static RefMethod<Boolean> collectCertificates;
    public static RefStaticMethod<PackageInfo> generatePackageInfo;
    public static RefStaticMethod<ApplicationInfo> generateApplicationInfo;
    public static RefStaticMethod<ActivityInfo> generateActivityInfo;
    public static RefStaticMethod<ServiceInfo> generateServiceInfo;
    public static RefStaticMethod<ProviderInfo> generateProviderInfo;
    /**
     * Static in the parser; the callers pass the parsed package as the (ignored) receiver.
     */
    public static RefMethod<PermissionGroupInfo> generatePermissionGroupInfo;
    public static RefMethod<PermissionInfo> generatePermissionInfo;

    public static class Package {
        public static Class Class = RefClass.init(Package.class, "android.content.pm.PackageParser$Package");
        public static RefField<List> activities;
        public static RefField<List> services;
        public static RefField<List> providers;
        public static RefField<List> permissions;
        public static RefField<List> permissionGroups;
        public static RefField<List<String>> requestedPermissions;
        public static RefField<List> receivers;
        public static RefField<String> packageName;
        public static RefField<Signature[]> mSignatures;
    }

    public static class Component {
        public static Class Class = RefClass.init(Component.class, "android.content.pm.PackageParser$Component");
        public static RefField<String> className;
        public static RefField<List<IntentFilter>> intents;
    }
}
