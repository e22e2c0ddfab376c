/*
 * Declares static-field handles on android.os.Build for the two CPU ABI strings, the device name
 * and the serial, plus the two supported-ABI string arrays.
 */
package lanrovex;

import android.os.Build;

public class BuildRef {
    public static Class Class = RefClass.init(BuildRef.class,Build.class);
    public static RefStaticField<String> CPU_ABI ;
    public static RefStaticField<String> CPU_ABI2 ;
    public static RefStaticField<String> DEVICE ;
    public static RefStaticField<String> SERIAL ;
    public static RefStaticField<String[]> SUPPORTED_64_BIT_ABIS ;
    public static RefStaticField<String[]> SUPPORTED_ABIS ;
}
