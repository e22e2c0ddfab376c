/*
 * Posted by LaunchCallback.onColdLaunch to the fragment's main handler. For a cold launch it shows
 * the floating view and the launching dialog, then starts the timer that ActivityCreateRunnable
 * stops.
 */
package unnamed;

import android.content.Intent;

import com.dralerio.helper.Log;

class ColdLaunchRunnable implements Runnable {
    final LaunchCallback callback;
    final boolean coldLaunch;
    final Intent intent;

    ColdLaunchRunnable(LaunchCallback callback, boolean coldLaunch, Intent intent) {
        this.callback = callback;
        this.coldLaunch = coldLaunch;
        this.intent = intent;
    }

    @Override
    public void run() {
        if (coldLaunch) {
            // Skipped while a floating view is attached, so repeated reports neither stack views
            // nor restart the timer.
            if (callback.fragment.launchSession == null || !callback.fragment.launchSession.isAttached()) {
                Log.e(AppListFragment.TAG, "wcl code launch activity");
                callback.fragment.launchSession = UserPluginHelper.showFloatingView(callback.fragment.activity, intent, 0);
                callback.fragment.showLaunchingDialog();
                if (callback.fragment.launchSession != null) {
                    TimerRegistry.startTimer(callback.counterTagPrefix + callback.fragment.launchSession.getLaunchPackageName());
                }
            }
        }
    }
}
