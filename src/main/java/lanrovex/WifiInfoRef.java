/*
 * Declares an untyped handle for the mMacAddress instance field of android.net.wifi.WifiInfo.
 */
package lanrovex;

import android.net.wifi.WifiInfo;

public class WifiInfoRef {
    public static Class Class = RefClass.init(WifiInfoRef.class,WifiInfo.class);
    public static RefField mMacAddress ;
}
