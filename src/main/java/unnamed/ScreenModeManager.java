/*
 * Tracks whether the screen is full-screen and tells the registered listeners when that changes.
 * start adds a tiny detector window whose layout changes send local broadcasts. The receiver here
 * decodes those broadcasts, records the mode and notifies the listeners. The listeners are held
 * weakly and guarded by locking on the list.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.magic.DockerApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 屏幕模式管理器
 * 
 */
class ScreenModeManager {
    /**
     * Weak references, so registering a listener does not keep it alive; cleared entries are
     * pruned on each access.
     */
    private final ArrayList<WeakReference<ScreenModeListener>> listeners = new ArrayList<WeakReference<ScreenModeListener>>();
    
    /**
     * Null until the first broadcast arrives, so isFullScreen reports false before then.
     */
    private ScreenMode screenMode;
    private ScreenModeWindow detectView;
    private boolean started;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("BC_ACTION_SCREEN_MODE_CHANGED")) {
                    // A missing extra falls back to NORMAL, whose ordinal is 0.
                    int screenModeCode = intent.getIntExtra(
                            "BC_EXTRA_KEY_SCREEN_MODE",
                            ScreenMode.NORMAL.ordinal());
                    // The sender puts the ordinal in the extra, which equals the code, so 1
                    // decodes to FULL_SCREEN.
                    ScreenMode newMode = ScreenMode.fromCode(screenModeCode);
                    screenMode = newMode;
                    notifyListeners(newMode);
                }
            }
        }
    };

    /**
     * Does nothing on repeat calls, so only one receiver and one detector window exist at a time.
     */
    void start() {
        if (!started) {
            started = true;
            // Registering the receiver before the window is shown lets it see the first layout
            // broadcast.
            BroadcastUtils.registerLocalReceiver(DockerApplication.getAppContext(), receiver,
                    "BC_ACTION_SCREEN_MODE_CHANGED");
            detectView = new ScreenModeWindow(DockerApplication.getAppContext());
            detectView.show();
        }
    }

    /**
     * Stops only once after start; it unregisters the receiver and removes the window so the
     * manager can be started again.
     */
    void stop() {
        if (started) {
            started = false;
            BroadcastUtils.unregisterLocalReceivers(DockerApplication.getAppContext(),
                    receiver);
            if (detectView != null) {
                detectView.hide();
                detectView = null;
            }
        }
    }

    /**
     * Adds l only if the same instance (compared by identity) is not already registered.
     */
    void addListener(ScreenModeListener l) {
        if (l != null) {
            synchronized (listeners) {
                cleanupListeners();
                for (WeakReference<ScreenModeListener> ref : listeners) {
                    ScreenModeListener inner = ref.get();
                    if (inner == l) {
                        return;
                    }
                }
                listeners.add(new WeakReference<ScreenModeListener>(l));
            }
        }
    }

    /**
     * Removes the first entry that refers to l; a listener that was never added is ignored.
     */
    void removeListener(ScreenModeListener l) {
        if (l != null) {
            synchronized (listeners) {
                cleanupListeners();
                for (int i = listeners.size() - 1; i >= 0; i--) {
                    WeakReference<ScreenModeListener> reference = listeners
                            .get(i);
                    if ((ScreenModeListener) reference.get() == l) {
                        listeners.remove(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Listeners are called on the broadcast's thread while the list lock is held.
     */
    private void notifyListeners(ScreenMode newMode) {
        synchronized (listeners) {
            cleanupListeners();
            for (WeakReference<ScreenModeListener> ref : listeners) {
                ScreenModeListener listener = ref.get();
                if (listener != null) {
                    listener.onScreenModeChanged(newMode);
                }
            }
        }
    }

    /**
     * Callers must hold the list lock; it walks backward so removing an entry does not skip the
     * next one.
     */
    private void cleanupListeners() {
        for (int i = listeners.size() - 1; i >= 0; --i) {
            WeakReference<ScreenModeListener> reference = listeners.get(i);
            if ((ScreenModeListener) reference.get() == null) {
                listeners.remove(i);
            }
        }
    }

    /**
     * True only after a FULL_SCREEN broadcast has been received.
     */
    boolean isFullScreen() {
        return screenMode == ScreenMode.FULL_SCREEN;
    }
}
