/*
 * Fans out added and removed counts to listeners through one eagerly created shared instance;
 * registration, removal and notification all synchronize on that instance.
 */
package unnamed;

import java.util.ArrayList;

public class ChangeNotifier {

    private static ChangeNotifier instance = new ChangeNotifier();
    /**
     * Null is never stored here; a listener added twice is called twice per notification, and one
     * remove call drops only one of its entries.
     */
    private ArrayList<Listener> listeners = new ArrayList<Listener>();

    public static ChangeNotifier getInstance() {
        return instance;
    }

    public synchronized void addListener(Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(Listener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Calls listeners in registration order, on the caller's thread.
     */
    public synchronized void notifyChanged(int added, int removed) {
        for (Listener listener : listeners) {
            if (listener != null) {
                listener.onChanged(added, removed);
            }
        }
    }

    public interface Listener {
        void onChanged(int added, int removed);
    }

}
