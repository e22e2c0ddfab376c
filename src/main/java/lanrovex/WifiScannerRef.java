/*
 * Holds an untyped handle for the static field GET_AVAILABLE_CHANNELS_EXTRA of
 * android.net.wifi.WifiScanner.
 */
package lanrovex;

public class WifiScannerRef {
    public static Class Class = RefClass.init(WifiScannerRef.class,"android.net.wifi.WifiScanner");
    public static RefStaticField GET_AVAILABLE_CHANNELS_EXTRA ;
}
