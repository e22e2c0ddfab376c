package com.qihoo.magic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import com.qihoo.magic.AboutActivity;

import info.cloneapp.belvatia.arm64.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * The thanks screen, opened from the about screen, shows the thanks page; without a network it
 * shows the error view, and its retry loads the page once the network is back.
 */
@RunWith(RobolectricTestRunner.class)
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
        about.findViewById(R.id.dx).performClick();
        SpecialThanksActivity thanks = Robolectric.buildActivity(SpecialThanksActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        WebView web = thanks.findViewById(R.id.ei);
        assertEquals(View.VISIBLE, thanks.findViewById(R.id.ek).getVisibility());
        assertEquals(View.GONE, thanks.findViewById(R.id.eh).getVisibility());
        assertNull(shadowOf(web).getLastLoadedUrl());

        network.setActiveNetworkInfo(online);
        thanks.findViewById(R.id.el).performClick();
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, thanks.findViewById(R.id.eh).getVisibility());
        assertEquals(View.GONE, thanks.findViewById(R.id.ek).getVisibility());
        assertEquals(View.VISIBLE, thanks.findViewById(R.id.ej).getVisibility());

        // the page's end hides the progress bar
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        assertEquals(View.GONE, thanks.findViewById(R.id.ej).getVisibility());

        thanks.findViewById(R.id.dt).performClick();
        assertTrue(thanks.isFinishing());
    }
}
