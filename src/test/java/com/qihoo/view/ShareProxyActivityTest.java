package com.qihoo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.dralerio.droidplugin.pm.IPackageInstallCallback;
import com.qihoo.msdocker.MSDocker;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A share sent to one of the app's "magic.share_*" targets is handed on to the copy of the chosen
 * app: straight to a named app's copy, or through a chooser of the other copies.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareProxyActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Puts the app on the device with a share activity; with a copy of it when asked. */
    private ComponentName shareApp(String pkg, boolean copy) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName share = new ComponentName(pkg, pkg + ".ShareActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, filter);
        if (copy) {
            final CountDownLatch done = new CountDownLatch(1);
            MSDocker.pluginManager().installPackageFromSys(info, 0, new IPackageInstallCallback.Stub() {
                @Override public void onStarted(String p) { }
                @Override public void onProgress(String p, int progress) { }
                @Override public void onFinished(String p, boolean ok) { done.countDown(); }
            });
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
        return share;
    }

    /** Shares text to the alias and returns the share intent the copy's stub got. */
    private ShareProxyActivity share(String alias) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello")
                .setComponent(new ComponentName(app, alias));
        return Robolectric.buildActivity(ShareProxyActivity.class, send).setup().get();
    }

    private void assertForwardedTo(ComponentName target) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent stub = shadowOf(app).getNextStartedActivity();
        Intent shared = stub.getParcelableExtra("com.dralerio.droidplugin.OldIntent");
        assertEquals(target, shared.getComponent());
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("hello", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareToNamedAppGoesToItsCopy() throws Exception {
        ComponentName facebook = shareApp("com.facebook.katana", true);
        ShareProxyActivity screen = share("magic.share_com.facebook.katana");
        assertForwardedTo(facebook);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareToOtherAppsOffersOnlyTheCopies() throws Exception {
        shareApp("com.example.notes", false);
        ComponentName chat = shareApp("com.example.chat", true);
        share("magic.share_remain.apps");
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, chooser.getListView().getAdapter().getCount());

        shadowOf(chooser).clickOnItem(0);
        assertForwardedTo(chat);
    }
}
