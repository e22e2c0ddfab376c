/*
 * Static helpers around LocalBroadcastManager that register and unregister receivers in the app's
 * own process. A receiver is registered with one filter built from all the given actions.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * LocalBroadcastManager的工具类
 * 
 */
public final class BroadcastUtils {

    /**
     * Registers nothing when there is no action to build a filter from, or when the context or
     * receiver is null.
     */
    public static void registerLocalReceiver(Context context,
            BroadcastReceiver receiver, String... actions) {
        // With no actions (null or zero-length varargs) this is null, and the null check below
        // then skips registration.
        IntentFilter filter = buildIntentFilter(actions);
        if (context != null && receiver != null && filter != null) {
            LocalBroadcastManager.getInstance(context).registerReceiver(
                    receiver, filter);
        }
    }

    /**
     * Unregisters each given receiver from the local manager; a null or empty array does nothing.
     */
    public static void unregisterLocalReceivers(Context context,
            BroadcastReceiver... receivers) {
        if (context != null && receivers != null && receivers.length > 0) {
            for (BroadcastReceiver receiver : receivers) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(
                        receiver);
            }
        }
    }

    /**
     * Builds one filter that matches any of the actions, for example "A" and "B" give a filter
     * that accepts either; no actions gives null.
     */
    private static IntentFilter buildIntentFilter(String... actions) {
        if (actions != null && actions.length > 0) {
            IntentFilter filter = new IntentFilter();
            for (String action : actions) {
                filter.addAction(action);
            }
            return filter;
        } else {
            return null;
        }
    }

}
