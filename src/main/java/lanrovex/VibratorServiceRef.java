/*
 * Resolves the hidden IVibratorService interface and its Stub class by name; the nested type holds
 * a handle for the Stub's static asInterface taking an IBinder.
 */
package lanrovex;

import android.os.IBinder;

public class VibratorServiceRef {
    public static Class Class = RefClass.init(VibratorServiceRef.class,"android.os.IVibratorService");
    public static class VibratorServiceStubRef {
        public static Class Class = RefClass.init(VibratorServiceStubRef.class,"android.os.IVibratorService$Stub");
        @MethodParams(IBinder.class)
        public static RefStaticMethod asInterface ;
    }
}
