/*
 * Declares a handle for the IInterface-typed mService instance field of ConnectivityManager,
 * resolved by class name.
 */
package lanrovex;

import android.os.IInterface;

public class ConnectivityManagerRef {
    public static Class Class = RefClass.init(ConnectivityManagerRef.class,"android.net.ConnectivityManager");
    public static RefField<IInterface> mService ;
}
