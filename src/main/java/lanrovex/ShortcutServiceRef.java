/*
 * Resolves the hidden IShortcutService interface and its Stub class by name; the nested type holds
 * a handle for the Stub's static asInterface taking an IBinder.
 */
package lanrovex;

import android.os.IBinder;

public class ShortcutServiceRef {
    public static Class Class = RefClass.init(ShortcutServiceRef.class,"android.content.pm.IShortcutService");
    public static class ShortcutServiceStubRef {
        public static Class Class = RefClass.init(ShortcutServiceStubRef.class,"android.content.pm.IShortcutService$Stub");
        @MethodParams(IBinder.class)
        public static RefStaticMethod asInterface ;
    }
}
