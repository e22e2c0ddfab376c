/*
 * Resolves the hidden IContextHubService interface and its Stub class by name; the nested type
 * holds a handle for the Stub's static asInterface taking an IBinder.
 */
package lanrovex;

import android.os.IBinder;

public class ContextHubServiceRef {
    public static Class Class = RefClass.init(ContextHubServiceRef.class,"android.hardware.location.IContextHubService");
    public static class ContextHubServiceStubRef {
        public static Class Class = RefClass.init(ContextHubServiceStubRef.class,"android.hardware.location.IContextHubService$Stub");
        @MethodParams(IBinder.class)
        public static RefStaticMethod asInterface ;
    }
}
