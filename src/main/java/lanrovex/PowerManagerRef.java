/*
 * Declares a handle for the IInterface-typed mService instance field of android.os.PowerManager.
 */
package lanrovex;

import android.os.IInterface;
import android.os.PowerManager;

public class PowerManagerRef {
    public static Class Class = RefClass.init(PowerManagerRef.class,PowerManager.class);
    public static RefField<IInterface> mService ;
}
