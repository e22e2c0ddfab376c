package lanrovex;

import android.content.pm.ActivityInfo;

/**
 * Picks the stub component that stands in for a copy's component (the router does).
 */
public interface ComponentResolver {
    /** The stub receiver for the target's package (b) and process (a). */
    ActivityInfo selectStubReceiver(com.dralerio.droidplugin.pm.TargetComponent target, int userId) throws android.os.RemoteException;
}
