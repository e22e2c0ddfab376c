package com.qihoo.cleandroid.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Debug;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.cleandroid.sdk.i.processclear.ProcessClearWhitelistHelper;
import com.qihoo.cleandroid.sdk.processclear.CleanDialogActivity;
import com.qihoo.cleandroid.sdk.processclear.ProcessClearActivity;
import com.qihoo.cleandroid.sdk.processclear.ProcessClearFinishActivity;
import com.qihoo.cleandroid.sdk.processclear.ProcessClearWhitelistActivity;
import com.qihoo.magic.databases.DockerDBProvider;

import info.cloneapp.belvatia.arm64.R;

import unnamed.PluginDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CleanerTest.MemoryShadow.class)
public class CleanerTest {

    /** Robolectric has no getProcessMemoryInfo: a process's PSS is its pid times 10 KB. */
    @Implements(ActivityManager.class)
    public static class MemoryShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].otherPss = pids[i] * 10;
            }
            return infos;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /** Runs com.example.game (2560 KB) and com.whatsapp, which is on the default whitelist. */
    private ShadowActivityManager runApps() {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        String[] packages = {"com.example.game", "com.whatsapp"};
        int[] pids = {256, 300};
        for (int i = 0; i < packages.length; i++) {
            String pkg = packages[i];
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(context.getPackageManager()).installPackage(info);
            processes.add(new ActivityManager.RunningAppProcessInfo(pkg, pids[i], new String[]{pkg}));
        }
        ShadowActivityManager am = shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        am.setProcesses(processes);
        return am;
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void boostKillsWhatIsNotWhitelistedAndShowsTheSizeFreed() throws Exception {
        ShadowActivityManager am = runApps();
        // The clean animation repeats forever; running its frames on their own would move the
        // clock past the result window's 3.2 s auto-close while the activity is set up.
        ShadowChoreographer.setPaused(true);
        CleanDialogActivity activity = Robolectric.setupActivity(CleanDialogActivity.class);
        waitUntil(() -> activity.findViewById(R.id.jg) != null);

        // whatsapp comes last, so it would be the last package killed if it were killed.
        assertEquals("com.example.game", am.getBackgroundPackage());
        String text = ((TextView) activity.findViewById(R.id.jg)).getText().toString();
        assertTrue(text, text.endsWith("2.50MB"));
    }

    @Test
    public void whitelistedAppSurvivesAClear() throws Exception {
        ShadowActivityManager am = runApps();
        ProcessClearActivity activity = Robolectric.setupActivity(ProcessClearActivity.class);
        waitUntil(() -> activity.findViewById(R.id.ju).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.jx).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(ProcessClearFinishActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("com.example.game", am.getBackgroundPackage());
    }

    @Test
    public void whitelistScreenSavesAnAddedApp() throws Exception {
        runApps();
        ProcessClearWhitelistActivity activity = Robolectric.setupActivity(ProcessClearWhitelistActivity.class);
        waitUntil(() -> activity.findViewById(R.id.k3).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.k7).performClick();
        ListView list = activity.findViewById(R.id.k5);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        activity.findViewById(R.id.k7).performClick();
        activity.finish();

        assertTrue(ProcessClearWhitelistHelper.getSavedWhitelist(context).contains("com.example.game"));
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isWhitelistChanged", false));
    }

    @Test
    public void backInAddModeDiscardsACheckedCopy() throws Exception {
        runApps();
        // a copy of the game, not whitelisted (clean_flag 0); the records' provider serves only its
        // own package, which Robolectric leaves unset
        DockerDBProvider records = Robolectric.setupContentProvider(DockerDBProvider.class, PluginDbHelper.AUTHORITY);
        shadowOf(records).setCallingPackage(context.getPackageName());
        ContentValues copy = new ContentValues();
        copy.put("package_name", "com.example.game");
        copy.put("groupid", 1);
        copy.put("mutiple_name", "Game copy");
        context.getContentResolver().insert(PluginDbHelper.PluginsContract.CONTENT_URI, copy);
        ProcessClearWhitelistActivity activity = Robolectric.setupActivity(ProcessClearWhitelistActivity.class);
        waitUntil(() -> activity.findViewById(R.id.k3).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.k7).performClick();
        ListView list = activity.findViewById(R.id.k5);
        shadowOf(list).populateItems();
        ArrayList<View> rows = new ArrayList<>();
        list.findViewsWithText(rows, "Game copy", View.FIND_VIEWS_WITH_TEXT);
        shadowOf(list).performItemClick(list.getPositionForView(rows.get(0)));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        // back left add mode without saving: the delete-mode list lacks the copy, its record is unchanged
        assertFalse(activity.isFinishing());
        shadowOf(list).populateItems();
        rows.clear();
        list.findViewsWithText(rows, "Game copy", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(0, rows.size());
        try (Cursor whitelisted = context.getContentResolver().query(PluginDbHelper.PluginsContract.CONTENT_URI,
                new String[]{"groupid"}, "clean_flag=1", null, null)) {
            assertEquals(0, whitelisted.getCount());
        }
    }
}
