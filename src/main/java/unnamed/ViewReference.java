/*
 * Weak holder typed to a View subclass, so get returns that type.
 */
package unnamed;

import android.view.View;

public class ViewReference<T extends View> extends WeakHolder<T> {
    public ViewReference(T view) {
        super(view);
    }
}
