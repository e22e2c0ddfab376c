package com.qihoo.magic.favor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.qihoo.magic.FeedbackActivity;

import info.cloneapp.belvatia.arm64.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.FavorUtil;
import unnamed.PrefsHelper;

/**
 * The rate-us screen, opened by "YES" in the main screen's enjoy dialog: rate sends the user to the
 * store page, the close mark postpones the prompt, and a decline leads to the feedback screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FavorableCommentActivityTest {

    /** Opens the screen as the main screen does: the enjoy dialog's YES button. */
    private static FavorableCommentActivity openFromEnjoyDialog() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FavorUtil.showFavorDialog(host);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(FavorableCommentActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(FavorableCommentActivity.class, started).setup().get();
    }

    @Test
    public void rateOpensTheStorePageAndEndsThePrompt() {
        FavorableCommentActivity screen = openFromEnjoyDialog();
        screen.findViewById(R.id.ex).performClick();

        Intent market = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + screen.getPackageName(), market.getDataString());
        assertEquals(3, PrefsHelper.getPrefs(null).getInt("favor_state", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closeMarkPostponesThePrompt() {
        FavorableCommentActivity screen = openFromEnjoyDialog();
        screen.findViewById(R.id.eq).performClick();

        assertEquals(1, PrefsHelper.getPrefs(null).getInt("favor_state", 0));
        assertNotEquals(0L, PrefsHelper.getPrefs(null).getLong("favor_active_time", 0L));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void declineThenAcceptOpensFeedback() {
        FavorableCommentActivity screen = openFromEnjoyDialog();
        screen.findViewById(R.id.f).performClick();
        assertEquals(screen.getString(R.string.ga), ((android.widget.Button) screen.findViewById(R.id.g)).getText().toString());

        screen.findViewById(R.id.g).performClick();
        Intent feedback = shadowOf(screen).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
