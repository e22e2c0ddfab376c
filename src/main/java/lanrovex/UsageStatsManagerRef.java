/*
 * Resolves the hidden IUsageStatsManager interface and its Stub class by name; the nested type
 * holds a handle for the Stub's static asInterface taking an IBinder.
 */
package lanrovex;

import android.os.IBinder;

public class UsageStatsManagerRef {
    public static Class Class = RefClass.init(UsageStatsManagerRef.class,"android.app.usage.IUsageStatsManager");
    public static class UsageStatsManagerStubRef {
        public static Class Class = RefClass.init(UsageStatsManagerStubRef.class,"android.app.usage.IUsageStatsManager$Stub");
        @MethodParams(IBinder.class)
        public static RefStaticMethod asInterface ;
    }
}
