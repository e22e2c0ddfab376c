package com.qihoo.magic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.qihoo.magic.AboutActivity;

import info.cloneapp.belvatia.arm64.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * The thanks screen, opened by a touch on its row of the about screen at a phone's size, shows the
 * thanks page; without a network it shows the error view, and its retry loads the page once the
 * network is back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SpecialThanksActivityTest {
    private static final String PAGE = "https://pages.example/fe/app/2017/12/special_thanks.html?name=BelvaTia-64Bit";

    @Test
    public void offlineShowsTheErrorAndRetryLoadsTheThanksPage() {
        ConnectivityManager cm = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(cm);
        NetworkInfo online = cm.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        tap(about.findViewById(R.id.dx));
        Intent opened = shadowOf(about).getNextStartedActivity();
        assertNotNull("the touch opened nothing", opened);
        assertEquals(SpecialThanksActivity.class.getName(), opened.getComponent().getClassName());
        SpecialThanksActivity thanks = Robolectric.buildActivity(SpecialThanksActivity.class,
                opened).setup().get();
        WebView web = thanks.findViewById(R.id.ei);
        assertEquals(View.VISIBLE, thanks.findViewById(R.id.ek).getVisibility());
        assertEquals(View.GONE, thanks.findViewById(R.id.eh).getVisibility());
        assertNull(shadowOf(web).getLastLoadedUrl());

        network.setActiveNetworkInfo(online);
        tap(thanks.findViewById(R.id.el));
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, thanks.findViewById(R.id.eh).getVisibility());
        assertEquals(View.GONE, thanks.findViewById(R.id.ek).getVisibility());
        assertEquals(View.VISIBLE, thanks.findViewById(R.id.ej).getVisibility());

        // the page's end hides the progress bar
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        assertEquals(View.GONE, thanks.findViewById(R.id.ej).getVisibility());

        tap(thanks.findViewById(R.id.dt));
        assertTrue(thanks.isFinishing());
    }

    /** A finger down and up at the centre of the view, as the screen delivers it to the window. */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View decor = view.getRootView();
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            decor.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
