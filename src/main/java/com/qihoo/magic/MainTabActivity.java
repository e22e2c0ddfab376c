/*
 * Runs the app's main screen: two tabs in a view pager, a side drawer, top-bar buttons, a gift
 * overlay that plays an animation and then shows a native ad, and usage counters kept in shared
 * preferences. onCreate builds the views, tabs and receivers once. onResume restyles the drawer
 * and rebuilds its items on every return to the front, so preference flags set elsewhere take
 * effect each time. Clicks from the top bar and the drawer both go through onClick. A
 * language-change broadcast restarts the activity, and onDestroy schedules a delayed exit message
 * that a new instance's onCreate cancels.
 */
package com.qihoo.magic;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.dralerio.helper.Log;
import com.qihoo.cleandroid.sdk.processclear.CleanDialogActivity;
import com.qihoo.cleandroid.sdk.processclear.ProcessClearFinishActivity;
import com.qihoo.cleandroid.sdk.processclear.ProcessClearWhitelistActivity;
import com.qihoo.magic.activity.BelvatiaFamilyActivity;
import com.qihoo.magic.activity.ShareSlideActivity;
import com.qihoo.magic.theme.activity.ThemeStoreActivity;
import com.qihoo.magic.ui.CustomViewPager;
import com.qihoo.magic.ui.DrawerItem;
import com.qihoo.magic.view.HelpActivity;
import com.qihoo360.mobilesafe.opt.shortcut.ClearShortCutActivity;

import info.cloneapp.belvatia.arm64.R;

import unnamed.MultipleAdManager;
import unnamed.WeatherContainer;
import unnamed.AppListFragment;
import unnamed.SecondFragment;
import unnamed.AppConfig;
import unnamed.SurveyConfig;
import unnamed.ShortcutPinner;
import unnamed.QuitDialogHelper;
import unnamed.InstallPromptChecker;
import unnamed.EventReporter;
import unnamed.EventStats;
import unnamed.AccountEventLogger;
import unnamed.FavorUtil;
import unnamed.FocusWatcher;
import unnamed.ViewUtils;
import unnamed.FeedbackHelper;
import unnamed.ViewStyler;
import unnamed.PrefsHelper;
import unnamed.ShortcutUtil;
import unnamed.BottomBarDialog;
import unnamed.UpgradePrefs;
import unnamed.ShortcutNotifier;

/**
 * Implements the drawer menu callback, the shared click handler for all buttons, and the ad
 * callback whose onAdShow receives the gift ad's view.
 */
public class MainTabActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, MultipleAdManager.AdResultCallback {

