/*
 * Turns the system close-dialogs broadcast into callbacks for the home and recent-apps keys,
 * telling them apart by the reason extra. Registration and unregistration must be paired on the
 * same context, and the receiver field records whether a receiver is currently registered.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeKeyWatcher {

    private final Context context;
    private final HomeKeyListener listener;
    private BroadcastReceiver receiver;

    public HomeKeyWatcher(Context context, HomeKeyListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void registerHomeKeyReceiver() {
        // A second call while registered, or a null listener, does nothing, so duplicate receivers
        // never pile up.
        if (null == receiver && null != listener) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                        // android.intent.action.CLOSE_SYSTEM_DIALOGS
                        String reason = intent.getStringExtra("reason");
                        // Broadcasts with any other reason, or none, are ignored.
                        if (null != reason && null != listener) {
                            if (reason.equals("homekey")) {
                                listener.onHomeKey();
                            } else if (reason.equals("recentapps")) {
                                listener.onRecentAppsKey();
                            }
                        }
                    }
                }
            };

            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(receiver, filter);
        }
    }

    public void unregisterHomeKeyReceiver() {
        if (null != receiver) {
            context.unregisterReceiver(receiver);
        }
        // Clearing the field lets a later registerHomeKeyReceiver call register again.
        receiver = null;
    }


    public interface HomeKeyListener {
        void onHomeKey();
        void onRecentAppsKey();

    }

}
