/*
 * Holds a handle for android.os.Process's static setArgV0 method taking a single String.
 */
package lanrovex;

public class ProcessRef {
    public static Class Class = RefClass.init(ProcessRef.class,android.os.Process.class);
    @MethodParams(String.class)
    public static RefStaticMethod setArgV0 ;
}
