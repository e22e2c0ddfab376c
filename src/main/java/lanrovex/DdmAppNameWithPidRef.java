/*
 * Targets the same DdmHandleAppName class as DdmAppNameRef, but declares the setAppName overload
 * that takes a String and an int.
 */
package lanrovex;

public class DdmAppNameWithPidRef {
    public static Class Class = RefClass.init(DdmAppNameWithPidRef.class,"android.ddm.DdmHandleAppName");
    @MethodParams({String.class, int.class})
    public static RefStaticMethod setAppName ;
}
