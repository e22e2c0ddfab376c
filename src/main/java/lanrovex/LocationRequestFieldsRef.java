/*
 * Declares untyped field handles mHideFromAppOps, mProvider and mWorkSource on
 * android.location.LocationRequest, the same class that LocationRequestRef targets.
 */
package lanrovex;

public class LocationRequestFieldsRef {
    public static Class<?> Class = RefClass.init(LocationRequestFieldsRef.class,"android.location.LocationRequest");
    public static RefField mHideFromAppOps ;
    public static RefField mProvider ;
    public static RefField mWorkSource ;
}
