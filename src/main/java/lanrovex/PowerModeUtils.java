package lanrovex;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.server.accounts.special.AccountManagerService2;
import com.dralerio.droidplugin.pm.PluginPackageController;
import com.dralerio.droidplugin.pm.PluginPackageState;

import java.util.Map;
import java.util.Set;

public class PowerModeUtils {
	/**
	 * Returns true at the first package of the user found in either filter set; a user with no map
	 * entry, or with none of those packages, gives false.
	 */
	public static boolean hasKeepPackage(Map<Integer, Map<String, PluginPackageState>> packagesMap, int userId) {
		Map<String, PluginPackageState> packages = packagesMap.get(userId);
		if (packages != null) {
			for (String pkg : packages.keySet()) {
				if (PackageFilters.googleServicePackages.contains(pkg)) {
					return true;
				}
				if (PackageFilters.googlePlayPackages.contains(pkg)) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;
	}

	public static boolean hasExternalAccount( Map<Integer, Map<String, PluginPackageState>> packagesMap, AccountManagerService2 accountManagerService, int userId) {
		// The user must have an entry in the map, since keySet is called on the result of get
		// without a check.
		Set<String> pkgSet = packagesMap.get(userId).keySet();
		for (String pkg : pkgSet) {
			if (!PackageFilters.googleServicePackages.contains(pkg)) {
				if (accountManagerService != null) {
					// Packages in the service filter set are skipped, and no account lookup
					// happens at all when the service is null.
					Account[] accounts = accountManagerService.getAccountsForPackage(pkg, android.os.Process.myUid(), pkg);
					if (accounts != null) {
						for (Account account : accounts) {
							// Substring match: package "com.foo" matches an account of type
							// "com.foo.account".
							if (account.type.contains(pkg)) {
								return true;
							}
						}
					}
				}
			}
		}

		return false;
	}

	public static void clearWhitelistedData( PluginPackageController controller, int userId){
		for (String pkg : PackageFilters.googlePlayPackages) {
			try {
				// Each failure is swallowed, so one package that cannot be cleared does not stop
				// the rest; play packages are cleared before service packages.
				controller.clearPackageData(pkg, 0, null, userId);
			} catch (Exception ignore) {
			}
		}
		for (String pkg : PackageFilters.googleServicePackages) {
			try {
				controller.clearPackageData(pkg, 0, null, userId);
			} catch (Exception ignore) {
			}
		}
	}

	public static boolean isPowerDisabled(int mUserId) {
		// Only user ids above zero return false; 0 and any negative id count as disabled.
		if (mUserId > 0) {
			return false;
		} else {
			return true;
		}
	}

	public static void setPowerMode( Context context, int mode) {

		SharedPreferences pref = context.getSharedPreferences("power", Context.MODE_PRIVATE);
		pref.edit().putInt("mode",mode).apply();
	}

	public static int getPowerMode( Context context) {
		SharedPreferences pref = context.getSharedPreferences("power", Context.MODE_PRIVATE);
		// Gives 0 when no mode was ever stored.
		return pref.getInt("mode",0);
	}
}
