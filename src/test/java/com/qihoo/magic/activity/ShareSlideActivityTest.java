package com.qihoo.magic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.LinearLayout;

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

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ShareSlideActivityTest {
    private static final ComponentName WHATSAPP = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");

    @Before
    public void setUp() throws Exception {
        addImageTarget(WHATSAPP);
    }

    /** An app on the device with an activity that takes images sent to it. */
    private static void addImageTarget(ComponentName activity) throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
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

    @Test
    public void withoutTheShareImageTheTargetGetsTheTextAlone() {
        // storage permission never granted: the copy made at the app's start is not there
        assertTrue(new File(Environment.getExternalStorageDirectory(), "belvatia/share.jpg").delete());
        Activity share = Robolectric.buildActivity(ShareSlideActivity.class).setup().get();
        Intent sent = tapFirstTarget(share);
        assertEquals(WHATSAPP, sent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(share.getString(R.string.gs), sent.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.isFinishing());
    }

    @Test
    public void pagesThatShrankWhileAwayShowAPageInRangeWithItsDotLit() throws Exception {
        // WhatsApp and 16 more image targets: 17 targets fill 3 pages of 8
        for (int i = 0; i < 16; i++) {
            addImageTarget(new ComponentName("com.example.share" + i, "com.example.share" + i + ".Send"));
        }
        ActivityController<ShareSlideActivity> screen = Robolectric.buildActivity(ShareSlideActivity.class).setup();
        ShareSlideActivity share = screen.get();
        ViewPager pager = share.findViewById(R.id.hp);
        LinearLayout dots = share.findViewById(R.id.hq);
        assertEquals(3, dots.getChildCount());
        for (int page = 0; page < 2; page++) {
            swipeLeft(share, pager);
        }
        assertEquals(2, pager.getCurrentItem());

        screen.pause().stop();
        for (int i = 0; i < 8; i++) {
            shadowOf(share.getPackageManager()).deletePackage("com.example.share" + i);
        }
        screen.restart().start().resume();
        ShadowLooper.idleMainLooper();

        assertEquals(2, dots.getChildCount());
        assertEquals(1, pager.getCurrentItem());
        Drawable.ConstantState lit = share.getDrawable(R.drawable.ec).getConstantState();
        assertEquals(lit, dots.getChildAt(1).getBackground().getConstantState());
        assertNotEquals(lit, dots.getChildAt(0).getBackground().getConstantState());
    }

    /** A finger drawn across the pager from near its right edge to near its left, one move per frame. */
    private static void swipeLeft(Activity share, View pager) {
        int[] at = new int[2];
        pager.getLocationOnScreen(at);
        float y = at[1] + pager.getHeight() / 2f;
        float from = at[0] + pager.getWidth() * 0.9f;
        float to = at[0] + pager.getWidth() * 0.1f;
        long down = SystemClock.uptimeMillis();
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent touch = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, from + (to - from) * step / 10, y, 0);
            share.getWindow().getDecorView().dispatchTouchEvent(touch);
            touch.recycle();
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void assertTapOnFirstTargetSharesTheImage(Activity share) {
        Intent sent = tapFirstTarget(share);
        assertEquals(WHATSAPP, sent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(image);
        assertEquals("share.jpg", image.getLastPathSegment());
    }

    /** A finger's tap on the first target of the page shown; returns the share it starts. */
    private static Intent tapFirstTarget(Activity share) {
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
        return shadowOf(share).getNextStartedActivity();
    }
}
