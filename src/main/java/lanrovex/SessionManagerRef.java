/*
 * Resolves the hidden ISessionManager interface and its Stub class by name; the nested type holds
 * a handle for the Stub's static asInterface taking an IBinder.
 */
package lanrovex;

import android.os.IBinder;

public class SessionManagerRef {
    public static Class Class = RefClass.init(SessionManagerRef.class,"android.media.session.ISessionManager");
    public static class SessionManagerStubRef {
        public static Class Class = RefClass.init(SessionManagerStubRef.class,"android.media.session.ISessionManager$Stub");
        @MethodParams(IBinder.class)
        public static RefStaticMethod asInterface ;
    }
}
