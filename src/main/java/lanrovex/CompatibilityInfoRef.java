/*
 * Holds a constructor handle for the hidden CompatibilityInfo class, declared as taking an
 * ApplicationInfo, two ints and a boolean.
 */
package lanrovex;

import android.content.pm.ApplicationInfo;

public class CompatibilityInfoRef {
    public static Class Class = RefClass.init(CompatibilityInfoRef.class,"android.content.res.CompatibilityInfo");
    @MethodParams({ApplicationInfo.class, int.class, int.class, boolean.class})
    public static RefConstructor ctor ;
}
