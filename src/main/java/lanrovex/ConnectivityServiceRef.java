/*
 * Resolves the hidden IConnectivityManager interface and its Stub class by name; the nested type
 * holds a handle for the Stub's static asInterface taking an IBinder.
 */
package lanrovex;

import android.os.IBinder;

public class ConnectivityServiceRef {
    public static Class Class = RefClass.init(ConnectivityServiceRef.class,"android.net.IConnectivityManager");
    public static class ConnectivityServiceStubRef {
        public static Class Class = RefClass.init(ConnectivityServiceStubRef.class,"android.net.IConnectivityManager$Stub");
        @MethodParams(IBinder.class)
        public static RefStaticMethod asInterface ;
    }
}
