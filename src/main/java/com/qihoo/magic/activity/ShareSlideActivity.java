/*
 * Shows the device's share targets as a paged grid. loadPages asks FeedbackHelper for the targets,
 * turns each into an AppInfo and moves listed packages to the front. It then cuts the list into
 * fragments of up to eight items, which a ViewPager adapter serves from the shared pages list. A
 * row of dots tracks the selected page through currentPage. Pages are cleared in onStop and
 * rebuilt in onRestart, and the adapter's item ids and positions let the pager drop the old
 * fragments.
 */
package com.qihoo.magic.activity;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qihoo.magic.DockerApplication;

import info.cloneapp.belvatia.arm64.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.FeedbackHelper;
import unnamed.ShareTargetFragment;

/**
 * share slide activity
 */
public class ShareSlideActivity extends FragmentActivity {

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    /**
     * One dot per page, built only when there are two or more pages; its length matches dotCount.
     */
    private ImageView[] indicatorDots;
    private int dotCount = 0;
    /**
     * Index of the highlighted dot; it is clamped so it stays inside the dot array when the page
     * count shrinks.
     */
    private int currentPage = 0;

    /**
     * Shared by the adapter and the load and clear methods; the adapter reads it on every count or
     * item query.
     */
    private ArrayList<ShareTargetFragment> pages = new ArrayList<ShareTargetFragment>();

