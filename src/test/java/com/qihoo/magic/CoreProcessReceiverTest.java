package com.qihoo.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;

import com.dralerio.droidplugin.stub.ReceiverStub;
import com.qihoo.msdocker.MSDocker;
import com.qihoo.msdocker.MSPluginManagerTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class CoreProcessReceiverTest {

    @Test
    public void screenOnReportsAndShowsNewerPushNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Files.write(new File(app.getFilesDir(), "push_config.dat").toPath(), ("{\"notify\":{\"enabled\":true,\"type\":2,"
                + "\"title\":\"New themes\",\"content\":\"Have a look\",\"dest\":\"\",\"url\":\"https://example.com/themes\"}}")
                .getBytes(StandardCharsets.UTF_8));

        new CoreProcessReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));

        assertTrue(PrefsHelper.getPreferences().getLong("stat_report_timestamp_auto_report", 0) > 0);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(manager).getNotification(179912);
        assertNotNull(notice);
        assertEquals("New themes", shadowOf(notice).getContentTitle());
        assertTrue(PrefsHelper.getPreferences(null).getLong("push_notify_timestamp", 0) > 0);
    }

    @Test
    public void chatBackupBroadcastGoesToTheCopysReceiverInItsStubProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MSPluginManagerTest.installChatOnDevice(app);
        ActivityInfo backup = new ActivityInfo();
        backup.packageName = "com.example.chat";
        backup.name = "com.example.chat.BackupReceiver";
        backup.processName = backup.packageName;
        backup.applicationInfo = app.getPackageManager().getApplicationInfo(backup.packageName, 0);
        ShadowPackageManager device = shadowOf(app.getPackageManager());
        device.addOrUpdateReceiver(backup);
        device.addIntentFilterForReceiver(new ComponentName(backup.packageName, backup.name), new IntentFilter("MMBakchatServiceStart"));
        MSPluginManagerTest.install(MSDocker.pluginManager(), app, 0);

        new CoreProcessReceiver().onReceive(app, new Intent("MMBakchatServiceStart"));

        Intent stub = null;
        for (int i = 0; i < 250 && stub == null; i++) {
            Thread.sleep(20);
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if (sent.getComponent() != null) {
                    stub = sent;
                }
            }
        }
        assertEquals(ReceiverStub.Plugin0.class.getName(), stub.getComponent().getClassName());
        assertEquals(backup.name, stub.getStringExtra("com.dralerio.droidplugin.peceiver"));
        assertEquals("MMBakchatServiceStart", ((Intent) stub.getParcelableExtra("com.dralerio.droidplugin.OldIntent")).getAction());
    }
}
