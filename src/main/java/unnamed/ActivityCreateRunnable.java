/*
 * Runs on the fragment's main-thread handler when a launched clone reports its first activity
 * created. It closes the launching dialog, stops the cold-launch timer keyed by the shared prefix
 * plus package name, reports the elapsed duration, and then clears the floating view's waiting
 * state.
 */
package unnamed;

import com.qihoo.magic.SpeedEmptyTipActivity;

class ActivityCreateRunnable implements Runnable {
    final LaunchCallback callback;

    ActivityCreateRunnable(LaunchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.fragment.launchDialog != null) {
            callback.fragment.launchDialog.dismiss();
            callback.fragment.launchDialog = null;
        }
        if (callback.fragment.launchSession != null) {
            int duration = TimerRegistry.stopTimer(callback.counterTagPrefix + callback.fragment.launchSession.getLaunchPackageName());
            // A result of -1 is skipped, so a duration is logged and reported only when stopTimer
            // returns a measured value.
            if (duration != -1) {
                EventStats.logCountValue(callback.fragment.launchSession.getLaunchPackageName(), duration);
                EventReporter.reportWithParams("event_duration_cold_launch", "pkg", callback.fragment.launchSession.getLaunchPackageName(), "duration", String.valueOf(duration));
            }
            callback.fragment.launchSession.clearWaiting();
            SpeedEmptyTipActivity.startIfNeeded(callback.fragment.getActivity(), callback.fragment.launchSession.getLaunchPackageName());
        }
    }
}
