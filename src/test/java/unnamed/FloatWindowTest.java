package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Debug;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.qihoo.magic.data.FloatEnterItem;
import com.qihoo.magic.databases.DockerDBProvider;
import com.qihoo.magic.floatwin.service.FloatService;
import com.qihoo.msdocker.MSPluginManager;
import com.dralerio.droidplugin.client.IActivityCallback;

import info.cloneapp.belvatia.arm64.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FloatWindowTest.ProcessMemoryShadow.class, FloatWindowTest.ContainerLaunchShadow.class},
        instrumentedPackages = "com.qihoo.msdocker")
public class FloatWindowTest {

    /** Records the start of a copy; running the copy is the container's part, not the float window's. */
    @Implements(MSPluginManager.class)
    public static class ContainerLaunchShadow {
        static Intent started;
        static int startedUserId;

        @Implementation
        protected int startMainActivityByService(Intent intent, String resolvedType, int requestCode, Bundle options,
                                                 IActivityCallback callback, int userId) {
            started = intent;
            startedUserId = userId;
            return 0;
        }
    }

    /** Robolectric has no process memory figures; the panel's rocket reads them. */
    @Implements(ActivityManager.class)
    public static class ProcessMemoryShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
            }
            return infos;
        }
    }

    /** Closes a page a case left open; its receiver outlives the case in the process-wide broadcasts. */
    @After
    public void closeFloatPage() {
        FloatIconManager.sendDismissPageBroadcast(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void iconOpensPanelWithCopiesAndPickLaunchesOne() throws Exception {
        Application app = setUpRecords();
        addCopy(app, "com.whatsapp", 1, "WhatsApp 1");
        addCopy(app, "com.whatsapp", 2, "WhatsApp 2");
        FloatPageView page = openPicker(2);

        AppPickerView picker = (AppPickerView) page.getChildAt(1);
        assertEquals(2, picker.mAdapter.getCount());
        View row = picker.mAdapter.getView(1, null, picker.mListView);
        picker.mListView.performItemClick(row, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("com.whatsapp", ContainerLaunchShadow.started.getPackage());
        assertEquals(2, ContainerLaunchShadow.startedUserId);
        assertEquals(null, findWindow(FloatPageView.class));
        assertNotNull(findWindow(FloatIconView.class));
    }

    @Test
    public void pickerListsUnnamedCopyByPackageName() throws Exception {
        Application app = setUpRecords();
        addCopy(app, "com.whatsapp", 1, "Work");
        addCopy(app, "com.whatsapp", 2, null); // a record from before copies had names
        addCopy(app, "com.whatsapp", 3, "Home");
        AppPickerView picker = (AppPickerView) openPicker(3).getChildAt(1);

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < picker.mAdapter.getCount(); i++) {
            View row = picker.mAdapter.getView(i, null, picker.mListView);
            rows.add(((TextView) row.findViewById(R.id.jp)).getText().toString());
        }
        assertEquals(Arrays.asList("", "Home", "Work"), rows);
    }

    /** The records' provider with the WhatsApp app installed on the device. */
    private static Application setUpRecords() {
        Application app = RuntimeEnvironment.getApplication();
        // the records' provider serves only its own package, which Robolectric leaves unset
        DockerDBProvider records = Robolectric.setupContentProvider(DockerDBProvider.class, PluginDbHelper.AUTHORITY);
        shadowOf(records).setCallingPackage(app.getPackageName());
        installLauncherApp(app, "com.whatsapp");
        PrefHelper.putBoolean(PrefHelper.PrefKey.AUTO_HIDE_FULL_SCREEN, false);
        return app;
    }

    /** Shows the float icon, taps it, then taps the copies' entry in the panel; returns the float page. */
    private static FloatPageView openPicker(int copies) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, FloatService.class).setAction("ACTION_BIND_FROM_FLOAT_WIN");
        FloatService service = Robolectric.buildService(FloatService.class, bind).create().get();
        ((FloatBinderContract) service.onBind(bind)).showIcon();
        FloatIconView icon = waitForWindow(FloatIconView.class);

        touch(icon, MotionEvent.ACTION_DOWN);
        touch(icon, MotionEvent.ACTION_UP);
        FloatPageView page = waitForWindow(FloatPageView.class);
        FloatPanelView panel = (FloatPanelView) page.getChildAt(0);
        for (int i = 0; i < 200 && panel.adapter.getCount() < 2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the copies' entry first; the panel tops up with the app itself and ends with "add"
        assertEquals(copies, ((FloatEnterItem) panel.adapter.getItem(0)).mCloneApps.size());
        View entry = panel.adapter.getView(0, null, panel.gridView);
        panel.onItemClick(panel.gridView, entry, 0, 0);
        return page;
    }

    private static void installLauncherApp(Application app, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = "WhatsApp";
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, launcher);
    }

    private static void addCopy(Application app, String pkg, int groupId, String name) {
        ContentValues values = new ContentValues();
        values.put("package_name", pkg);
        values.put("groupid", groupId);
        values.put("mutiple_name", name);
        values.put("position_index", groupId);
        values.put("use_flag", 1);
        app.getContentResolver().insert(PluginDbHelper.PluginsContract.CONTENT_URI, values);
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static <T extends View> T waitForWindow(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        T view = findWindow(type);
        assertNotNull(type.getSimpleName() + " not shown", view);
        return view;
    }

    private static <T extends View> T findWindow(Class<T> type) {
        WindowManager manager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }
}
