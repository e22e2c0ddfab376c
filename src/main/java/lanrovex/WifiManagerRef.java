/*
 * Resolves the hidden IWifiManager interface and its Stub class by name; the nested type holds a
 * handle for the Stub's static asInterface taking an IBinder.
 */
package lanrovex;

import android.os.IBinder;

public class WifiManagerRef {
    public static Class Class = RefClass.init(WifiManagerRef.class,"android.net.wifi.IWifiManager");
    public static class WifiManagerStubRef {
        public static Class Class = RefClass.init(WifiManagerStubRef.class,"android.net.wifi.IWifiManager$Stub");
        @MethodParams(IBinder.class)
        public static RefStaticMethod asInterface ;
    }
}
