package com.qihoo.magic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.GridView;

import info.cloneapp.belvatia.arm64.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShareSlideActivityTest {

    @Test
    public void chosenTargetGetsTheShareImage() throws Exception {
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(whatsapp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(whatsapp, filter);
        android.os.Environment.getExternalStorageDirectory().mkdirs();

        Activity share = Robolectric.buildActivity(ShareSlideActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        GridView targets = share.findViewById(R.id.us);
        targets.performItemClick(targets.getChildAt(0), 0, 0);

        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(whatsapp, sent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(image);
        assertEquals("share.jpg", image.getLastPathSegment());
    }
}
