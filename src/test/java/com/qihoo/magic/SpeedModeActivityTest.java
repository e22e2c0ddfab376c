package com.qihoo.magic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.qihoo.msdocker.MSDocker;
import com.qihoo.msdocker.MSPluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import info.cloneapp.belvatia.arm64.R;
import unnamed.BottomBarDialog;
import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class SpeedModeActivityTest {

    /** Waits (up to 10 s) until the Google copy is there or gone, as the screen's work leaves it. */
    private static void waitForGoogleCopy(MSPluginManager manager, boolean installed) {
        long end = SystemClock.uptimeMillis() + 10000;
        while (manager.isPluginApp("com.google.android.gms", 0) != installed && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void speedModeRemovesAndRestoresTheGoogleCopies() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        gms.applicationInfo.sourceDir = "/data/app/com.google.android.gms/base.apk";
        shadowOf(app.getPackageManager()).installPackage(gms);
        MSPluginManager manager = MSDocker.pluginManager();
        manager.manualInstallGoogleFramework();
        waitForGoogleCopy(manager, true);
        assertTrue(manager.isPluginApp("com.google.android.gms", 0));

        SpeedModeActivity screen = Robolectric.buildActivity(SpeedModeActivity.class).setup().get();
        screen.findViewById(R.id.hv).performClick();
        ((BottomBarDialog) ShadowDialog.getLatestDialog()).getBottomBar().getButtonOK().performClick();
        waitForGoogleCopy(manager, false);
        assertFalse(manager.isPackageInstalled("com.google.android.gms", 0));
        assertTrue(PrefsHelper.getPrefs(null).getBoolean("speed_mode_set", false));

        screen.findViewById(R.id.hv).performClick();
        waitForGoogleCopy(manager, true);
        assertTrue(manager.isPluginApp("com.google.android.gms", 0));
        assertFalse(PrefsHelper.getPrefs(null).getBoolean("speed_mode_set", true));
    }
}
