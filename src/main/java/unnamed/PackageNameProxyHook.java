/*
 * Before passing the call on to ProxyHook.invoke, replaces one argument with the host context's
 * own package name; subclasses pick which argument by overriding getPackageArgIndex.
 */
package unnamed;

import android.content.Context;

import java.lang.reflect.Method;

public class PackageNameProxyHook extends ProxyHook {

    public PackageNameProxyHook(Context context) {
        super(context);
    }

    @Override
    protected boolean invoke(Object proxy, Method method, Object[] args) {
        int index = getPackageArgIndex();
        if (index >= 0) {
            args[index] = this.context.getPackageName();
        }
        return super.invoke(proxy, method, args);
    }

    /**
     * -1 leaves all arguments unchanged.
     */
    protected int getPackageArgIndex() {
        return -1;
    }
}
