package lanrovex;

import com.dralerio.droidplugin.PluginApplication;

/**
 * Which copies may not be woken in the background: while the power mode is on, the copies of the
 * users it applies to (see PowerModeUtils), except the Google packages that it keeps.
 */
final class PackageRestrictions {

    static boolean isRestricted(String packageName, int userId) {
        if (PowerModeUtils.isPowerDisabled(userId)
                || PowerModeUtils.getPowerMode(PluginApplication.getAppContext()) == 0) {
            return false;
        }
        return !PackageFilters.googleServicePackages.contains(packageName)
                && !PackageFilters.googlePlayPackages.contains(packageName);
    }
}
