package unnamed;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Puts a proxy in place of the process's package manager service (ActivityThread.sPackageManager),
 * so that the hooks below run before its calls: a permission check names the host's package.
 */
public class PackageManagerHookTask extends HookRegistry implements HookTask, InvocationHandler {
    private Object service;

    public PackageManagerHookTask(Context context) {
        super(context);
    }

    @Override
    protected void initHooks() {
        hooks.put("checkPermission", new PackageNameProxyHook(context) {
            @Override
            protected int getPackageArgIndex() {
                return 1;
            }
        });
    }

    @Override
    public void install() throws Exception {
        Class<?> activityThread = Class.forName("android.app.ActivityThread");
        Object current = activityThread.getMethod("getPackageManager").invoke(null);
        if (current == null) {
            return;
        }
        service = current;
        Field field = activityThread.getDeclaredField("sPackageManager");
        field.setAccessible(true);
        field.set(null, Proxy.newProxyInstance(current.getClass().getClassLoader(),
                current.getClass().getInterfaces(), this));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        ProxyHook hook = findHook(method);
        if (hook != null && hook.invoke(proxy, method, args)) {
            return null;
        }
        try {
            return method.invoke(service, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
