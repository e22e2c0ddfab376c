/*
 * Targets ParceledListSlice through a constructor declared as taking a List, the static CREATOR
 * field and the getList instance method.
 */
package lanrovex;

import java.util.List;

public class ParceledListSliceListRef {
    public static Class Class = RefClass.init(ParceledListSliceListRef.class,"android.content.pm.ParceledListSlice");
    @MethodParams(List.class)
    public static RefConstructor ctor ;
    public static RefStaticField CREATOR ;
    public static RefMethod getList ;
}
