/*
 * Loads the cloned apps for the floating panel's grid, and launches or installs them inside the
 * container. A call to setDataCallback starts an AppLoadTask. The task reads the plugin list and
 * groups launchable copies by package into FloatEnterItems. If fewer than two packages were found,
 * it pads the list from two preinstalled defaults, then appends a trailing item and hands the list
 * to the callback. install finds a copy's group id and starts its main activity, installPackage
 * copies a system app into group 0, and release force-kills container apps. A one-slot array
 * serves as the lock for removeApp and holds the package name it compares against.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dralerio.droidplugin.client.IActivityCallback;
import com.dralerio.droidplugin.pm.IPackageInstallCallback;
import com.qihoo.magic.DockerApplication;
import com.qihoo.magic.data.DataItem;
import com.qihoo.magic.data.FloatEnterItem;
import com.qihoo.msdocker.MSDocker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppListProvider implements PluginInstaller {

	private IPackageInstallCallback installCallback;
	private Context context;
	private ShortcutCreator pluginStore;
	/**
	 * Single-element array used as the monitor in removeApp; slot 0 holds the package name that is
	 * compared ignoring case.
	 */
	private String[] pendingPackage;

	public AppListProvider(Context context) {
		this.pendingPackage = new String[1];
		// A failed onFinished passes the package to removeApp; start and progress events are
		// ignored.
		this.installCallback = new IPackageInstallCallback.Stub() {
			public void onStarted(String s) {
			}

			public void onProgress(String s, int process) {
			}

			public void onFinished(String s, boolean success) {
				if (!success) {
					AppListProvider.this.removeApp(s);
				}
			}
		};
		this.context = context;
		this.pluginStore = ShortcutCreatorFactory.createShortcutHelper(this.context);
	}

	/**
	 * Wakes every thread waiting on pendingPackage when packageName matches slot 0 ignoring case;
	 * a null name or an empty slot does nothing. notifyAll needs the monitor held, hence the
	 * synchronized block.
	 */
	public void removeApp(String packageName) {
		if (packageName != null) {
			try {
				synchronized (this.pendingPackage) {
					if (this.pendingPackage[0] != null && this.pendingPackage[0].equalsIgnoreCase(packageName)) {
						this.pendingPackage.notifyAll();
					}

				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}

		}
	}

	/**
	 * Starts the copy in the container, the same way the main grid does. The copy's group is found
	 * by package and by the copy's name, which the picker carries in sharedUserId; group 0 otherwise.
	 */
	public void install(Context context, PackageInfo packageInfo, IActivityCallback callback) {
		// Stays 0 when no entry matches. A null sharedUserId takes the first entry for the
		// package; otherwise the copy name must equal multipleName, so copies named A and B of one
		// package each resolve to their own group.
		int userId = 0;
		for (UserPluginHelper.PluginEntry entry : UserPluginHelper.getPluginList(context)) {
			if (entry.packageName.equals(packageInfo.packageName)
					&& (packageInfo.sharedUserId == null || packageInfo.sharedUserId.equals(entry.multipleName))) {
				userId = entry.groupId;
				break;
			}
		}
		// The device's own launch intent is tried first; only if the package has none is the
		// container asked for the one in that group.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageInfo.packageName);
		if (intent == null) {
			intent = MSDocker.pluginManager().getLaunchIntentForPackage(packageInfo.packageName, userId);
		}
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setPackage(packageInfo.packageName);
			Bundle extras = new Bundle();
			extras.putBoolean("app_start", true);
			MSDocker.pluginManager().startMainActivityByService(intent, null, -1, extras, callback, userId);
		}
	}

	public boolean installPackage(PackageInfo packageInfo, IPackageInstallCallback callback) {
		// Always installs into group 0 from the system copy; the boolean comes straight from the
		// helper.
		return UserPluginHelper.installFromSystem(context, packageInfo.packageName, 0, callback);
	}

	/**
	 * Each call starts a new load; the list arrives later through callback.onDataLoaded.
	 */
	public void setDataCallback(DataLoadCallback callback) {
		(new AppLoadTask(callback)).execute(new Void[0]);
	}

	public void release() {
		// Calls the container's forceKillApps with null and -1; the panel's rocket button triggers
		// it.
		MSDocker.pluginManager().forceKillApps(null, -1);
	}

	class AppLoadTask extends BaseTask<Void, Void, List<DataItem>> {
		DataLoadCallback callback;

		public AppLoadTask(DataLoadCallback callback) {
			this.callback = callback;
		}

		/**
		 * Background step of the task. Entries without applicationInfo, or with no launcher
		 * activity found by the host package manager, are skipped.
		 */
		@Override
		protected List<DataItem> loadApps(Void... arg0) {
			List<UserPluginHelper.PluginEntry> entries = UserPluginHelper.getPluginList(AppListProvider.this.context);
			PackageManager pm = AppListProvider.this.context.getPackageManager();
			List<DataItem> plugins = new ArrayList();
			Map clonedPlugins = new HashMap();
			List<String> defaultList = new ArrayList();
			Intent homeIntent = (new Intent("android.intent.action.MAIN")).addCategory(
					"android.intent.category.LAUNCHER");

			// Copies are grouped by package; each carries its name in sharedUserId, as in the picker.
			for (UserPluginHelper.PluginEntry entry : entries) {
				homeIntent.setPackage(entry.packageName);
				if (entry.packageInfo.applicationInfo == null || pm.queryIntentActivities(homeIntent, 0).isEmpty()) {
					continue;
				}
				// A fresh PackageInfo per copy carries the copy name in sharedUserId, which
				// install later matches against multipleName.
				PackageInfo clone = new PackageInfo();
				clone.packageName = entry.packageName;
				clone.applicationInfo = entry.packageInfo.applicationInfo;
				clone.sharedUserId = entry.multipleName;
				// HashMap grouping, so copies sit under their package but packages come out in no
				// fixed order.
				List<PackageInfo> clones = (List<PackageInfo>) clonedPlugins.get(entry.packageName);
				if (clones == null) {
					clones = new ArrayList<PackageInfo>();
					clonedPlugins.put(entry.packageName, clones);
				}
				clones.add(clone);
			}
			defaultList.add("com.whatsapp");
			defaultList.add("com.facebook.katana");
			for (String attachedPkg : (Set<String>) clonedPlugins.keySet()) {
				plugins.add(new FloatEnterItem(AppListProvider.this.context, (List) clonedPlugins.get(attachedPkg)));
			}
			// Tops the list up to two tiles from defaultList in order: one package found gives
			// missing = 1, so only the first default is tried. A default not installed on the
			// device is skipped, and the list may stay short.
			if(plugins.size() < 2){
				int missing = 2 - plugins.size();
				int i =0;
				for (i = 0; i < missing; ++i) {
					try {
						PackageInfo info = DockerApplication.getAppContext().getPackageManager()
								.getPackageInfo((String) defaultList.get(i), 0);
						if (info != null) {
							plugins.add(new FloatEnterItem(AppListProvider.this.context, info));
						}
					} catch (PackageManager.NameNotFoundException ignored) {
						;
					}
				}

			}
			// Appended after all app tiles in every case, even when the list is empty.
			plugins.add(new TypedDataItem());
			return plugins;
		}

		/**
		 * A null callback drops the result.
		 */
		@Override
		protected void deliverResult(List<DataItem> result) {
			if (this.callback != null) {
				this.callback.onDataLoaded(result);
			}

		}
	}
}
