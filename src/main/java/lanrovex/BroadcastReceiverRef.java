package lanrovex;

import android.content.BroadcastReceiver;

/**
 * Reflection handle for android.content.BroadcastReceiver.
 */
public class BroadcastReceiverRef {
    public static Class Class = RefClass.init(BroadcastReceiverRef.class, "android.content.BroadcastReceiver");
    @MethodParams(BroadcastReceiver.PendingResult.class)
    public static RefMethod setPendingResult;
    @MethodParams({})
    public static RefMethod<BroadcastReceiver.PendingResult> getPendingResult;
}
