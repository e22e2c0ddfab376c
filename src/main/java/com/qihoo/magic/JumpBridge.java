/*
 * Acts as a shortcut target: reads a "package/class" component and a user id from the launching
 * intent and starts that component through MSDocker's plugin manager. If the manager is not yet
 * connected, RetryLauncher polls every 100 ms before giving up. handleLaunchResult branches on the
 * start result, and when the package is not yet ready it shows a floating launch view and hands
 * off to waitForPackageThenLaunch. That method's background thread waits on pendingPackage until
 * PackageAddedReceiver reports the package or 30 seconds pass. activityCallback updates launchInfo
 * and launch-time stats, and the HomeKeyWatcher removes launchInfo on the home or recents key.
 */
package com.qihoo.magic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.dralerio.droidplugin.client.IActivityCallback;
import com.dralerio.helper.Log;
import com.qihoo.msdocker.MSDocker;
import com.qihoo.msdocker.MSPluginManager;

import info.cloneapp.belvatia.arm64.R;

import unnamed.EventStats;
import unnamed.EventReporter;
import unnamed.HomeKeyWatcher;
import unnamed.LaunchAnimationView;
import unnamed.MultipleAdManager;
import unnamed.PermissionHelper;
import unnamed.PrefsHelper;
import unnamed.TimerRegistry;
import unnamed.UserPluginHelper;
import unnamed.ViewUtils;

