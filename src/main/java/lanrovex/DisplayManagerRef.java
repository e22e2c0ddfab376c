/*
 * Resolves only the hidden IDisplayManager interface class by name; no member handles are
 * declared.
 */
package lanrovex;

public class DisplayManagerRef {
    public static Class Class = RefClass.init(DisplayManagerRef.class,"android.hardware.display.IDisplayManager");
}
