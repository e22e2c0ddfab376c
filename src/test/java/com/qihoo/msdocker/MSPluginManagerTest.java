package com.qihoo.msdocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.dralerio.droidplugin.pm.IPackageInstallCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;

import info.cloneapp.belvatia.arm64.R;
import unnamed.MainScreenTest;

@RunWith(RobolectricTestRunner.class)
public class MSPluginManagerTest {

    private static class Done extends IPackageInstallCallback.Stub {
        final CountDownLatch latch = new CountDownLatch(1);
        boolean succeeded;

        @Override
        public void onStarted(String packageName) {
        }

        @Override
        public void onProgress(String packageName, int progress) {
        }

        @Override
        public void onFinished(String packageName, boolean ok) {
            succeeded = ok;
            latch.countDown();
        }
    }

    private static List<String> broadcastActions(Application app) {
        List<String> actions = new ArrayList<String>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.example.chat".equals(intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null)) {
                actions.add(intent.getAction());
            }
        }
        return actions;
    }

    private static final ComponentName MAIN = new ComponentName("com.example.chat", "com.example.chat.MainActivity");

    /** The chat app, installed on the device with a launcher activity. */
    public static void installChatOnDevice(Application app) {
        ShadowPackageManager device = shadowOf(app.getPackageManager());
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.sourceDir = "/data/app/com.example.chat/base.apk";
        device.installPackage(chat);
        device.addActivityIfNotPresent(MAIN);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        device.addIntentFilterForActivity(MAIN, launcher);
    }

    /** A copy of the chat app for this user, once the core's installer has made it. */
    public static void install(MSPluginManager manager, Application app, int userId) throws Exception {
        Done installed = new Done();
        assertEquals(1, manager.installPackageFromSys(app.getPackageManager().getPackageInfo("com.example.chat", 0), userId, installed));
        assertTrue(installed.latch.await(10, TimeUnit.SECONDS));
        assertTrue(installed.succeeded);
    }

    @Test
    public void installsListsLaunchesAndRemovesACopy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installChatOnDevice(app);
        ComponentName main = MAIN;

        MSPluginManager manager = MSDocker.pluginManager();
        assertEquals(-3, manager.startMainActivityByService(new Intent().setComponent(main), null, -1, null, null, 2));

        install(manager, app, 2);
        assertFalse(manager.isInstallerWorking());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(broadcastActions(app).contains(MSPluginManager.ACTION_PACKAGE_ADDED));

        assertEquals(1, manager.getInstalledPackages(0, 2).size());
        assertEquals("com.example.chat", manager.getInstalledPackages(0, 2).get(0).packageName);
        assertNull(manager.getPackageInfo("com.example.chat", 0, 0));

        Intent launch = manager.getLaunchIntentForPackage("com.example.chat", 2);
        assertEquals(main, launch.getComponent());
        Intent stub = launch(manager, launch, 2);
        assertEquals(new ComponentName(app, app.getString(R.string.stub_name_activity) + "0"), stub.getComponent());
        Intent target = stub.getParcelableExtra("com.dralerio.droidplugin.OldIntent");
        assertEquals(main, target.getComponent());
        assertEquals(2, stub.getIntExtra("userId", -1));

        Done removed = new Done();
        manager.deletePackage("com.example.chat", 0, removed, 2);
        assertTrue(removed.latch.await(10, TimeUnit.SECONDS));
        assertTrue(removed.succeeded);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(broadcastActions(app).contains(MSPluginManager.ACTION_PACKAGE_REMOVED));
        assertNull(manager.getPackageInfo("com.example.chat", 0, 2));
        assertEquals(-3, manager.startMainActivityByService(launch, null, -1, null, null, 2));
    }

    /** The process of this stub slot, as the device lists it (the host's own process aside). */
    private static ActivityManager.RunningAppProcessInfo running(String processName, int pid) {
        return new ActivityManager.RunningAppProcessInfo(processName, pid, new String[]{"com.example.chat"});
    }

    /** Launches the copy of this user; the router starts its stub once the main looper runs. */
    private static Intent launch(MSPluginManager manager, Intent launch, int userId) {
        assertEquals(0, manager.startMainActivityByService(launch, null, -1, null, null, userId));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachUsersCopyKeepsItsOwnStubProcessUntilItsKilledProcessIsGone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installChatOnDevice(app);
        MSPluginManager manager = MSDocker.pluginManager();
        install(manager, app, 0);
        install(manager, app, 2);
        Intent launch = manager.getLaunchIntentForPackage("com.example.chat", 0);
        String stubActivity = app.getString(R.string.stub_name_activity);
        String slot0 = app.getPackageName() + ":Plugin0";
        String slot1 = app.getPackageName() + ":Plugin1";

        Intent stub0 = launch(manager, launch, 0);
        assertEquals(stubActivity + "0", stub0.getComponent().getClassName());
        assertEquals(stubActivity + "1", launch(manager, launch, 2).getComponent().getClassName());
        assertEquals(stubActivity + "1", launch(manager, launch, 2).getComponent().getClassName());
        assertEquals(0, manager.getUserIdForProcess(slot0));
        assertEquals(2, manager.getUserIdForProcess(slot1));

        // user 0's copy starts in its slot's process, which the device lists
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(running(slot0, 4200)));
        MainScreenTest.runInSlotProcess(stub0, 4200);
        assertEquals(1, manager.getRunningAppProcesses("com.example.chat", 0).size());
        assertEquals("com.example.chat", manager.getRunningAppProcesses("com.example.chat", 0).get(0).processName);
        assertTrue(manager.getRunningAppProcesses("com.example.chat", 2).isEmpty());

        manager.forceKillApps("com.example.chat", 0);
        shadowOf(Looper.getMainLooper()).idle();
        // the router asks the process to end from a thread of its own
        for (long end = System.currentTimeMillis() + 10000; !ShadowProcess.wasKilled(4200) && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertTrue(ShadowProcess.wasKilled(4200));
        assertEquals(0, manager.getUserIdForProcess(slot0));

        shadowOf(am).setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
        assertTrue(manager.getRunningAppProcesses("com.example.chat", 0).isEmpty());
        assertEquals(-1, manager.getUserIdForProcess(slot0));
        assertEquals(2, manager.getUserIdForProcess(slot1));
    }
}
