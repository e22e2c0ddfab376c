package com.qihoo.magic.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import info.cloneapp.belvatia.arm64.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The family screen shows one page per companion app, those not yet installed first; a page's
 * button opens the store for a missing app and launches an installed one.
 */
@RunWith(RobolectricTestRunner.class)
public class BelvatiaFamilyActivityTest {

    @Test
    public void pagesSendToTheStoreOrLaunchTheInstalledApp() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName kakaoMain = new ComponentName("cloneapp.kakaochat", "cloneapp.kakaochat.Main");
        PackageInfo kakao = new PackageInfo();
        kakao.packageName = kakaoMain.getPackageName();
        kakao.applicationInfo = new ApplicationInfo();
        kakao.applicationInfo.packageName = kakao.packageName;
        shadowOf(app.getPackageManager()).installPackage(kakao);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(kakaoMain);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(kakaoMain, launcher);

        // the drawer entry calls start() from the main screen
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BelvatiaFamilyActivity.start(caller);
        BelvatiaFamilyActivity family = Robolectric.buildActivity(BelvatiaFamilyActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ViewPager pager = family.findViewById(R.id.h7);
        assertEquals(3, pager.getAdapter().getCount());

        // first page: a companion that is missing, its button goes to the store
        View hike = page(pager, 0);
        assertEquals(family.getString(R.string.ay), ((TextView) hike.findViewById(R.id.jp)).getText().toString());
        Button get = hike.findViewById(R.id.qa);
        assertEquals(family.getString(R.string.dr), get.getText().toString());
        get.performClick();
        Intent store = shadowOf(family).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=cloneapp.multihike", store.getDataString());

        // last page: the installed companion, its button launches it
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View installed = page(pager, 2);
        assertEquals(family.getString(R.string.az), ((TextView) installed.findViewById(R.id.jp)).getText().toString());
        Button open = installed.findViewById(R.id.qa);
        assertEquals(family.getString(R.string.fm), open.getText().toString());
        open.performClick();
        Intent launch = shadowOf(family).getNextStartedActivity();
        assertEquals(kakaoMain, launch.getComponent());
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
    }

    private static View page(ViewPager pager, int position) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }
}
