package lanrovex;

import android.content.Intent;

import com.dralerio.droidplugin.PluginApplication;
import com.qihoo.msdocker.MSPluginManager;

/**
 * Broadcasts that a copy's registered receivers must not get: the host's own, that is its routed
 * actions (PluginConstants.ACTION_FORMAT, which start with the host package) and its package events.
 */
public final class BroadcastBlocker {

    public static boolean shouldBlock(Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return false;
        }
        return action.startsWith(PluginApplication.getAppContext().getPackageName() + "_docker_")
                || MSPluginManager.ACTION_PACKAGE_ADDED.equals(action)
                || MSPluginManager.ACTION_PACKAGE_REMOVED.equals(action);
    }
}
