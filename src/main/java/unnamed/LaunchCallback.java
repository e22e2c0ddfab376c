/*
 * Binder callback handed to the plugin manager with each launch. Its calls can arrive off the main
 * thread, so each event is posted to the fragment's handler as a runnable, and counterTagPrefix
 * names the timer both runnables share.
 */
package unnamed;

import android.content.Intent;

import com.dralerio.droidplugin.client.IActivityCallback;

class LaunchCallback extends IActivityCallback.Stub {
    final AppListFragment fragment;
    String counterTagPrefix = "launchTimeCounterTag-";

    LaunchCallback(AppListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onColdLaunch(boolean coldLaunch, Intent intent) {
        fragment.handler.post(new ColdLaunchRunnable(this, coldLaunch, intent));
    }

    @Override
    public void onActivityCreate() {
        fragment.handler.post(new ActivityCreateRunnable(this));
    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityDestroy() {

    }
}
