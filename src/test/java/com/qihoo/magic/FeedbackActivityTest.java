package com.qihoo.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import info.cloneapp.belvatia.arm64.R;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import unnamed.FeedbackHelper;
import unnamed.PluginDbHelper;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void feedbackGoesToTheServerAndItsReplyIsShown() throws Exception {
        final AtomicReference<String> request = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            request.set(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery());
            byte[] body = "{\"errno\":5,\"errmsg\":\"thanks, seen already\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            FeedbackHelper.feedbackHost = "127.0.0.1:" + server.getAddress().getPort();
            sendAndWaitForToast();
            assertEquals("thanks, seen already", ShadowToast.getTextOfLatestToast());
            String sent = URLDecoder.decode(request.get(), "UTF-8");
            assertTrue(sent, sent.startsWith("/care/upload?"));
            assertTrue(sent, sent.contains("the copy does not start"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aFailedSendShowsTheGeneralError() throws Exception {
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            FeedbackHelper.feedbackHost = "127.0.0.1:" + closed.getLocalPort();
        }
        // A copy still listed although its app has left the device.
        ContentValues copy = new ContentValues();
        copy.put("package_name", "com.example.gone");
        copy.put("groupid", 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(PluginDbHelper.PluginsContract.CONTENT_URI, copy);
        Activity feedback = sendAndWaitForToast();
        assertEquals(feedback.getString(R.string.e4), ShadowToast.getTextOfLatestToast());
    }

    /** Types a report on the feedback screen, sends it and waits for the screen's toast. */
    private static Activity sendAndWaitForToast() throws InterruptedException {
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.ey)).setText("the copy does not start");
        feedback.findViewById(R.id.f1).performClick();

        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return feedback;
    }

    @Test
    public void theCategoryThatNeedsNoContactTurnsTheContactFieldOff() {
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText contact = feedback.findViewById(R.id.f0);
        assertTrue(contact.isEnabled());

        feedback.findViewById(R.id.ez).performClick();
        ShadowLooper.idleMainLooper();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(feedback.getWindowManager())).getViews();
        ListView open = findList(windows.get(windows.size() - 1));
        for (int i = 0; i < open.getChildCount(); i++) {
            TextView row = open.getChildAt(i).findViewById(R.id.td);
            if (feedback.getString(R.string.at).equals(row.getText().toString())) {
                open.performItemClick(open.getChildAt(i), i, i);
            }
        }
        ShadowLooper.idleMainLooper();
        assertFalse(contact.isEnabled());
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
