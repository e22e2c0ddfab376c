/*
 * Resolves the hidden IJobScheduler interface and its Stub class by name; the nested type holds a
 * handle for the Stub's static asInterface taking an IBinder.
 */
package lanrovex;

import android.os.IBinder;

public class JobSchedulerRef {
    public static Class Class = RefClass.init(JobSchedulerRef.class,"android.app.job.IJobScheduler");
    public static class JobSchedulerStubRef {
        public static Class Class = RefClass.init(JobSchedulerStubRef.class,"android.app.job.IJobScheduler$Stub");
        @MethodParams(IBinder.class)
        public static RefStaticMethod asInterface ;
    }
}