public class JumpBridge extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            // Records once that a shortcut was used; the write is skipped when the flag is already
            // set.
            SharedPreferences shortcutFlags = PrefsHelper.getPreferences();
            if (!shortcutFlags.getBoolean("shortcut_used", false)) {
                shortcutFlags.edit().putBoolean("shortcut_used", true).apply();
            }

            // Created before any early finish() below, since onDestroy unregisters lifecycleHelper
            // without a null check.
            initLifecycleHelper();

            Intent intent = getIntent();
            // The extra must hold "package/class", for example
            // "com.example/com.example.MainActivity", which splits into exactly two parts; a value
            // without exactly one slash finishes silently at the length check.
            String targetComponent = intent.getStringExtra("com.dralerio.droidplugin.target.ComponentName");
            if (targetComponent == null) {
                Log.w("JumpBridge", "App shortcut valid info");
                Toast.makeText(this, getString(R.string.d7), Toast.LENGTH_LONG)
                        .show();
                finish();
                return;
            }
            String[] targets = intent
                    .getStringExtra("com.dralerio.droidplugin.target.ComponentName")
                    .split("/");
            if (targets.length != 2) {
                finish();
                return;
            }

            final ComponentName component = new ComponentName(targets[0], targets[1]);

            // When connected the launch happens now; otherwise RetryLauncher polls. USER_ID
            // defaults to 0 in both paths.
            if (MSDocker.pluginManager().isConnected()) {
                EventStats.logName(component.getPackageName());
                launchComponent(component, intent.getIntExtra("USER_ID", 0));
            } else {
                // The plugin service is not connected yet, retry shortly
                int userId = intent.getIntExtra("USER_ID", 0);
                mHandler.postDelayed(new RetryLauncher(component, userId), 100);
            }
            // Reported even when the launch was deferred to RetryLauncher, so the event does not
            // mean the app actually started.
            EventReporter.reportWithParams("click_open_app_by_shortcut", "pkg", targetComponent);
        } catch (Throwable c) {
            c.printStackTrace();
        }
    }

    /**
     * Polls the plugin manager connection on mHandler. Trace: the first check runs at 100 ms; each
     * failed check increments retryCount and re-posts while it is at most 10, so the 11th failed
     * check, about 1.1 s in, posts finish() instead.
     */
    public class RetryLauncher implements Runnable {
        private int retryCount = 0;
        private final ComponentName componentName;
        private int userId;

        RetryLauncher(ComponentName componentName, int userId) {
            this.componentName = componentName;
            this.userId = userId;
        }

        @Override
        public void run() {
            if (MSDocker.pluginManager().isConnected()) {
                launchComponent(componentName, userId);
            } else {
                scheduleRetry();
            }
        }

        private void scheduleRetry() {
            retryCount++;
            if (retryCount <= 10) {
                mHandler.postDelayed(this, 100);
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }
    }

    private void launchComponent(ComponentName component, int userId) {

        // A MAIN/LAUNCHER intent with NEW_TASK, aimed at the exact component taken from the
        // shortcut.
        final Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setComponent(component);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle extrasBundle = new Bundle();
        // This bundle is passed to startMainActivityByService on every attempt, including the
        // retries after an install.
        extrasBundle.putBoolean("app_start", true);
        handleLaunchResult(intent, extrasBundle, userId);
        // Runs after handleLaunchResult whatever the result, recording the current time for this
        // package and user before an interstitial ad is requested.
        UserPluginHelper.updateExt1(this, intent.getComponent().getPackageName(), userId, System.currentTimeMillis());
        MultipleAdManager.requestInterstitialAd();
    }

    /**
     * Created when the activity is instantiated on the main thread, so every runnable posted here,
     * including finish() from the waiting thread, runs on the main thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Starts the app through the plugin manager and reacts to the returned result code.
     *
     * @param intent
     * @param bundle
     * @param userID
     */
    private void handleLaunchResult(@NonNull Intent intent, Bundle bundle, int userID) {
        // For this one package the user is warned when PermissionHelper reports the permission
        // missing, but the launch continues either way.
        if (intent.getComponent().getPackageName().equals("com.whatsapp")) {
            if (!PermissionHelper.isPermissionGranted(this)) {
                Toast.makeText(this, R.string.he, Toast.LENGTH_LONG).show();
            }
        }
        // Handled result codes are 1, 2, -3, -1 and -2; 0 and any other value take no action here
        // and leave the activity open for activityCallback.
        int result = MSDocker.pluginManager().startMainActivityByService(intent,
                null, -1, bundle, activityCallback, userID);
        if (result == 1) {
            Toast.makeText(this, getString(R.string.d_), Toast.LENGTH_LONG).show();
            ViewUtils.removeViewFromContext(this, launchInfo);
            finish();
        }
        else if (result == 2) {
            // In state 1 the floating view is shown and the start is deferred until the package
            // appears; state 2 retries the start at once and finishes on any non-zero result;
            // other states do nothing.
            switch (UserPluginHelper.getInstallState(this, 0, intent.getComponent().getPackageName())) {
                case 1:
                    launchInfo = UserPluginHelper.showFloatingView(this, intent, userID);
                    waitForPackageThenLaunch(intent, bundle, userID);
                    break;
                case 2: {
                    int openResult = MSDocker.pluginManager().startMainActivityByService(intent,
                            null, -1, bundle, activityCallback, userID);
                    if (openResult != 0) {
                        finish();
                    }
                }
                break;
            }
        }
        else if (result == -3) {
            // The system-checking variant is used here; in state 1 the package info from the
            // device's own PackageManager goes to installPackageFromSys before waiting, and the
            // wait still begins if the lookup throws NameNotFoundException.
            switch (UserPluginHelper.getInstallStateWithSystemCheck(this, 0, intent.getComponent().getPackageName())) {
                case 1: {
                    try {
                        PackageInfo installedPkgInfo = getPackageManager().getPackageInfo(intent.getComponent().getPackageName(), 0);
                        if (installedPkgInfo != null) {
                            MSDocker.pluginManager().installPackageFromSys(installedPkgInfo, 0, null);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    launchInfo = UserPluginHelper.showFloatingView(this, intent, userID);
                    waitForPackageThenLaunch(intent, bundle, userID);
                }
                break;
                case 2: {
                    int openResult = MSDocker.pluginManager().startMainActivityByService(intent,
                            null, -1, bundle, activityCallback, userID);
                    if (openResult != 0) {
                        finish();
                    }
                }
                break;
                // Any other state shows d2, removes any floating view and finishes.
                default: {
                    Toast.makeText(this, getString(R.string.d2), Toast.LENGTH_LONG).show();
                    ViewUtils.removeViewFromContext(this, launchInfo);
                    finish();
                }
                break;
            }
        }
        else if (result == -1) {
            // Result -1 is shown and logged with the code -2, while -2 below is logged with -1.
            Toast.makeText(this, String.format(getString(R.string.d8), -2), Toast.LENGTH_LONG).show();
            EventStats.logScreen(intent.getComponent().getPackageName() + ":-2");
            ViewUtils.removeViewFromContext(this, launchInfo);
            finish();
        }
        // 系统未知错误
        else if (result == -2) {
            Log.e("JumpBridge", "launch activity occur unknow error!");
            EventStats.logScreen(intent.getComponent().getPackageName() + ":-1");
            finish();
        }
    }

    /**
     * One-slot array used both as the monitor shared by the waiting thread and
     * PackageAddedReceiver and as the package name that thread waits for; null means nothing is
     * waiting.
     */
    private String[] pendingPackage = new String[1];
    private PackageAddedReceiver packageReceiver;

    private void waitForPackageThenLaunch(final Intent intent, final Bundle bundle, final int userId) {
        // Registered before the thread starts; onDestroy unregisters the receiver held in this
        // field.
        packageReceiver = new PackageAddedReceiver();
        packageReceiver.registerReceiver(this);
        Thread waitThread = new Thread() {
            @Override
            public void run() {
                int result;
                // The check, the wait and the start all run under the pendingPackage lock; wait()
                // releases it so onReceive can enter and notify.
                synchronized (pendingPackage) {
                    if (UserPluginHelper.getInstallState(JumpBridge.this, 0, intent.getComponent().getPackageName()) == 2) {
                        result = MSDocker.pluginManager().startMainActivityByService(intent, null, -1, bundle,
                                activityCallback, userId);
                    } else {
                        // Wait up to 30 seconds for the package-added broadcast
                        try {
                            // The name is set inside the lock just before waiting, so the receiver
                            // only notifies while this thread waits on that package.
                            pendingPackage[0] = intent.getComponent().getPackageName();
                            pendingPackage.wait(30000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Cleared after a notify or after the 30 s timeout, and the start is
                        // attempted in both cases.
                        pendingPackage[0] = null;
                        result = MSDocker.pluginManager().startMainActivityByService(intent, null, -1, bundle,
                                activityCallback, userId);
                    }
                    // finish() is posted to mHandler because this code runs on the worker thread.
                    if (result != 0) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }
                }

            }
        };

        waitThread.start();
    }

    class PackageAddedReceiver extends BroadcastReceiver {

        void registerReceiver(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(MSPluginManager.ACTION_PACKAGE_ADDED);
            // Without a data scheme the filter would match only intents with no data, and these
            // broadcasts carry a package: URI.
            filter.addDataScheme("package");
            context.registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MSPluginManager.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                try {
                    // For a URI like package:com.example.app this yields com.example.app.
                    String pkg = intent.getData().getSchemeSpecificPart();
                    synchronized (pendingPackage) {
                        // Case-insensitive match against the waiting package; broadcasts for other
                        // packages, or while nothing waits, are ignored.
                        if (pendingPackage[0] != null && pendingPackage[0].equalsIgnoreCase(pkg)) {
                            pendingPackage.notifyAll();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private IActivityCallback activityCallback = new IActivityCallback.Stub() {

        // Timer keys are this prefix plus the package name, so onColdLaunch and onActivityCreate
        // refer to the same timer.
        private String launchTimeTagPrefix = "launchTimeCounterTag-";

        @Override
        public void onColdLaunch(boolean cold, Intent intent) {
            // Only a cold launch with no attached floating view creates one, here always for user
            // 0, and starts the launch timer.
            if (cold && (launchInfo == null || !launchInfo.isAttached())) {
                launchInfo = UserPluginHelper.showFloatingView(JumpBridge.this, intent, 0);
                if (launchInfo != null) {
                    TimerRegistry.startTimer(launchTimeTagPrefix + launchInfo.getLaunchPackageName());
                }
            }
        }

        @Override
        public void onActivityCreate() {
            // Posted to mHandler so the timer stop, the event log and the view update run on the
            // main thread; nothing happens if no floating view exists.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (launchInfo != null) {
                        int timeSeconds = TimerRegistry.stopTimer(launchTimeTagPrefix + launchInfo.getLaunchPackageName());
                        EventStats.logCountValue(launchInfo.getLaunchPackageName(), timeSeconds);
                        launchInfo.clearWaiting();
                        SpeedEmptyTipActivity.startIfNeeded(JumpBridge.this, launchInfo.getLaunchPackageName());
                    }
                }
            });
        }

        @Override
        public void onActivityResume() {
        }

        @Override
        public void onActivityDestroy() {
        }
    };

    /**
     * Floating launch view shared by handleLaunchResult, activityCallback and the key watcher;
     * null until one is shown.
     */
    private LaunchAnimationView launchInfo;

    private HomeKeyWatcher lifecycleHelper;

    @Override
    protected void onDestroy() {
        lifecycleHelper.unregisterHomeKeyReceiver();
        // packageReceiver is set only after waitForPackageThenLaunch ran, so launches that never
        // waited skip this unregister.
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }
        super.onDestroy();
    }

    private void initLifecycleHelper() {
        // Home and recent-apps keys both remove the floating launch view, so it does not stay on
        // screen after the user leaves.
        lifecycleHelper = new HomeKeyWatcher(this, new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onHomeKey() {
                ViewUtils.removeViewFromContext(JumpBridge.this, launchInfo);
            }

            @Override
            public void onRecentAppsKey() {
                ViewUtils.removeViewFromContext(JumpBridge.this, launchInfo);
            }
        });
        lifecycleHelper.registerHomeKeyReceiver();
    }

}
