/*
 * Holds a handle for DdmHandleAppName's static setAppName overload taking a single String.
 */
package lanrovex;

public class DdmAppNameRef {
    public static Class Class = RefClass.init(DdmAppNameRef.class,"android.ddm.DdmHandleAppName");
    @MethodParams(String.class)
    public static RefStaticMethod setAppName ;
}
