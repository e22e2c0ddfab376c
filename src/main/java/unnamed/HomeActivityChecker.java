/*
 * Decides whether a given package and activity belong to the device's home screen launcher.
 * isHomeActivity first returns true for three fixed activity class names inside the running app's
 * own package, filling a missing class name on API 21+ from the app's own top task. It then
 * rebuilds the shared homeActivities list from the activities that resolve a HOME intent, holding
 * a class lock, and matches against it: below API 21 by both class and package, otherwise by
 * package alone. getTopActivityClassName reads the first app task's base intent through
 * reflection.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.magic.DockerApplication;

import java.util.ArrayList;
import java.util.List;

public final class HomeActivityChecker {

	private static final String TAG = HomeActivityChecker.class.getSimpleName();

	/**
	 * Shared list that is cleared and refilled on every isHomeActivity call, and is only touched
	 * while the class lock is held.
	 */
	private static List<ComponentName> homeActivities = new ArrayList<ComponentName>(5);

	static String brightnessActivityName = "com.qihoo360.mobilesafe.floatwin.ui.switcher.ChangeBrightness";

	static String ledLightActivityName = "com.qihoo360.mobilesafe.floatwin.biz.ledlight.LedLightCameraActivity";

	public static boolean isHomeComponent(Context context, ComponentName component) {
		return component != null && isHomeActivity(context, component.getPackageName(), component.getClassName());
	}

	public static boolean isHomeActivity(Context context, String pkgName, String activity) {
		if (context == null) {
			return false;
		}

		// Own-package shortcut: these activities count as home even though they are not launcher
		// activities.
		if (DockerApplication.getAppContext().getPackageName().equals(pkgName)) {
			if (TextUtils.isEmpty(activity) && Build.VERSION.SDK_INT >= 21) {
				activity = getTopActivityClassName(context);
			}

			if (!TextUtils.isEmpty(activity)) {
				if (brightnessActivityName.equals(activity)
						|| ledLightActivityName.equals(activity)
						|| "com.qihoo360.mobilesafe.notification.NotificationEnterActivity".equals(activity)) {
					return true;
				}
			}
		}

		// The lock keeps one caller's refresh from clearing the list while another caller iterates
		// over it.
		synchronized (HomeActivityChecker.class) {
			refreshHomeActivities(context);

			if (Build.VERSION.SDK_INT < 21 && !TextUtils.isEmpty(activity)) {
				if (homeActivities != null && homeActivities.size() > 0) {
					for (ComponentName component : homeActivities) {
						if (activity.equals(component.getClassName()) && pkgName.equals(component.getPackageName())) {
							return true;
						}
					}
				}
			} else {
				// Reached on API 21+ or when no class name is known, so any activity of a launcher
				// package matches.
				if (!TextUtils.isEmpty(pkgName) && homeActivities != null && homeActivities.size() > 0) {
					for (ComponentName component : homeActivities) {
						if (pkgName.equals(component.getPackageName())) {
							return true;
						}
					}
				}
			}

		}

		return false;
	}

	private static String getTopActivityClassName(Context context) {
		if (context == null) {
			return "";
		}

		if (Build.VERSION.SDK_INT >= 21) {
			try {
				// getAppTasks lists only the calling app's own tasks, so the result is a class of
				// this app. The first task whose base intent has a component wins, and any
				// reflection failure is logged and yields an empty string.
				List recentTasks = (List) ReflectUtils.invokeMethod("android.app.ActivityManager",
						"getAppTasks",
						((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)), null);
				if (recentTasks != null && recentTasks.size() > 0) {
					for (Object recentTask : recentTasks) {
						Object taskInfo = ReflectUtils.invokeMethod("android.app.ActivityManager$AppTask",
								"getTaskInfo",
								recentTask, null);
						if (taskInfo != null) {
							Intent baseIntent = (Intent) ReflectUtils.getField("android.app.ActivityManager$RecentTaskInfo", taskInfo, "baseIntent");
							if (baseIntent != null) {
								ComponentName componentName = baseIntent.getComponent();
								if (componentName != null) {
									return componentName.getClassName();
								}
							}
						}
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "", e);
			}
		}

		return "";
	}

	private static void refreshHomeActivities(Context context) {
		homeActivities.clear();

		if (context == null) {
			return;
		}

		PackageManager pm = context.getPackageManager();

		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);

		List<ResolveInfo> homeLauncherList;

		try {
			homeLauncherList = pm.queryIntentActivities(home, PackageManager.MATCH_DEFAULT_ONLY);
		} catch (Exception e) {
			homeLauncherList = new ArrayList<ResolveInfo>(1);
		}

		if (homeLauncherList != null && homeLauncherList.size() > 0) {
			for (ResolveInfo launcher : homeLauncherList) {
				if (launcher.activityInfo != null) {
					String className = launcher.activityInfo.name;
					String pkgName = launcher.activityInfo.packageName;

					// Entries missing a package or class name are skipped so each ComponentName
					// gets non-empty parts.
					if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(className)) {
						homeActivities.add(new ComponentName(pkgName, className));
					}
				}
			}
		}
	}
}
