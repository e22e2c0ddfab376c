/*
 * Resolves the hidden ILocationManager interface and its Stub class by name; the nested type holds
 * a handle for the Stub's static asInterface taking an IBinder.
 */
package lanrovex;

import android.os.IBinder;

public class LocationManagerServiceRef {
    public static Class Class = RefClass.init(LocationManagerServiceRef.class,"android.location.ILocationManager");
    public static class LocationManagerStubRef {
        public static Class Class = RefClass.init(LocationManagerStubRef.class,"android.location.ILocationManager$Stub");
        @MethodParams(IBinder.class)
        public static RefStaticMethod asInterface ;
    }
}
