/*
 * Resolves the hidden IBackupManager interface and its Stub class by name; the nested type holds a
 * handle for the Stub's static asInterface taking an IBinder.
 */
package lanrovex;

import android.os.IBinder;

public class BackupManagerRef {
    public static Class Class = RefClass.init(BackupManagerRef.class,"android.app.backup.IBackupManager");
    public static class BackupManagerStubRef {
        public static Class Class = RefClass.init(BackupManagerStubRef.class,"android.app.backup.IBackupManager$Stub");
        @MethodParams(IBinder.class)
        public static RefStaticMethod asInterface ;
    }
}
