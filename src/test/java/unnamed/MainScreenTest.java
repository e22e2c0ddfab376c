package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;

import com.dralerio.droidplugin.PluginApplication;
import com.dralerio.droidplugin.stub.ActivityStub;
import com.qihoo.cleandroid.sdk.processclear.CleanDialogActivity;
import com.qihoo.magic.AboutActivity;
import com.qihoo.magic.AddAnimationActivity;
import com.qihoo.magic.JumpBridge;
import com.qihoo.magic.MainTabActivity;
import com.qihoo.magic.data.ApkItem;
import com.qihoo.magic.SpeedEmptyTipActivity;
import com.qihoo.magic.data.PackageItem;
import com.qihoo.magic.databases.DockerDBProvider;
import com.qihoo.magic.ui.DragGridView;
import com.qihoo.magic.view.HelpActivity;
import com.qihoo.msdocker.MSDocker;
import com.qihoo360.mobilesafe.opt.shortcut.ClearShortCutActivity;

import info.cloneapp.belvatia.arm64.R;
import lanrovex.DockerInitializer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The jobs of the main screen's grid: launch a copy, add one, make and use its home-screen
 * shortcut, remove it, and open the other screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainScreenTest {
    private static final String PKG = "com.example.chat";
    private static final ComponentName MAIN = new ComponentName(PKG, PKG + ".MainActivity");

    private Application app;
    private MainTabActivity main;
    private DragGridView grid;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the records' provider serves only its own package, which Robolectric leaves unset
        DockerDBProvider records = Robolectric.setupContentProvider(DockerDBProvider.class, PluginDbHelper.AUTHORITY);
        shadowOf(records).setCallingPackage(app.getPackageName());
        install(PKG, "Chat");
        // a device gives every package its native library folder; Robolectric leaves this app's unset
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.nativeLibraryDir = "/data/app/" + app.getPackageName() + "/lib/arm64";

        // each test is a fresh start of the app's process, which reads the white list once
        ReflectionHelpers.setStaticField(WhiteList.class, "instance", null);
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        grid = main.findViewById(R.id.pv);
    }

    @Test
    public void tapOnACopyStartsItInTheContainer() {
        addCopy();
        waitForCells(1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertStartsTheCopy();
    }

    @Test
    public void theCopysActivityInItsSlotProcessTellsTheGridThatLaunchedIt() throws Exception {
        String snapchat = "com.snapchat.android";
        install(snapchat, "Snapchat");
        assertTrue(UserPluginHelper.installFromSystem(app, snapchat, 0, null));
        waitForCells(1);
        PrefsHelper.getPrefs(null).edit().putBoolean("speed_mode_set", true).commit();
        // the launch animation's frames would otherwise move the clock on at each idle
        ShadowChoreographer.setPaused(true);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent stub = started(null);
        assertEquals(snapchat, ((Intent) stub.getParcelableExtra("com.dralerio.droidplugin.OldIntent")).getComponent().getPackageName());
        Dialog launching = ShadowDialog.getLatestDialog();
        assertTrue(launching.isShowing());

        runInSlotProcess(stub, 4200);
        idle(100);
        assertFalse(launching.isShowing());
        started(SpeedEmptyTipActivity.class);

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle(100);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void plusListsTheInstalledAppsAndThePickedOneBecomesACopy() {
        addThroughTheAddScreen(PKG);
        waitForCells(1);
        assertTrue(MSDocker.pluginManager().isPackageInstalled(PKG, 0));
        assertEquals(PKG, UserPluginHelper.getPluginList(app).get(0).packageName);
    }

    @Test
    public void aSecondCopyOfWhatsAppIsAddedThroughTheAddScreen() {
        install("com.whatsapp", "WhatsApp");
        assertTrue(UserPluginHelper.installFromSystem(app, "com.whatsapp", 0, null));
        waitForCells(1);
        addThroughTheAddScreen("com.whatsapp");
        waitForCells(2);
        assertEquals("WhatsApp2", ((ApkItem) grid.getAdapter().getItem(1)).title);
        assertEquals(1, ((ApkItem) grid.getAdapter().getItem(1)).userId);
    }

    @Test
    public void dropOnTheShortcutZoneMakesAShortcutThatStartsTheCopy() {
        addCopy();
        waitForCells(1);
        drag(R.id.pz);
        assertEquals(View.GONE, main.findViewById(R.id.py).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.o).getVisibility());
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(JumpBridge.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());

        Robolectric.buildActivity(JumpBridge.class, pinned.get(0).getIntent()).setup();
        idle(200);
        assertStartsTheCopy();
    }

    @Test
    public void dropOnTheDeleteZoneRemovesTheCopy() {
        addCopy();
        waitForCells(1);
        drag(R.id.q1);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForCells(0);
        started(CleanDialogActivity.class);
        assertFalse(MSDocker.pluginManager().isPackageInstalled(PKG, 0));
        assertTrue(UserPluginHelper.getPluginList(app).isEmpty());
    }

    @Test
    public void aDragTheParentTakesOverEndsWithoutADrop() {
        addCopy();
        waitForCells(1);
        // the finger is over the delete zone when a parent takes the gesture away
        float[] at = dragOver(R.id.q1);
        touch(MotionEvent.ACTION_CANCEL, at[0], at[1]);
        assertEquals(View.VISIBLE, grid.getChildAt(0).getVisibility());
        assertFalse(DragGridView.isDragging());
        idle(100);
        assertEquals(View.GONE, main.findViewById(R.id.py).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.o).getVisibility());
        // no shortcut pinned, no delete confirmation asked
        assertTrue(app.getSystemService(ShortcutManager.class).getPinnedShortcuts().isEmpty());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(MSDocker.pluginManager().isPackageInstalled(PKG, 0));
    }

    @Test
    public void theAddListReloadedAfterACopyIsRemovedShowsEachAppOnce() {
        install("com.instagram.android", "Instagram");
        addCopy();
        waitForCells(1);
        AddAppFragment list = openTheAddScreen();
        // removed as the delete zone's confirmation removes it; the core tells the open screen
        UserPluginHelper.removePlugin(app, 0, PKG, null);
        waitForCells(0);
        View progress = list.getView().findViewById(R.id.ps);
        for (int i = 0; i < 200 && progress.getVisibility() != View.GONE; i++) {
            idle(25);
        }
        Set<String> shown = new HashSet<>();
        ListAdapter rows = list.listView.getAdapter();
        for (int row = 0; row < rows.getCount(); row++) {
            String pkg = ((PackageItem) rows.getItem(row)).pkgInfo.packageName;
            assertTrue(pkg + " is listed twice", shown.add(pkg));
        }
        assertTrue(shown.contains(PKG) && shown.contains("com.instagram.android"));
    }

    @Test
    public void anAppOnTheDeliveredWhiteListIsNamedWhenAdded() throws Exception {
        // the update delivers its config files into the files folder
        Files.write(new File(app.getFilesDir(), "white_list.conf").toPath(), ("{\"apps\":[\"" + PKG + "\"]}").getBytes());
        addThroughTheAddScreen(PKG);
        waitForCells(1);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ir));
    }

    @Test
    public void aCopyAddedAfterRemovalsSortsLast() {
        for (int user = 0; user < 3; user++) {
            assertTrue(UserPluginHelper.installFromSystem(app, PKG, user, null));
        }
        waitForCells(3);
        // removed as the delete zone's confirmation removes them
        UserPluginHelper.removePlugin(app, 0, PKG, null);
        UserPluginHelper.removePlugin(app, 1, PKG, null);
        waitForCells(1);
        addCopy();
        waitForCells(2);
        assertEquals(2, ((ApkItem) grid.getAdapter().getItem(0)).userId);
        assertEquals(0, ((ApkItem) grid.getAdapter().getItem(1)).userId);
    }

    @Test
    public void drawerBoostShortcutIsPinnedAndOpensTheBoost() {
        // the host draws no frames that would slide the drawer in, so it opens where the slide ends
        ((DrawerLayout) main.findViewById(R.id.gm)).openDrawer(GravityCompat.START, false);
        tap(main.findViewById(R.id.nh));
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertFalse(pinned.isEmpty());
        for (ShortcutInfo boost : pinned) {
            assertEquals(ClearShortCutActivity.class.getName(), boost.getIntent().getComponent().getClassName());
            Robolectric.buildActivity(ClearShortCutActivity.class, boost.getIntent()).setup();
            started(CleanDialogActivity.class);
        }
    }

    @Test
    public void helpAndDrawerEntriesOpenTheirScreens() {
        main.findViewById(R.id.gz).performClick();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, started(HelpActivity.class)).setup().get();
        HelpFragment page = (HelpFragment) help.getSupportFragmentManager().findFragmentByTag("help");
        // A link to another site opens in the browser; the help page stays in the web view.
        assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "https://other.example/x"));
        assertEquals(HelpFragment.HELP_URL, shadowOf(page.webView).getLastLoadedUrl());
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://other.example/x", browser.getDataString());

        main.findViewById(R.id.gx).performClick();
        main.findViewById(R.id.no).performClick();
        Robolectric.buildActivity(AboutActivity.class, started(AboutActivity.class)).setup();
    }

    /** An app installed on the device with its launcher activity, its code in the 64-bit folders. */
    private void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
        info.applicationInfo.nativeLibraryDir = "/data/app/" + pkg + "/lib/arm64";
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName activity = new ComponentName(pkg, pkg + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, launcher);
    }

    /** Plus, then the app's add button in the add screen's list; the result goes back to the grid. */
    private void addThroughTheAddScreen(String pkg) {
        AddAppFragment list = openTheAddScreen();
        AddAnimationActivity picker = (AddAnimationActivity) list.getActivity();
        ListAdapter rows = list.listView.getAdapter();
        int row = 0;
        while (!pkg.equals(((PackageItem) rows.getItem(row)).pkgInfo.packageName)) {
            row++;
        }
        list.listView.getChildAt(row - list.listView.getFirstVisiblePosition()).findViewWithTag(rows.getItem(row)).performClick();
        assertEquals(1, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        shadowOf(main).receiveResult(picker.getIntent(), 1, shadowOf(picker).getResultIntent());
    }

    /** Plus opens the add screen; waits for its list to show rows. */
    private AddAppFragment openTheAddScreen() {
        main.findViewById(R.id.o).performClick();
        // with less than 500 MB free on the data partition the screen asks before adding
        if (ShadowDialog.getLatestDialog() instanceof BottomBarDialog) {
            ((BottomBarDialog) ShadowDialog.getLatestDialog()).getBottomBar().getButtonOK().performClick();
        }
        Intent open = started(AddAnimationActivity.class);
        AddAnimationActivity picker = Robolectric.buildActivity(AddAnimationActivity.class, open).setup().get();
        AddAppFragment list = (AddAppFragment) picker.getSupportFragmentManager().findFragmentByTag("add");
        for (int i = 0; i < 200 && list.listView.getChildCount() == 0; i++) {
            idle(25);
        }
        return list;
    }

    /** A copy of the app for user 0, the way the grid's add result installs it. */
    private void addCopy() {
        assertTrue(UserPluginHelper.installFromSystem(app, PKG, 0, null));
    }

    /** Waits for the core's installer to finish and the grid to show this many copies. */
    private void waitForCells(int count) {
        for (int i = 0; i < 200 && (MSDocker.pluginManager().isInstallerWorking() || grid.getAdapter().getCount() != count); i++) {
            idle(25);
        }
        assertEquals(count, grid.getAdapter().getCount());
        idle(100);
    }

    /**
     * Holds a finger on the first cell past the long-press timeout, moves it over the given drop
     * zone and lifts it there; the drop starts no copy.
     */
    private void drag(int zoneId) {
        float[] at = dragOver(zoneId);
        touch(MotionEvent.ACTION_UP, at[0], at[1]);
        idle(100);
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(next.hasExtra("com.dralerio.droidplugin.OldIntent"));
        }
    }

    /** Long-presses the first cell and moves the finger over the zone; returns where it is. */
    private float[] dragOver(int zoneId) {
        View cell = grid.getChildAt(0);
        int[] at = new int[2];
        cell.getLocationOnScreen(at);
        float downX = at[0] + cell.getWidth() / 2f;
        float downY = at[1] + cell.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, downX, downY);
        idle(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
        // the zones spring up into place
        idle(3000);
        View zone = main.findViewById(zoneId);
        zone.getLocationOnScreen(at);
        // the drop point follows the finger, so the finger goes where the point must land
        float[] point = grid.getDragFloatPos();
        float x = downX + at[0] + zone.getWidth() / 2f - point[0];
        float y = downY + at[1] + zone.getHeight() / 2f - point[1];
        for (int step = 1; step <= 10; step++) {
            touch(MotionEvent.ACTION_MOVE, downX + (x - downX) * step / 10, downY + (y - downY) * step / 10);
        }
        return new float[] {x, y};
    }

    /** A finger's tap at the view's centre. */
    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        touch(MotionEvent.ACTION_DOWN, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
        touch(MotionEvent.ACTION_UP, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
        idle(100);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        main.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** The router starts the copy's stub once the main looper runs. */
    private void assertStartsTheCopy() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent stub = started(null);
        Intent target = stub.getParcelableExtra("com.dralerio.droidplugin.OldIntent");
        assertEquals(MAIN, target.getComponent());
        assertEquals(0, stub.getIntExtra("userId", -1));
    }

    /** The latest started activity of this class (the container's stub for null). */
    private Intent started(Class<? extends Activity> type) {
        Intent found = null;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            boolean stub = next.hasExtra("com.dralerio.droidplugin.OldIntent");
            if (type == null ? stub : next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        assertNotNull(found);
        return found;
    }

    /**
     * The process of the stub's slot (":Plugin0"): the app's start there, as its first component
     * brings it up, then the stub activity of the launch. The host's process keeps its own
     * instrumentation.
     */
    /**
     * The copy's side of a launch, as slot 0's process (this pid) runs it: the app's start, then
     * the stub activity built from the launch's intent. The host's instrumentation comes back after.
     */
    public static void runInSlotProcess(Intent stub, int pid) {
        Application app = RuntimeEnvironment.getApplication();
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        String name = app.getPackageName() + ":Plugin0";
        ShadowProcess.setPid(pid);
        ReflectionHelpers.setStaticField(PluginApplication.class, "processName", name);
        DockerInitializer.init(app, name);
        app.onCreate();
        Robolectric.buildActivity(ActivityStub.Plugin0.class, stub).setup();
        ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mInstrumentation", host);
    }

    /** Lets the background threads run a little, then the main looper for this long. */
    private static void idle(long millis) {
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
