/*
 * Resolves only the hidden IStatusBarService interface class by name, with no member handles
 * declared.
 */
package lanrovex;

public class StatusBarServiceRef {
    public static Class Class = RefClass.init(StatusBarServiceRef.class,"com.android.internal.statusbar.IStatusBarService");
}
