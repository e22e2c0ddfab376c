package lanrovex;

import android.content.AttributionSource;
import android.content.Context;
import android.os.Build;
import android.os.IInterface;
import android.os.Process;

import com.dralerio.droidplugin.PluginApplication;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Wraps a provider that a copy acquired. The copy calls as its own package, which is not the
 * package of this process's uid, so each call goes out with the host's package in its place.
 */
public final class ProviderProxyFactory {

    public static IInterface createProxy(Context context, String authority, final IInterface provider) {
        final String copyPackage = context.getPackageName();
        final String hostPackage = PluginApplication.getAppContext().getPackageName();
        Set<Class<?>> interfaces = new LinkedHashSet<>();
        for (Class<?> c = provider.getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                interfaces.add(i);
            }
        }
        return (IInterface) Proxy.newProxyInstance(provider.getClass().getClassLoader(),
                interfaces.toArray(new Class<?>[0]), new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (args != null && !copyPackage.equals(hostPackage)) {
                            for (int i = 0; i < args.length; i++) {
                                args[i] = callingPackage(args[i], copyPackage, hostPackage);
                            }
                        }
                        try {
                            return method.invoke(provider, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
    }

    private static Object callingPackage(Object arg, String copyPackage, String hostPackage) {
        if (copyPackage.equals(arg)) {
            return hostPackage;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && arg instanceof AttributionSource
                && copyPackage.equals(((AttributionSource) arg).getPackageName())) {
            AttributionSource source = (AttributionSource) arg;
            return new AttributionSource.Builder(Process.myUid()).setPackageName(hostPackage)
                    .setAttributionTag(source.getAttributionTag()).build();
        }
        return arg;
    }
}
