/*
 * Declares a handle for the IInterface-typed mService instance field of android.os.DropBoxManager.
 */
package lanrovex;

import android.os.DropBoxManager;
import android.os.IInterface;

public class DropBoxManagerRef {
    public static Class Class = RefClass.init(DropBoxManagerRef.class, DropBoxManager.class);
    public static RefField<IInterface> mService;
}
