/*
 * Receives each Message that a WeakHandler handles while its target is still reachable.
 */
package unnamed;

import android.os.Message;

public interface MessageCallback {
    public abstract void onMessage(Message msg);
}
