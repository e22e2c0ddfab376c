/*
 * Resolves the hidden IUserManager interface and its Stub class by name; the nested type holds a
 * handle for the Stub's static asInterface taking an IBinder.
 */
package lanrovex;

import android.os.IBinder;

public class UserManagerServiceRef {
    public static Class Class = RefClass.init(UserManagerServiceRef.class,"android.os.IUserManager");
    public static class UserManagerServiceStubRef {
        public static Class Class = RefClass.init(UserManagerServiceStubRef.class,"android.os.IUserManager$Stub");
        @MethodParams(IBinder.class)
        public static RefStaticMethod asInterface ;
    }
}
