package unnamed;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * A hook on one method of a proxied framework service. It runs before the real call and may
 * change its arguments.
 */
public class ProxyHook {
    protected Context context;

    public ProxyHook(Context context) {
        this.context = context;
    }

    /**
     * Returns true when the call ends here without reaching the service; the base lets every call
     * through.
     */
    protected boolean invoke(Object proxy, Method method, Object[] args) {
        return false;
    }
}
