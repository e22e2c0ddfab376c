/*
 * A Handler that holds its message target through a weak reference. Messages are delivered only
 * while the target is still alive.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandlers {

    /**
     * Pending messages do not keep the target from being collected.
     */
    public static class WeakHandler<T extends MessageCallback> extends Handler {
        public WeakReference<T> target;

        /**
         * A null target leaves the reference null, and then every message is dropped.
         */
        public WeakHandler(T target) {
            if (target != null) {
                this.target = new WeakReference<T>(target);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages for a target that has been collected are dropped.
            MessageCallback mm = target != null ? target.get() : null;
            if (mm != null) {
                mm.onMessage(msg);
            }
        }
    }
}
