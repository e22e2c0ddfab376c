package com.qihoo.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.BottomBarDialog;
import unnamed.PrefsHelper;

/**
 * After a copy of an app that needs the Google services has opened while speed mode (which removes
 * them) is on, the tip offers to go to the speed mode screen to turn it off.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedEmptyTipActivityTest {

    @Test
    public void tipAfterLaunchLeadsToSpeedMode() {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        SpeedEmptyTipActivity.startIfNeeded(launcher, "com.google.android.youtube");
        assertNull(shadowOf(launcher).getNextStartedActivity());

        PrefsHelper.getPrefs(null).edit().putBoolean("speed_mode_set", true).commit();
        SpeedEmptyTipActivity.startIfNeeded(launcher, "com.google.android.youtube");
        Intent tip = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SpeedEmptyTipActivity.class.getName(), tip.getComponent().getClassName());

        SpeedEmptyTipActivity screen = Robolectric.buildActivity(SpeedEmptyTipActivity.class, tip).setup().get();
        ((BottomBarDialog) ShadowDialog.getLatestDialog()).getBottomBar().getButtonOK().performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SpeedModeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
