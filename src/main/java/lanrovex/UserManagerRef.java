/*
 * Declares a handle for the IInterface-typed mService instance field of android.os.UserManager.
 */
package lanrovex;

import android.os.IInterface;

public class UserManagerRef {
    public static Class Class = RefClass.init(UserManagerRef.class,"android.os.UserManager");
    public static RefField<IInterface> mService ;
}
