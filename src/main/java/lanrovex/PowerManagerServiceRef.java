/*
 * Resolves IPowerManager with an instance handle for releaseWakeLock(IBinder, int), which needs an
 * IPowerManager object as receiver, and its Stub class with the static asInterface(IBinder).
 */
package lanrovex;

import android.os.IBinder;

public class PowerManagerServiceRef {
    public static Class Class = RefClass.init(PowerManagerServiceRef.class,"android.os.IPowerManager");
    @MethodParams({IBinder.class, int.class})
    public static RefMethod releaseWakeLock ;
    public static class PowerManagerServiceStubRef {
        public static Class Class = RefClass.init(PowerManagerServiceStubRef.class,"android.os.IPowerManager$Stub");
        @MethodParams(IBinder.class)
        public static RefStaticMethod asInterface ;
    }
}
