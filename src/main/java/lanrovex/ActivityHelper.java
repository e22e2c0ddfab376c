package lanrovex;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.IBinder;

import com.dralerio.droidplugin.client.ClientHookManager;
import com.dralerio.droidplugin.client.DockerClient;
import com.dralerio.droidplugin.client.CurrentProcess;

/**
 * Work on a copy's activity that runs in a stub.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /**
     * Hands the activity the intent that its caller built: the launch record of its token keeps
     * it, while the activity was started with the stub's intent. A stub's first create makes the
     * record from that intent (the target's intent and info) and binds this process to the router;
     * without a record nothing changes.
     */
    public static void onCreate(Activity activity) {
        IBinder token = ActivityMirror.mToken.get(activity);
        if (token == null) {
            return;
        }
        ClientHookManager.PendingReceiverRecord record = ClientHookManager.getPendingRecord(token);
        TargetIntentInfo target = record == null ? TargetIntentInfo.parseActivityIntent(activity.getIntent(), CurrentProcess.getUserId()) : null;
        if (target != null) {
            record = new ClientHookManager.PendingReceiverRecord(token, target.intent, activity.getIntent(),
                    (ActivityInfo) target.info, ActivityMirror.mActivityInfo.get(activity));
            ClientHookManager.addPendingRecord(record);
            com.dralerio.droidplugin.pm.ClientPackageManager.getInstance().onProcessBind(DockerClient.getProcessName(), target.info.processName,
                    target.component.getPackageName(), DockerClient.getInstance(), target.targetVuid, DockerClient.getDefaultVuid());
        }
        if (record != null && record.mIntent != null) {
            activity.setIntent(record.mIntent);
        }
    }
}
