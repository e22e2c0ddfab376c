package com.qihoo.magic.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.magic.MainTabActivity;
import com.qihoo.magic.activity.AddGuideActivityV2;

import info.cloneapp.belvatia.arm64.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The program's start as the host runs it: the launcher activity from the manifest, then each
 * screen it opens. Every screen is printed (its visible view ids and texts), so this is also the
 * README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartShowsTheGuideAndALaterStartTheMainScreen() {
        Activity enter = start(launcherIntent());
        ViewPager pager = enter.findViewById(R.id.h7);
        assertEquals(3, pager.getAdapter().getCount());

        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        enter.findViewById(R.id.t1).performClick();
        Activity addGuide = follow(enter);
        assertEquals(AddGuideActivityV2.class, addGuide.getClass());

        addGuide.findViewById(R.id.e5).performClick();
        assertEquals(MainTabActivity.class, follow(addGuide).getClass());

        Activity later = start(launcherIntent());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(MainTabActivity.class, follow(later).getClass());
    }

    private static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0).get(0);
        return intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    private static Activity follow(Activity from) {
        return start(shadowOf(from).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper();
            System.out.println("== " + type.getSimpleName());
            print(activity.getWindow().getDecorView(), "  ");
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = "";
        if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
            line = "#" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (!line.isEmpty()) {
            System.out.println(indent + line.trim() + " (" + view.getClass().getSimpleName() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), line.isEmpty() ? indent : indent + "  ");
            }
        }
    }
}
