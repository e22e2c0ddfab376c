package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that decide which installed apps the add screen offers to copy. */
@RunWith(RobolectricTestRunner.class)
public class PackageFilterTest {

    @Test
    public void onlyLaunchableUserAppsQualify() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(PackageFilter.isLaunchableUserApp(launchable(app, "com.whatsapp", 0), app));
        assertFalse(PackageFilter.isLaunchableUserApp(launchable(app, "com.android.settings", ApplicationInfo.FLAG_SYSTEM), app));
        assertFalse(PackageFilter.isLaunchableUserApp(launchable(app, "com.android.chrome",
                ApplicationInfo.FLAG_UPDATED_SYSTEM_APP), app));
        assertFalse(PackageFilter.isLaunchableUserApp(info("com.example.service", 0), app));
        assertTrue(PackageFilter.isOwnPackage(info(app.getPackageName().toUpperCase(), 0), app));
    }

    @Test
    public void googleFrameworkIsNeverANonCorePackage() {
        assertTrue(PackageFilter.isGooglePackageName("com.google.android.gms"));
        assertFalse(PackageFilter.isNonCoreGooglePackage(info("com.google.android.gms", 0)));
        assertFalse(PackageFilter.isNonCoreGooglePackage(info("com.google.android.gsf", 0)));
        assertTrue(PackageFilter.isNonCoreGooglePackage(info("com.android.vending", 0)));
        assertFalse(PackageFilter.isGooglePackage(info("com.whatsapp", 0)));
    }

    private static PackageInfo launchable(Application app, String pkg, int flags) {
        PackageInfo info = info(pkg, flags);
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, launcher);
        return info;
    }

    private static PackageInfo info(String pkg, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        return info;
    }
}
