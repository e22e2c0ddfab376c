/*
 * Declares static-method handles on com.android.internal.os.BinderInternal: joinThreadPool
 * returning nothing and getContextObject returning an IBinder.
 */
package lanrovex;

import android.os.IBinder;

public class BinderInternalRef {
    public static Class Class = RefClass.init(BinderInternalRef.class,"com.android.internal.os.BinderInternal");
    public static RefStaticMethod<Void> joinThreadPool ;
    public static RefStaticMethod<IBinder> getContextObject ;
}
