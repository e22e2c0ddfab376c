/*
 * Maps method names to ProxyHook handlers that a subclass fills in from initHooks; findHook
 * matches by name only, so overloads share a handler.
 */
package unnamed;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class HookRegistry {
    protected Map<String, ProxyHook> hooks = new HashMap<String, ProxyHook>(5);
    protected Context context;

    public HookRegistry(Context context) {
        this.context = context;
        // Runs inside this constructor, before any subclass field initializers have run.
        initHooks();
    }

    public ProxyHook findHook(Method method) {
        return method != null ? hooks.get(method.getName()) : null;
    }

    /**
     * Construct a hook here
     */
    protected abstract void initHooks();
}
