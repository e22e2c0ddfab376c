/*
 * Returns whether the package manager resolves a package name, counting any exception from the
 * lookup as not installed.
 */
package unnamed;

import android.content.Context;

public class PackageInstallChecker {

	public static boolean isPackageInstalled(Context context, String pkg) {

		boolean installed = false;
		try {
			context.getPackageManager().getApplicationInfo(pkg, 0);

			installed = true;

		} catch (Exception e) {
			installed = false;
		}

		return installed;
	}
}
