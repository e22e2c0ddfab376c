package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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

import com.qihoo.cleandroid.sdk.processclear.CleanDialogActivity;
import com.qihoo.magic.AboutActivity;
import com.qihoo.magic.AddAnimationActivity;
import com.qihoo.magic.JumpBridge;
import com.qihoo.magic.MainTabActivity;
import com.qihoo.magic.data.PackageItem;
import com.qihoo.magic.databases.DockerDBProvider;
import com.qihoo.magic.ui.DragGridView;
import com.qihoo.magic.view.HelpActivity;
import com.qihoo.msdocker.MSDocker;
import com.qihoo360.mobilesafe.opt.shortcut.ClearShortCutActivity;

import info.cloneapp.belvatia.arm64.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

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
        PackageInfo chat = new PackageInfo();
        chat.packageName = PKG;
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = PKG;
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        chat.applicationInfo.sourceDir = "/data/app/" + PKG + "/base.apk";
        chat.applicationInfo.nativeLibraryDir = "/data/app/" + PKG + "/lib/arm64";
        shadowOf(app.getPackageManager()).installPackage(chat);
        // a device gives every package its native library folder; Robolectric leaves this app's unset
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.nativeLibraryDir = "/data/app/" + app.getPackageName() + "/lib/arm64";
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(MAIN);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(MAIN, launcher);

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
    public void plusListsTheInstalledAppsAndThePickedOneBecomesACopy() {
        main.findViewById(R.id.o).performClick();
        // with less than 500 MB free on the data partition the screen asks before adding
        if (ShadowDialog.getLatestDialog() instanceof BottomBarDialog) {
            ((BottomBarDialog) ShadowDialog.getLatestDialog()).getBottomBar().getButtonOK().performClick();
        }
        Intent open = started(AddAnimationActivity.class);
        AddAnimationActivity picker = Robolectric.buildActivity(AddAnimationActivity.class, open).setup().get();
        AddAppFragment list = (AddAppFragment) picker.getSupportFragmentManager().findFragmentByTag("add");
        for (int i = 0; i < 200 && list.listView.getAdapter() == null; i++) {
            idle(25);
        }
        ListAdapter rows = list.listView.getAdapter();
        int row = 0;
        while (!PKG.equals(((PackageItem) rows.getItem(row)).pkgInfo.packageName)) {
            row++;
        }
        rows.getView(row, null, list.listView).findViewWithTag(rows.getItem(row)).performClick();
        assertEquals(1, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());

        shadowOf(main).receiveResult(open, 1, shadowOf(picker).getResultIntent());
        waitForCells(1);
        assertTrue(MSDocker.pluginManager().isPackageInstalled(PKG, 0));
        assertEquals(PKG, UserPluginHelper.getPluginList(app).get(0).packageName);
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
        assertNotNull(help.getSupportFragmentManager().findFragmentByTag("help"));

        main.findViewById(R.id.gx).performClick();
        main.findViewById(R.id.no).performClick();
        Robolectric.buildActivity(AboutActivity.class, started(AboutActivity.class)).setup();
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
        touch(MotionEvent.ACTION_UP, x, y);
        idle(100);
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(next.hasExtra("com.dralerio.droidplugin.OldIntent"));
        }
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

    private void assertStartsTheCopy() {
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
