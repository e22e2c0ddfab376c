package com.qihoo.magic.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.qihoo.magic.MainTabActivity;
import com.qihoo.magic.theme.activity.ThemeInfoActivity;
import com.sun.net.httpserver.HttpServer;

import info.cloneapp.belvatia.arm64.R;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.PrefsHelper;
import unnamed.ThemeConfig;
import unnamed.ViewStyler;

@RunWith(RobolectricTestRunner.class)
public class ThemeDownloadTest {

    @Test
    public void themeIsDownloadedFromTheServerAndApplied() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("drawer_about.png"));
            out.write(new byte[2048]);
        }
        final byte[] zipBytes = zip.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().endsWith(".zip") ? zipBytes : new byte[2048];
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            for (int i = 0; i < ThemeConfig.alternatePreviewUrls.length; i++) {
                ThemeConfig.alternatePreviewUrls[i] = base + "blue" + i + ".png";
            }
            ThemeConfig.themeDownloadUrls[0] = base + "theme_deepblue.zip";

            Activity info = Robolectric.buildActivity(ThemeInfoActivity.class,
                    new Intent().putExtra("selected_theme_name", "blue_theme")).setup().get();
            RecyclerView list = info.findViewById(R.id.hx);
            for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 3; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(3, list.getAdapter().getItemCount());

            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rr).performClick();
            for (int i = 0; i < 100 && !info.isFinishing(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }

            assertEquals("blue_theme", PrefsHelper.getPrefs().getString("theme_name", null));
            assertEquals("theme_deepblue", PrefsHelper.getPrefs().getString("theme_file_name", null));
            assertNotNull(ViewStyler.getThemeImage(RuntimeEnvironment.getApplication(), "drawer_about"));
            assertEquals(MainTabActivity.class.getName(),
                    shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop(0);
        }
    }
}
