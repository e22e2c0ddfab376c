/*
 * Resolves only the hidden IPackageInstaller interface class by name, with no member handles
 * declared.
 */
package lanrovex;

public class PackageInstallerRef {
    public static Class Class = RefClass.init(PackageInstallerRef.class, "android.content.pm.IPackageInstaller");
}
