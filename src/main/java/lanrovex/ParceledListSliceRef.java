/*
 * Targets the same ParceledListSlice class, with a constructor handle without declared parameters,
 * CREATOR, and the slice methods isLastSlice, populateList, append and setLastSlice.
 */
package lanrovex;

public class ParceledListSliceRef {
    public static Class Class = RefClass.init(ParceledListSliceRef.class,"android.content.pm.ParceledListSlice");
    public static RefConstructor ctor ;
    public static RefStaticField CREATOR ;
    public static RefMethod isLastSlice ;
    public static RefMethod populateList ;
    public static RefMethod append ;
    public static RefMethod setLastSlice ;
}
