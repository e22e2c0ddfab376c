/*
 * Resolves the hidden IDevicePolicyManager interface and its Stub class by name; the nested type
 * holds a handle for the Stub's static asInterface taking an IBinder.
 */
package lanrovex;

import android.os.IBinder;

public class DevicePolicyManagerRef {
    public static Class Class = RefClass.init(DevicePolicyManagerRef.class,"android.app.admin.IDevicePolicyManager");
    public static class DevicePolicyManagerStubRef {
        public static Class Class = RefClass.init(DevicePolicyManagerStubRef.class,"android.app.admin.IDevicePolicyManager$Stub");
        @MethodParams(IBinder.class)
        public static RefStaticMethod asInterface ;
    }
}
