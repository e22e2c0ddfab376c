/*
 * Classifies packages by system and updated-system flags, launchability, identity with the app
 * itself, and membership in a fixed list of Google package names compared case-insensitively. It
 * also rewrites the mutiple_name column of the plugin content provider for one package and group.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.qihoo.magic.DockerApplication;

import java.util.HashMap;

public class PackageFilter {
    /**
     * Order matters: isNonCoreGooglePackage skips the first three entries and matches index 3
     * onward only.
     */
    private static final String[] GOOGLE_PACKAGES = new String[] {
        "com.google.android.gsf",
        "com.google.android.gsf.login",
        "com.google.android.gms",
        "com.google.android.configupdater",
        "com.google.android.setupwizard",
        "com.android.vending",
        "com.google.android.play.games",
        "com.google.android.partnersetup",
        "com.google.android.onetimeinitializer",
        "com.google.android.contacts",
        "com.google.android.syncadapters.contacts"
    };

    /**
     * Public and mutable; this class only seeds it with one entry.
     */
    public static HashMap<String, Boolean> flaggedPackages = new HashMap<String, Boolean>();
    static {
        flaggedPackages.put("com.meizu.gamecenter.service", false);
    }

    public static boolean isSystemApp(PackageInfo pInfo) {
        return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    public static boolean isUpdatedSystemApp(PackageInfo pInfo) {
        return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
    }

    /**
     * Needs a launch intent and neither system flag; an updated preinstalled app with a launcher
     * icon is still excluded.
     */
    public static boolean isLaunchableUserApp(PackageInfo packageInfo, Context context) {
        return (context.getPackageManager().getLaunchIntentForPackage(packageInfo.packageName) != null
                && !isSystemApp(packageInfo)
                && !isUpdatedSystemApp(packageInfo));
    }

    public static boolean isOwnPackage(PackageInfo packageInfo, Context context) {
        return packageInfo.packageName.equalsIgnoreCase(context.getPackageName());
    }

    public static boolean isGooglePackageName(String packageName) {
        for (int i = 0; i < GOOGLE_PACKAGES.length; i += 1) {
            if (GOOGLE_PACKAGES[i].equalsIgnoreCase(packageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same check as isGooglePackageName on packageInfo.packageName.
     */
    public static boolean isGooglePackage(PackageInfo packageInfo) {
        for (int i = 0; i < GOOGLE_PACKAGES.length; i += 1) {
            if (GOOGLE_PACKAGES[i].equalsIgnoreCase(packageInfo.packageName)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isNonCoreGooglePackage(PackageInfo packageInfo) {
        // Example: com.google.android.gms sits at index 2 and gives false; com.android.vending at
        // index 5 gives true.
        for (int i = GOOGLE_PACKAGES.length - 1; i >= 3; i -= 1) {
            if (GOOGLE_PACKAGES[i].equalsIgnoreCase(packageInfo.packageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Updates rows matching both package_name and groupid, the group passed as a string argument;
     * the count of changed rows is ignored, so no match changes nothing silently.
     */
    public static void updateMultipleName(String packageName, String multiName, int group) {
        String where = String.format("%s=? and %s=?",
                "package_name",
                "groupid");
        String[] whereArg = {packageName, String.valueOf(group)};

        ContentValues values = new ContentValues();
        values.put("mutiple_name", multiName);
        DockerApplication.getAppContext().getContentResolver().update(
                PluginDbHelper.PluginsContract.CONTENT_URI, values, where, whereArg);
    }
}
