package lanrovex;

import android.app.Activity;
import android.os.IBinder;

import com.dralerio.droidplugin.client.ClientHookManager;

/**
 * Work on a copy's activity that runs in a stub.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /**
     * Hands the activity the intent that its caller built: the launch record of its token keeps
     * it, while the activity was started with the stub's intent. Without a record nothing changes.
     */
    public static void onCreate(Activity activity) {
        IBinder token = ActivityMirror.mToken.get(activity);
        if (token == null) {
            return;
        }
        ClientHookManager.PendingReceiverRecord record = ClientHookManager.getPendingRecord(token);
        if (record != null && record.mIntent != null) {
            activity.setIntent(record.mIntent);
        }
    }
}