    /**
     * Order here sets the front order of the grid, and a package's index is its slot in
     * prioritizeApps. Slots 1 and 3 also take entries matched by label.
     */
    private String[] priorityPackages = {
            "com.whatsapp",
            "info.cloneapp.belvatia.in.goast.WhatsApp",
            "com.facebook.katana",
            "info.cloneapp.belvatia.in.goast.Facebook",
            "com.facebook.orca",
            "com.instagram.android",
            "com.facebook.lite",
            "com.snapchat.android",
            "com.imo.android.imoim",
            "com.skype.raider",
            "com.twitter.android",
            "com.bsb.hike",
            "org.telegram.messenger",
            "com.viber.voip",
            "jp.naver.line.android",
            "com.jiochat.jiochatapp",
            "com.google.android.youtube",
            "com.tinder",
            "com.vkontakte.android",
            "com.zing.zalo",
            "com.kakao.talk",
            "com.beetalk",
            "com.yeecall.app"

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DockerApplication.applySavedLanguage(this);
        setContentView(R.layout.am);

        // Looked up before loadPages, because building the dots adds views to this layout.
        indicatorLayout = (LinearLayout) findViewById(R.id.hq);
        // Pages must exist before the adapter below asks for its count.
        loadPages();

        viewPager = (ViewPager) findViewById(R.id.hp);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            // Each build of the pages has its own tags, so no dropped page is shown again.
            @Override
            public long getItemId(int position) {
                return System.identityHashCode(pages.get(position));
            }

            @Override
            public int getItemPosition(Object object) {
                // Fragments no longer in pages report POSITION_NONE, so the pager removes them
                // after notifyDataSetChanged.
                return pages.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the highlight from the old dot to the new one, which needs a dot for each
                // position; dots exist whenever there are two or more pages.
                indicatorDots[currentPage].setBackgroundResource(R.drawable.ed);
                indicatorDots[position].setBackgroundResource(R.drawable.ec);
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The pages were dropped in onStop, so a screen that comes back builds them again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadPages();
        viewPager.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Because pages are dropped while stopped, onRestart must rebuild them before the adapter
        // is notified.
        clearPages();
    }

    private void clearPages() {
        if (pages != null && pages.size() >= 0) {
            for (ShareTargetFragment p : pages) {
                // Each fragment's own items are cleared before the list itself is emptied.
                p.clearItems();
            }
            pages.clear();
        }
    }

    private void loadPages() {
        List<ResolveInfo> shareApps = FeedbackHelper.getShareTargets(this);
        List<AppInfo> allInfos = new ArrayList<AppInfo>();
        PackageManager pm = getPackageManager();
        // Each resolved target becomes an AppInfo carrying the icon, label and component names the
        // page fragments use.
        for (ResolveInfo info : shareApps) {
            AppInfo appInfo = new AppInfo();
            appInfo.icon = info.loadIcon(pm);
            appInfo.label = info.loadLabel(pm).toString();
            appInfo.packageName = info.activityInfo.packageName;
            appInfo.activityName = info.activityInfo.name;
            allInfos.add(appInfo);
        }
        prioritizeApps(allInfos);
        // Page count is a ceiling division by eight. 19 targets give 19/8 = 2 plus 1 for the
        // remainder 3, so 3 pages of 8, 8 and 3. 16 targets give exactly 2, and none gives 0.
        int rem = allInfos.size() % 8;
        int pageLen = allInfos.size() / 8 + (rem > 0 ? 1 : 0);
        updatePageIndicator(pageLen);

        for (int i = 0; i < pageLen; i++) {
            ArrayList<AppInfo> infos = new ArrayList<AppInfo>();
            for (int j = 0; j < 8; j++) {
                // The check lets the last page stay short when fewer than eight items remain.
                // Items are taken from the front, so the prioritized order carries over.
                if (allInfos.size() > 0) {
                    infos.add(allInfos.remove(0));
                }
            }

            ShareTargetFragment frag = ShareTargetFragment.newInstance(infos);
            pages.add(frag);
        }
    }

    private void updatePageIndicator(int pageLen) {
        // Dots are rebuilt only when there are at least two pages and their count changed. One
        // page leaves the layout as it was, and zero pages clear it.
        if (pageLen > 1) {
            if (dotCount != pageLen) {
                dotCount = pageLen;
                // Clamped so the highlighted dot still exists; for example, page 4 of a former
                // five becomes page 2 when three remain.
                currentPage = Math.min(currentPage, pageLen - 1);
                indicatorDots = new ImageView[pageLen];
                indicatorLayout.removeAllViews();
                for (int i = 0; i < pageLen; i++) {
                    ImageView v = new ImageView(getBaseContext());
                    LinearLayout.LayoutParams params = new
                            LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // About three density-independent pixels, plus 1.5 before truncation: density
                    // 2.0 gives 7 px and density 1.5 gives 6 px.
                    params.leftMargin = (int) (1.5f + (3 * dm.density));
                    params.rightMargin = (int) (1.5f + (3 * dm.density));
                    v.setLayoutParams(params);
                    indicatorDots[i] = v;
                    if (i == currentPage) {
                        indicatorDots[i].setBackgroundResource(R.drawable.ec);
                    } else {
                        indicatorDots[i].setBackgroundResource(R.drawable.ed);
                    }
                    indicatorLayout.addView(indicatorDots[i]);
                }
            }
        } else {
            if (pageLen == 0 && indicatorLayout != null) {
                indicatorLayout.removeAllViews();
                dotCount = 0;
            }
        }
    }

    /**
     * Reorders appList in place so matched apps lead, grouped by their index in priorityPackages.
     * Entries are removed while walking backwards, so removals don't shift items not yet visited.
     * The first match found for a slot (the last one in the list) fills it, and earlier ones go to
     * that slot's extras. Any exception is printed, and the list stays as the steps so far left
     * it.
     */
    public void prioritizeApps(List<AppInfo> appList) {
        try {

            List<String> priorityPackageList = new ArrayList<String>();
            AppInfo[] priorityApps = new AppInfo[priorityPackages.length];
            HashMap<Integer, ArrayList<AppInfo>> extraApps = new HashMap<Integer, ArrayList<AppInfo>>();
            for (int i = 0; i < priorityPackages.length; i++) {
                priorityPackageList.add(priorityPackages[i]);
            }
            for (int i = appList.size() - 1; i >= 0; i--) {
                AppInfo appInfo = appList.get(i);
                int idx = indexOfPackage(priorityPackageList, appInfo.packageName);
                if (idx >= 0) {
                    // Entries of the third listed package whose label contains either phrase are
                    // skipped and keep their place among the unprioritized apps.
                    if (appInfo.packageName.equals("com.facebook.katana") &&
                            (appInfo.label.contains("Camera") || appInfo.label.contains("Set As"))) {
                        continue;
                    }
                    appList.remove(i);
                    if (priorityApps[idx] == null) {
                        priorityApps[idx] = appInfo;
                    } else {
                        if (extraApps.get(idx) == null) {
                            ArrayList<AppInfo> extraInfoList = new ArrayList<AppInfo>();
                            extraInfoList.add(appInfo);
                            extraApps.put(idx, extraInfoList);
                        } else {
                            ArrayList<AppInfo> extraInfoList = extraApps.get(idx);
                            extraInfoList.add(appInfo);
                        }
                    }
                } else if (((appInfo.label.equals("WhatsApp(Avatar)") || appInfo.label.equals("WhatsApp"))) &&
                        appInfo.packageName.equals("info.cloneapp.belvatia.in.goast")) {
                    // Clone-package entries are matched by label here, since that package name
                    // alone is not listed. They join slot 1 and get a fixed label and icon.
                    appList.remove(i);
                    if (priorityApps[1] == null) {
                        priorityApps[1] = appInfo;
                    } else {
                        if (extraApps.get(1) == null) {
                            extraApps.put(1, new ArrayList<AppInfo>());
                        }
                        extraApps.get(1).add(appInfo);
                    }
                    appInfo.label = "WhatsApp1";
                    appInfo.icon = getResources().getDrawable(R.drawable.o9);
                } else if (((appInfo.label.equals("Facebook(Avatar)") || appInfo.label.equals("Facebook"))) &&
                        appInfo.packageName.equals("info.cloneapp.belvatia.in.goast")) {
                    // A matching entry replaces whatever slot 3 holds, with no extras list.
                    appList.remove(i);
                    priorityApps[3] = appInfo;
                    appInfo.label = "Facebook1";
                    appInfo.icon = getResources().getDrawable(R.drawable.js);
                }
            }
            // Slots are inserted at the front from last to first, so slot 0 ends up first. Extras
            // land ahead of their slot: for same-package entries A, B, C in list order, C fills
            // the slot, extras hold [B, A], and the group reads B, A, C.
            for (int i = priorityApps.length - 1; i >= 0; i--) {
                if (priorityApps[i] != null) {
                    appList.add(0, priorityApps[i]);
                    ArrayList<AppInfo> extraInfoList = extraApps.get(i);
                    if (extraInfoList != null) {
                        for (int j = extraInfoList.size() - 1; j >= 0; j--) {
                            appList.add(0, extraInfoList.remove(j));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int indexOfPackage(List<String> packageNames, String packageName) {
        // A null or empty list reports -1, the same as an absent package, so callers only test for
        // a negative result.
        if (packageNames != null && packageNames.size() > 0) {
            return packageNames.indexOf(packageName);
        } else {
            return -1;
        }
    }

    /**
     * Holder for one share target; it is an inner non-static class, so each instance belongs to an
     * activity.
     */
    public class AppInfo {
        public Drawable icon;
        public String label;
        public String packageName;
        public String activityName;
    }

}
