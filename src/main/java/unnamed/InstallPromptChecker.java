/*
 * Reports whether the target package still appears uninstalled, caching a positive install result
 * in preferences and in a static flag.
 */
package unnamed;

import com.qihoo.magic.DockerApplication;

public class InstallPromptChecker {

    private static final String TAG = InstallPromptChecker.class.getName();

    private static boolean needsCheck = true;

    static {
        shouldPromptInstall();
    }

    public static boolean shouldPromptInstall() {
        if (needsCheck) {
            boolean installed = true;
            // Once the package has been seen installed, the stored preference skips later package
            // queries and the flag stays false for the rest of the process.
            if (!PrefsHelper.get("key_app_installed_flag", false)) {
                installed = PackageInstallChecker.isPackageInstalled(DockerApplication.getAppContext(), "key.manager.gb.app");
                PrefsHelper.put("key_app_installed_flag", installed);
            }

            needsCheck = !installed;
        }

        return needsCheck;
    }
}
