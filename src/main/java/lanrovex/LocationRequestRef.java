/*
 * Declares handles for LocationRequest's mProvider instance field and its static CREATOR field.
 */
package lanrovex;

public class LocationRequestRef {
    public static Class<?> Class = RefClass.init(LocationRequestRef.class,"android.location.LocationRequest");
    public static RefField mProvider ;
    public static RefStaticField CREATOR ;
}
