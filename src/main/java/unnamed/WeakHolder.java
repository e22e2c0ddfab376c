/*
 * Wraps one object in a WeakReference so the holder does not stop it being garbage collected; get
 * returns null once it is collected, and set swaps in a fresh reference.
 */
package unnamed;

import java.lang.ref.WeakReference;

public class WeakHolder<T> {
    private WeakReference<T> reference;

    public WeakHolder(T data) {
        reference = new WeakReference<T>(data);
    }

    public T get() {
        return reference.get();
    }

    public void set(T data) {
        reference = new WeakReference<T>(data);
    }

    public boolean isCleared() {
         return null == get();
    }

    /**
     * Compares with equals, not identity; false when either side is null, including after the
     * target was collected.
     */
    public boolean refersTo(Object obj) {
        boolean result = false;

        T data = get();
        if(null != data && null != obj) {
            result = data.equals(obj);
        }

        return result;
    }
}