    public static final String TAG = MainTabActivity.class.getSimpleName();
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ImageView cleanIcon;
    private LinearLayout leftPanel;
    private DrawerItem drawerItem;
    private TabLayout tabLayout;
    private AppListFragment firstFragment = null;
    private SecondFragment secondFragment = null;
    private String[] tabTitles = new String[2];
    private RelativeLayout topBar;
    private BroadcastReceiver updateReceiver = null;
    /**
     * Registered in registerLanguageReceiver and unregistered in onDestroy; on the language
     * broadcast it finishes this instance and starts a new one, whose onCreate runs
     * applySavedLanguage again.
     */
    private BroadcastReceiver restartReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
            Intent intent1=new Intent();
            // Explicit component with the package name written out; the extra "from" = 1 is the
            // only thing marking this launch as a restart.
            intent1.setComponent(new ComponentName("info.cloneapp.belvatia.arm64",MainTabActivity.class.getName()));
            intent1.putExtra("from",1);
            startActivity(intent1);
        }
    };
    private LinearLayout adContainer;
    private View giftButton;
    private View lockView;
    private View giftOverlay;
    private LottieAnimationView giftAnimation;
    private FrameLayout adFrame;
    /**
     * Stays null until initViews; the update callback checks it for null before use because that
     * callback can run at any time.
     */
    private View updateHint = null;

    //Activity方法,控制所有与页面创建有关的内容
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancels message 999, which onDestroy of an earlier instance posts with a ten-second
        // delay, so reopening within that window stops it from firing.
        DockerApplication.exitHandler.removeMessages(999);
        DockerApplication.applySavedLanguage(this);
        // Must come before initViews and initTabs, which look up every view by id in this layout;
        // updateShortcutVisibility also depends on it.
        setContentView(R.layout.ag);
        AccountEventLogger.logThreeTimesEvent(this);
        loadTabTitles();
        initViews();
        initTabs();
        //注册广播接收者
        registerLanguageReceiver();
        updateShortcutVisibility();
        //存储每日进入次数
        recordDailyEnter();
        EventReporter.report("enter_MainActivity");
        initExtras();
        checkOverlayPermission();
        MultipleAdManager.setDebugEnabled(true);
        MultipleAdManager.setCacheEnabled(true);
    }


    /**
     * Counts launches per day. If the stored time is today, the count goes up but stops at 10: a
     * stored 9 becomes 10, a stored 10 stays 10. Otherwise the old count moves to
     * last_day_enter_count, the count resets to 1 and the time becomes now. With no stored time
     * the default 0 is not today, so the first launch takes the reset branch.
     */
    private void recordDailyEnter() {
        //现在的时间与记录的时间是同一天
        if (DateUtils.isToday(PrefsHelper.getPrefs().getLong("daily_enter_time", 0))) {
            int count = PrefsHelper.getPrefs().getInt("daily_enter_count", 1);
            if (count < 10) {//一天之内的进入次数最多记到10次
                // Pre-increment, so the increased value is what gets written; a stored 3 is saved
                // as 4.
                PrefsHelper.getPrefs().edit().putInt("daily_enter_count", ++count).apply();
            }
        } else {//现在的时间与记录的时间不是同一天
            //记录进入时间和次数
            int count = PrefsHelper.getPrefs().getInt("daily_enter_count", 1);
            // Each of these writes opens its own editor and applies on its own; the order only
            // matters in that the old count is read before the reset to 1.
            PrefsHelper.getPrefs().edit().putInt("last_day_enter_count", count).apply();
            PrefsHelper.getPrefs().edit().putInt("daily_enter_count", 1).apply();
            PrefsHelper.getPrefs().edit().putLong("daily_enter_time", System.currentTimeMillis()).apply();
        }
    }

    /**
     * The array length of 2 is what TabPagerAdapter.getCount returns, and these strings become the
     * tab labels through getPageTitle.
     */
    private void loadTabTitles() {
        tabTitles[0] = getResources().getString(R.string.h9);
        tabTitles[1] = getResources().getString(R.string.h_);
    }

    //布局控件初始化方法
    private void initViews() {
        //找到控件,提前声明全局变量,利用findviewbyid控制全局变量实现初始化
        topBar = (RelativeLayout) findViewById(R.id.ds);
        drawerItem = (DrawerItem) findViewById(R.id.nj);
        drawerLayout = (DrawerLayout) findViewById(R.id.gm);
        leftPanel = (LinearLayout) findViewById(R.id.np);
        cleanIcon = (ImageView) findViewById(R.id.gv);
        navigationView = (NavigationView) findViewById(R.id.h6);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        updateHint = findViewById(R.id.gr);
        // Applies the current style to the menu icon; refreshDrawer repeats this on every resume.
        ViewStyler.setImageStyle(this, (ImageView) findViewById(R.id.gy), R.drawable.titlebar_drawer_menu);
        findViewById(R.id.gx).setOnClickListener(this);
        findViewById(R.id.gp).setOnClickListener(this);
        findViewById(R.id.gt).setOnClickListener(this);
        giftButton = findViewById(R.id.gs);
        giftButton.setOnClickListener(this);
        lockView = findViewById(R.id.gu);
        lockView.setOnClickListener(this);
        giftOverlay = findViewById(R.id.h3);
        giftAnimation = (LottieAnimationView)findViewById(R.id.h4);
        adFrame = (FrameLayout)findViewById(R.id.h5);
        findViewById(R.id.gz).setOnClickListener(this);
        findViewById(R.id.h0).setOnClickListener(this);



        //检测版本更新
        String version = UpgradePrefs.getVersion();
        // The download listener is registered only when no version is stored or the stored version
        // equals this built-in string; any other stored version shows the update hint at once.
        if (TextUtils.isEmpty(version) || TextUtils.equals(version, "international-mochatalways-1.0.3.1022")) {
            updateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        handleUpdateCheckFinished();
                    }
                }
            };
            // Kept in a field so onDestroy can unregister it; the field stays null when this
            // branch is skipped, which is what onDestroy checks.
            registerReceiver(updateReceiver, new IntentFilter("ACTION_SILENCE_UPDATE_ON_FILE_DOWNLOADED"));
        } else {
            updateHint.setVisibility(View.VISIBLE);
        }

        // Only open and close are handled: the drawer header item's icon animation runs while the
        // drawer is open and stops when it closes, and each event is reported.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if (drawerItem != null) {
                    drawerItem.playIconAnimation();
                }
                EventReporter.report("drawer_open");
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (drawerItem != null) {
                    drawerItem.stopAnimation();
                }
                EventReporter.report("drawer_close");
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });


    }

    //Tab页面的一系列初始化
    private void initTabs() {
        //找到控件
        final CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.h2);
        // Tabs added here are replaced when setupWithViewPager repopulates the layout from the
        // adapter, so the visible labels come from tabTitles.
        tabLayout = (TabLayout) findViewById(R.id.h1);
        //添加标题
        tabLayout.addTab(tabLayout.newTab().setText(R.string.h9));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.h_));
        //给viewpager关联页面,页面数据
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        tabLayout.setTabsFromPagerAdapter(adapter);
        viewPager.setAdapter(adapter);//给viewpager设置adapter
        tabLayout.setupWithViewPager(viewPager);
        //给标签添加点击事件监听器
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 reports the clone-apps event; every other position reports the
                // discover event.
                int index = tab.getPosition();
                viewPager.setCurrentItem(index);
                try {
                    if (tab.getPosition() == 0) {
                        EventReporter.report("click_tab_clone_apps");
                    } else {
                        EventReporter.report("click_tab_discover");
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    //判断是否隐藏快捷方式
    private void updateShortcutVisibility() {
        //获得渠道号
        int channelCode = AppConfig.getChannelCode(DockerApplication.getAppContext());
        // Only these two channel codes keep the shortcut item in the drawer; any other code hides
        // it for the life of this activity.
        if (channelCode != 100001 && channelCode != 300004) {
            //如果不是这两个渠道号,隐藏快捷方式
            findViewById(R.id.nh).setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every resume and again from onClick after a red dot is cleared, so all of it must be
     * safe to repeat: setting listeners and styles again is harmless, and the ad view is guarded
     * below.
     */
    private void initDrawerItems() {
        ViewStyler.setDrawerStyle(this, (DrawerItem) findViewById(R.id.nh), R.drawable.drawer_shortcut, R.drawable.drawer_shortcut_click);
        ViewStyler.setDrawerStyle(this, (DrawerItem) findViewById(R.id.ni), R.drawable.drawer_boost, R.drawable.drawer_boost_click);
        findViewById(R.id.nh).setOnClickListener(this);
        findViewById(R.id.ni).setOnClickListener(this);

        //小红点的提示
        SharedPreferences prefs = PrefsHelper.getPrefs();
        // The red dot next to the menu button is shown when either flag is set. Trace: smart-lock
        // flag false and speed flag true gives visible; both false gives gone.
        if (prefs.getBoolean("smart_lock_show_main_new_hint", false)) {
            findViewById(R.id.go).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.go).setVisibility(View.GONE);
        }

        //添加新item小红点
        if (prefs.getBoolean("speed_itme_new", true)) {
            findViewById(R.id.go).setVisibility(View.VISIBLE);
        } else if (!prefs.getBoolean("smart_lock_show_main_new_hint", false)) {
            findViewById(R.id.go).setVisibility(View.GONE);
        }

        //抽屉里的清理推荐
        if (!prefs.getBoolean("key_cloud_key_clean", false)) {
            findViewById(R.id.sg).setVisibility(View.GONE);
        } else {
            if (prefs.getBoolean("click_drawer_clean_guide", false) || ProcessClearFinishActivity.isPkgInstalled(this, ProcessClearFinishActivity.mFinallyCleanPkg)) {
                findViewById(R.id.sg).setVisibility(View.GONE);
            } else {
                findViewById(R.id.sg).setOnClickListener(this);
                EventReporter.report("show_drawer_clean_guide");
            }
        }

        drawerItem.setOnClickListener(this);
        ViewStyler.setDrawerStyle(this, (DrawerItem) findViewById(R.id.nk), R.drawable.drawer_rate, R.drawable.drawer_rate_click);
        ViewStyler.setDrawerStyle(this, (DrawerItem) findViewById(R.id.ne), R.drawable.drawer_family, R.drawable.drawer_family_click);
        ViewStyler.setDrawerStyle(this, (DrawerItem) findViewById(R.id.nl), R.drawable.drawer_like, R.drawable.drawer_like_click);
        ViewStyler.setDrawerStyle(this, (DrawerItem) findViewById(R.id.nm), R.drawable.drawer_language, R.drawable.drawer_language_click);
        ViewStyler.setDrawerStyle(this, (DrawerItem) findViewById(R.id.nn), R.drawable.drawer_feedback, R.drawable.drawer_feedback_click);
        ViewStyler.setDrawerStyle(this, (DrawerItem) findViewById(R.id.no), R.drawable.drawer_about, R.drawable.drawer_about_click);
        ViewStyler.setDrawerStyle(this, (DrawerItem) findViewById(R.id.nf), R.drawable.drawer_theme, R.drawable.drawer_theme_click);

        //这个空间有小红点,所有进行单独的赋值和控制
        DrawerItem speedModeItem = (DrawerItem) findViewById(R.id.ng);
        ViewStyler.setDrawerStyle(this, speedModeItem, R.drawable.drawer_speedmode, R.drawable.drawer_speedmode_click);
        //speedModeItem需要判断用户是否点击过，如果点击过就不显示小红点了
        if (!PrefsHelper.getBoolean("speed_item_clicked", false)) {
            speedModeItem.setNewHint(View.VISIBLE);
        } else {
            speedModeItem.setNewHint(View.GONE);
        }

        findViewById(R.id.nk).setOnClickListener(this);
        findViewById(R.id.ne).setOnClickListener(this);
        findViewById(R.id.nl).setOnClickListener(this);
        findViewById(R.id.nm).setOnClickListener(this);
        findViewById(R.id.nn).setOnClickListener(this);
        findViewById(R.id.no).setOnClickListener(this);
        findViewById(R.id.nf).setOnClickListener(this);
        findViewById(R.id.ng).setOnClickListener(this);

        // The null check makes sure the ad view is added to the container only once per instance,
        // even though this method runs on every resume.
        if (adContainer == null) {
            adContainer = (LinearLayout) findViewById(R.id.nq);
            WeatherContainer view = MultipleAdManager.getSdkSettings();
            adContainer.addView(view);
        }

    }

    //注册更换语言的广播接收者
    private void registerLanguageReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The action ends in the package name; the broadcast sender must use exactly this string
        // or the restart never happens.
        intentFilter.addAction("lan_changed_finish_actioninfo.cloneapp.belvatia.arm64");
        registerReceiver(restartReceiver, intentFilter);
    }

    //处理检查版本更新的方法
    private void handleUpdateCheckFinished() { //判断何时能显示小红点
        Log.i(TAG, "handleUpdateCheckFinished");
        String description = UpgradePrefs.getDescription();
        String version = UpgradePrefs.getVersion();
        int status = UpgradePrefs.getUpdateStatus();
        if (UpgradePrefs.getFilesUpdateStatus() < 0) {
            UpgradePrefs.setFilesUpdateStatus(0);
            return;
        }

        if (!TextUtils.isEmpty(version) && version.equalsIgnoreCase("international-mochatalways-1.0.3.1022")) {
            return;
        }

        if (status < 0 || TextUtils.isEmpty(description)) {
            return;
        }

        // Posted to the UI thread and skipped if the activity is finishing, since the broadcast
        // can arrive while it is being torn down.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || updateHint == null) {
                    return;
                }
                updateHint.setVisibility(View.VISIBLE);
            }
        });
    }

    //刷新抽屉，设置抽屉的样式
    private void refreshDrawer() {
        // Runs on every resume, so backgrounds and icons follow whatever style settings are
        // current each time the screen comes back.
        ViewStyler.applyTheme(this);
        ViewStyler.applyBackgroundStyle(this, leftPanel);
        ViewStyler.applyBackgroundStyle(this, topBar);
        ViewStyler.applyBackgroundStyle(this, tabLayout);

        drawerItem.setDrawerIcon(0);

        ViewStyler.setDrawerStyle(this, drawerItem, R.drawable.facebook);

        //是否显示UCBrowser
        int ucViewShown = PrefsHelper.getPrefs().getInt("uc_shown", 0);
        if (ucViewShown == 0 || ucViewShown == 1) {
            if (BelvatiaFamilyActivity.isSimAllowed(getApplication()) || BelvatiaFamilyActivity.isUCMobileInstalled(getPackageManager())) {
                //满足任一条件时不再显示UC推荐
                PrefsHelper.getPrefs().edit().putInt("uc_shown", 2).apply();
            } else if (ucViewShown == 1) {
                View ucView = findViewById(R.id.gw);
                ucView.setVisibility(View.VISIBLE);
                ucView.setOnClickListener(this);
            }
        }

        ViewStyler.setImageStyle(this, cleanIcon, R.drawable.icon_clean);
        ViewStyler.setImageStyle(this, (ImageView) findViewById(R.id.gy), R.drawable.titlebar_drawer_menu);
    }

    private void resetState() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The remaining steps restyle the drawer, refresh install state and rebuild drawer items,
        // so drawer flags changed while the activity was in the background show up here.
        DockerApplication.checkMultiDeviceInfo();
        refreshDrawer();
        checkFamilyApp();
        initDrawerItems();
        updateLockView();

    }

    /**
     * Both outcomes hide the lock view and show the gift button; the check only decides whether
     * show_main_lock is reported.
     */
    private void updateLockView() {
        if (InstallPromptChecker.shouldPromptInstall()) {
            EventReporter.report("show_main_lock");
            lockView.setVisibility(View.GONE);
            giftButton.setVisibility(View.VISIBLE);
        }else{
            lockView.setVisibility(View.GONE);
            giftButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * getPackageInfo throws when the package is absent; the catch leaves installed false, so any
     * failure reads as not installed.
     */
    public static boolean isBoostAppInstalled(final Context context) {
        boolean installed = false;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.superboost.clean.pro", 0);
            if (info != null) {
                installed = true;
            }
        } catch (Exception e) {

        }
        return installed;
    }

    private void checkFamilyApp() {
        BelvatiaFamilyActivity.refreshInstallState(getPackageManager());
    }

    //点击事件监听器实现点击效果
    @Override
    public void onClick(View v) {
        // Each click runs this if-chain and then the switch below; their ids do not overlap, so
        // only one of them acts on a given view.
        int id=v.getId();
        if (id == R.id.gx) {
            // Opening the drawer clears the first-time red dots; initDrawerItems is re-run after
            // each flag change so the drawer matches the new values.
            drawerLayout.openDrawer(Gravity.START);
            SharedPreferences prefs = PrefsHelper.getPrefs();
            //首页小红点被点击
            if (prefs.getBoolean("smart_lock_show_main_new_hint", false)) {
                prefs.edit().putBoolean("smart_lock_show_main_new_hint", false).apply();
                //重新刷新抽屉
                initDrawerItems();
                EventReporter.report("click_smart_lock_main_red_point");
            }
            //清除新item的小红点
            if (prefs.getBoolean("speed_itme_new", true)) {
                findViewById(R.id.go).setVisibility(View.GONE);
                prefs.edit().putBoolean("speed_itme_new", false).apply();
                initDrawerItems();
            }
        } else if (id == R.id.gp) {
            EventStats.logPause();
            resetState();
        }else if (id == R.id.gu) {
            FavorUtil.openMarketPage(DockerApplication.getAppContext(), "key.manager.gb.app");
            EventReporter.report("click_main_lock");
        }else if (id == R.id.gs) {
            // isFastClick filters out rapid repeat taps so a double tap does not start the overlay
            // and ad request twice.
            if(!ViewUtils.isFastClick()){
                SharedPreferences prefs = PrefsHelper.getPrefs();
                // The count is stored only while the new value is below 3, so it stops at 2:
                // stored 0 becomes 1, 1 becomes 2, and 2 stays 2.
                int entGiftCount = prefs.getInt("smart_lock_enter_main_gift", 0) + 1;
                if (entGiftCount < 3) {
                    prefs.edit().putInt("smart_lock_enter_main_gift", entGiftCount).apply();
                }

                // The overlay and animation start first; when the ad for slot 26 arrives, onAdShow
                // pauses the animation and adds the ad view, and back closes all of it.
                giftOverlay.setVisibility(View.VISIBLE);
                giftAnimation.playAnimation();
                MultipleAdManager.requestNativeAd(26,this);
            }
        } else if (id == R.id.gt) {
            if(!ViewUtils.isFastClick()){
                //用户第一次点击加速后显示UC引导栏
                int ucViewShown = PrefsHelper.getPrefs().getInt("uc_shown", 0);
                if (ucViewShown  == 0) {
                    View ucView = findViewById(R.id.gw);
                    ucView.setVisibility(View.VISIBLE);
                    ucView.setOnClickListener(this);
                    PrefsHelper.getPrefs().edit().putInt("uc_shown", 1).apply();
                }

                // Requests ad slot 22 before the clean dialog opens, then reports the tap.
                MultipleAdManager.preRequestAd(22);
                Intent clearIntent = new Intent(this, CleanDialogActivity.class);
                startActivity(clearIntent);
                EventReporter.report("click_boost");
                EventStats.logResume();
            }
        } else if (id == R.id.gz) {
            EventStats.logEventName("mutiple_user_help_click");
            Intent intent = new Intent(MainTabActivity.this, HelpActivity.class);
            startActivity(intent);
        } else if (id == R.id.h0) {
            FeedbackActivity.openQqService(this);

        } else if (id == R.id.q3) {
            // Opens the survey address only when one is configured; an empty value skips the view
            // intent but still logs the start event.
            String EC_url = SurveyConfig.getInstance().getEnUrl();
            if (!TextUtils.isEmpty(EC_url)) {
                Uri uri = Uri.parse(EC_url);
                Intent it = new Intent("android.intent.action.VIEW", uri);
                startActivity(it);
            }
            EventStats.logStart();
        }
        switch (v.getId()) {
            case R.id.gw:
                // Setting state 2 stops refreshDrawer from showing the banner again; the banner is
                // also hidden right away after the browser intent starts.
                PrefsHelper.getPrefs().edit().putInt("uc_shown", 2).apply();
                EventReporter.report("click_family_UCBrowser");
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://click.union.ucweb.com/index.php?service=RedirectService&pub=YOUR_PUBLISHER_ID&offer_id=com.UCMobile.intl"));
                startActivity(intent);
                v.setVisibility(View.GONE);
                break;
            case R.id.sg:
                FavorUtil.openMarketPage(this, "com.speedboost.clean.master.pro");
                PrefsHelper.getPrefs().edit().putBoolean("click_drawer_clean_guide", true).apply();
                EventReporter.report("click_drawer_clean_guide");
                break;
            case R.id.nh:
                createBoostShortcut();
                EventReporter.report("click_drawer_create_boost_shortcut");
                break;
            case R.id.ni:
                startActivity(new Intent(this, ProcessClearWhitelistActivity.class));
                EventReporter.report("click_drawer_boost_whitelist");
                break;
            case R.id.nj:
                EventReporter.report("click_drawer_invite_friends");
                startActivity(new Intent(MainTabActivity.this, ShareSlideActivity.class));
                break;
            case R.id.nk: //给我评分
                EventReporter.report("click_drawer_rate");
                FavorUtil.openMarketPage(this, getPackageName());
                AccountEventLogger.logDresserRateEvent(this);
                break;
            case R.id.ne:
                EventReporter.report("click_drawer_family");
                BelvatiaFamilyActivity.start(this);
                break;
            case R.id.nl:   //喜欢我
                AccountEventLogger.logDresserInviteEvent(this);
                FeedbackHelper.openFacebookPage(this);
                break;
            case R.id.nm:
                startActivity(new Intent(this, LanguageActivity.class));
                break;
            case R.id.nn:
                EventReporter.report("click_drawer_feedback");
                FeedbackHelper.openFeedbackScreen(this);
                break;
            case R.id.no:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.nf:
                EventReporter.reportWithParams("show_theme_store", "op", "2");
                startActivity(new Intent(this, ThemeStoreActivity.class));
                break;
            case R.id.ng: //记录加速项已被点击，不再显示小红点
                PrefsHelper.putBoolean("speed_item_clicked", true);
                EventReporter.reportWithParams("click_drawer_speedmode", "op", "2");
                startActivity(new Intent(this, SpeedModeActivity.class));
                break;
        }
    }

    /**
     * Handles a subset of the ids that onClick also handles; it always closes the drawer, and
     * returning false leaves the tapped item unmarked as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nh:
                createBoostShortcut();
                EventReporter.report("click_drawer_create_boost_shortcut");
                break;
            case R.id.ni:
                startActivity(new Intent(this, ProcessClearWhitelistActivity.class));
                EventReporter.report("click_drawer_boost_whitelist");
                break;
            case R.id.nj:
                EventReporter.report("click_drawer_invite_friends");
                startActivity(new Intent(MainTabActivity.this, ShareSlideActivity.class));
                break;
            case R.id.nk: //给我评分
                EventReporter.report("click_drawer_rate");
                FavorUtil.openMarketPage(this, getPackageName());
                break;
            case R.id.nl:   //喜欢我
                FeedbackHelper.openFacebookPage(this);
                break;
            case R.id.nm:
                startActivity(new Intent(this, LanguageActivity.class));
                break;
            case R.id.nn:
                EventReporter.report("click_drawer_feedback");
                FeedbackHelper.openFeedbackScreen(this);
                break;
            case R.id.no:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
        drawerLayout.closeDrawer(navigationView);
        return false;
    }

    /**
     * Uses two routes: ShortcutUtil.addShortcut runs first and the toast follows it; then API 26
     * and up pins the shortcut, and older versions go through ShortcutNotifier. Any exception,
     * including a failed cast of the icon drawable to BitmapDrawable, is printed and ends the
     * method.
     */
    private void createBoostShortcut() {
        try {
            ComponentName comp = new ComponentName(getPackageName(), ClearShortCutActivity.class.getName());
            Bitmap icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.ex)).getBitmap();
            ShortcutUtil.addShortcut(this, getString(R.string.jr), comp, (icon), false, null);
            Toast.makeText(this, R.string.c8, Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(this, ClearShortCutActivity.class);
            // The explicit intent with a fixed action is used by the second route only; the first
            // route passes just the component name.
            intent.setAction("mocht.clear");

            String title = getString(R.string.jr);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ShortcutPinner.pinShortcut(this, "info.cloneapp.belvatia.arm64", intent, title, icon);
            } else {
                ShortcutNotifier.show(this, intent, title, false, icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The counter persists across sessions and grows only while it is at most 3, so it stops
        // at 4; count == 2 can therefore match on only one back press.
        int count = PrefsHelper.getInt("smart_lock_enter_main_count2", 0);
        if (count <= 3) {
            PrefsHelper.putInt("smart_lock_enter_main_count2", ++count);
        }

        // On that back press, and only if the exit dialog has not been shown and the install
        // prompt applies, the dialog appears and the back press does not close the screen.
        if (count == 2 && !PrefsHelper.getBoolean("key_knm_exit_dialog_show", false) && InstallPromptChecker.shouldPromptInstall()) {
            QuitDialogHelper.create().setContext(this).show();
        } else if (giftAnimation != null && giftOverlay.getVisibility() == View.VISIBLE) {//在礼物界面点back键返回首页
            giftAnimation.cancelAnimation();
            giftOverlay.setVisibility(View.GONE);
            adFrame.removeAllViews();
            adFrame.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts message 999 ten seconds ahead on the application handler; a new instance's
        // onCreate removes it.
        DockerApplication.exitHandler.sendEmptyMessageDelayed(999, 10 * 1000L);
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
        // The receiver field is never null, but unregisterReceiver throws if it was never
        // registered, so the call is wrapped and the error ignored.
        if (restartReceiver != null) {
            try {
                unregisterReceiver(restartReceiver);
            } catch (Exception e) {
            }
        }
        // Stamps the enter time on destroy. Trace: a launch yesterday followed by a destroy today
        // makes the next launch today take the same-day branch in recordDailyEnter and increment
        // instead of reset.
        PrefsHelper.getPrefs().edit().putLong("daily_enter_time", System.currentTimeMillis()).apply();
    }

    /**
     * Called with the loaded ad view after requestNativeAd(26, this); the animation pauses so the
     * ad sits on the overlay, and onBackPressed clears the frame later.
     */
    @Override
    public void onAdShow(View view) {
        giftAnimation.pauseAnimation();
        adFrame.setVisibility(View.VISIBLE);
        adFrame.addView(view);
    }

    @Override
    public void onAdClick() {

    }

    private void initExtras() {

    }
    /**
     * Keeps both fragments in activity fields; FragmentPagerAdapter calls getItem only for pages
     * not yet in the fragment manager, and the null checks reuse a fragment if it is called again.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 or 1 returns null; getCount limits the pager to 2 pages,
            // so those positions are never requested.
            Fragment result = null;
            switch (position) {
                case 0:
                    if (firstFragment == null) {
                        firstFragment = new AppListFragment();
                    }
                    result = firstFragment;
                    break;

                case 1:
                    if (secondFragment == null) {
                        secondFragment = new SecondFragment();
                    }
                    result = secondFragment;
                    break;
                default:
                    break;
            }
            return result;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    public void checkOverlayPermission() {
        // When the watcher reports false, a dialog that cannot be cancelled asks the user to
        // continue; its button opens the overlay settings screen with request code 1 and dismisses
        // the dialog.
        FocusWatcher.watchFocus(getApplicationContext(), new FocusWatcher.FocusListener() {
            @Override
            public void onResult(boolean foreground) {
                if (foreground) {
                    MultipleAdManager.setDebugEnabled(true);
                } else {
                    final BottomBarDialog dialog = new BottomBarDialog(MainTabActivity.this) ;
                    dialog.setMessage(getString(R.string.ll));
                    dialog.setOkButton(getString(R.string.dl), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestOverlayPermission();
                            dialog.dismiss();
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        });
    }

    // 弹出window权限窗口
    private void requestOverlayPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // The package: URI opens the settings screen scoped to this app rather than the full list.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code from requestOverlayPermission; the result code is ignored, so
        // returning from settings takes the same path whether or not the permission was granted.
        if (requestCode == 1) {
            MultipleAdManager.setDebugEnabled(true);
        }

    }
}
