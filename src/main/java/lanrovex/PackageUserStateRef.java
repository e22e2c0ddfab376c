/*
 * Holds a constructor handle without declared parameters for the hidden
 * android.content.pm.PackageUserState class.
 */
package lanrovex;

public class PackageUserStateRef {
    public static Class Class = RefClass.init(PackageUserStateRef.class,"android.content.pm.PackageUserState");
    public static RefConstructor ctor ;
}
