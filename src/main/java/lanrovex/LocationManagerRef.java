/*
 * Declares a handle for the IInterface-typed mService instance field of
 * android.location.LocationManager.
 */
package lanrovex;

import android.location.LocationManager;
import android.os.IInterface;

public class LocationManagerRef {
    public static Class Class = RefClass.init(LocationManagerRef.class,LocationManager.class);
    public static RefField<IInterface> mService ;
}
