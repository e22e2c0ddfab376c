package com.qihoo360.mobilesafe.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.qihoo360.mobilesafe.update.impl.UpdateService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PrefsHelper;
import unnamed.UpgradePrefs;

@RunWith(RobolectricTestRunner.class)
public class UpdateScreenTest {

    @Test
    public void updateFoundFillsPrefsDeliversFilesAndTellsMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final File served = Files.createTempDirectory("update_server").toFile();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(new File(served, exchange.getRequestURI().getPath()).toPath());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        write(new File(served, "white_list.conf"), "{\"apps\":[\"com.whatsapp\"]}");
        write(new File(served, "update"), "{\"version\":\"international-mochatalways-1.0.4.1030\",\"desc\":\"Faster start\","
                + "\"size\":2048,\"force\":0,\"files\":[{\"name\":\"white_list.conf\",\"url\":\"" + base + "/white_list.conf\"}]}");
        PrefsHelper.getPreferences("UpgradePrefs").edit().putString("update_server", base + "/update").commit();

        UpdateScreen.startSilentUpdate();
        Intent request = shadowOf(app).getNextStartedService();
        while (!UpdateService.class.getName().equals(request.getComponent().getClassName())) {
            request = shadowOf(app).getNextStartedService(); // the application's start asks for the core first
        }
        Robolectric.buildService(UpdateService.class, request).create().startCommand(0, 1);
        for (int i = 0; i < 400 && !sent(app, "ACTION_SILENCE_UPDATE_ON_FILE_DOWNLOADED"); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);

        assertTrue(sent(app, "ACTION_SILENCE_UPDATE_ON_FILE_DOWNLOADED"));
        assertEquals("international-mochatalways-1.0.4.1030", UpgradePrefs.getVersion());
        assertEquals("Faster start", UpgradePrefs.getDescription());
        assertEquals(0, UpgradePrefs.getUpdateStatus());
        assertEquals("{\"apps\":[\"com.whatsapp\"]}",
                new String(Files.readAllBytes(new File(app.getFilesDir(), "white_list.conf").toPath()), StandardCharsets.UTF_8));
    }

    private static boolean sent(Application app, String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
