package com.qihoo.magic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

import info.cloneapp.belvatia.arm64.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ShareSlideActivityTest {
    private static final ComponentName WHATSAPP = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");

    @Before
    public void setUp() throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(WHATSAPP);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(WHATSAPP, filter);
    }

    @Test
    public void chosenTargetGetsTheShareImage() {
        Activity share = Robolectric.buildActivity(ShareSlideActivity.class).setup().get();
        assertTapOnFirstTargetSharesTheImage(share);
    }

    @Test
    public void screenLeftWithTheHomeKeyIsSavedAndShowsItsTargetsWhenItComesBack() {
        ActivityController<ShareSlideActivity> screen = Robolectric.buildActivity(ShareSlideActivity.class).setup();
        screen.pause().stop();
        Bundle saved = new Bundle();
        screen.saveInstanceState(saved);
        // the system keeps the saved state in a parcel
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.recycle();
        screen.restart().start().resume();
        assertTapOnFirstTargetSharesTheImage(screen.get());
    }

    private static void assertTapOnFirstTargetSharesTheImage(Activity share) {
        ShadowLooper.idleMainLooper();
        GridView targets = share.findViewById(R.id.us);
        View first = targets.getChildAt(0);
        int[] at = new int[2];
        first.getLocationOnScreen(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            MotionEvent touch = MotionEvent.obtain(now, now, action, at[0] + first.getWidth() / 2f, at[1] + first.getHeight() / 2f, 0);
            share.getWindow().getDecorView().dispatchTouchEvent(touch);
            touch.recycle();
        }
        ShadowLooper.idleMainLooper(ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS);

        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(WHATSAPP, sent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(image);
        assertEquals("share.jpg", image.getLastPathSegment());
    }
}
