package com.qihoo.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
