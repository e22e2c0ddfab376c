/*
 * Resolves a vendor permission-service interface and its Stub class by name; the nested type holds
 * a handle for the Stub's static asInterface taking an IBinder.
 */
package lanrovex;

import android.os.IBinder;

public class FlymePermissionServiceRef {
    public static Class Class = RefClass.init(FlymePermissionServiceRef.class,"meizu.security.IFlymePermissionService");
    public static class FlymePermissionStubRef {
        public static Class Class = RefClass.init(FlymePermissionStubRef.class,"meizu.security.IFlymePermissionService$Stub");
        @MethodParams(IBinder.class)
        public static RefStaticMethod asInterface ;
    }
}
