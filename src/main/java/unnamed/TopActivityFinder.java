/*
 * Finds the component currently in the foreground. Below API 21 it reads the top running task. On
 * later versions it tries usage statistics when the usage-access settings screen resolves, then
 * falls back to the first foreground process's first package with an empty class name. If these
 * give no package, it falls back to the running task. The usage path drops packages whose latest
 * move-to-background event in the past minute is later than their other events, then picks the
 * most recently used remaining package. The last result is kept in static fields and returned when
 * usage stats come back empty.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TopActivityFinder {

	/**
	 * Last package and class found from usage stats, reused when a later query returns no stats.
	 */
	private static String lastPackage = "";
	private static String lastClass = "";

	public static ComponentName getTopActivity(Context context) {
		ComponentName topActivity;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			topActivity = getRunningTaskActivity(context);
		} else {
			topActivity = getTopComponent(context);
			// An empty package also counts as failure, so the running-task lookup gets a chance.
			if (topActivity == null || TextUtils.isEmpty(topActivity.getPackageName())) {
				topActivity = getRunningTaskActivity(context);
			}
		}

		return topActivity;
	}

	private static ComponentName getTopComponent(Context context) {
		ComponentName component;

		if (hasUsageAccess(context)) {
			component = getTopActivityFromUsageStats(context);
			if (component != null && !TextUtils.isEmpty(component.getPackageName())) {
				return component;
			}
		}

		String runningPkg = getForegroundPackage(context);
		// The class name is left empty because process info only provides package names.
		if (!TextUtils.isEmpty(runningPkg)) return new ComponentName(runningPkg, "");

		return null;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static ComponentName getTopActivityFromUsageStats(Context context) {

		List<UsageStats> statsList = queryUsageStats(context);
		if (statsList == null || statsList.isEmpty()) {
			// With no stats, the previous result is reused; if none exists yet, its package is
			// empty and the caller moves on to the process check.
			return createComponent(lastPackage, lastClass);
		}
		HashMap<String, String> classMap = new HashMap<String, String>();
		Collection<String> recentPackages = getRecentPackages(context, classMap);

		List<UsageStats> removeList = new ArrayList<UsageStats>();
		for (UsageStats stats : statsList) {
			if (stats == null) continue;

			// Packages that went to the background within the last minute are removed so they are
			// not reported as the top app.
			if (recentPackages.contains(stats.getPackageName())) {
				removeList.add(stats);
			}
		}

		for (UsageStats stats : removeList) {
			statsList.remove(stats);
		}

		String packageName = findMostRecentPackage(statsList);

		if (!TextUtils.isEmpty(packageName)) {
			lastPackage = packageName;
			// classMap holds the class from the package's last event read, or null if it had no
			// events; createComponent turns null into an empty class.
			lastClass = classMap.get(packageName);
			return createComponent(packageName, lastClass);
		}

		// Reached when every stats entry was removed.
		return null;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
	private static Collection<String> getRecentPackages(Context context, HashMap<String, String> classMap) {
		// Each map keeps the latest timestamp per package over the last 60000 ms: one for
		// MOVE_TO_BACKGROUND and one for every other event type.
		HashMap<String, Object> stopedPackage = new HashMap<String, Object>();
		HashMap<String, Object> onResumePackage = new HashMap<String, Object>();
		UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
		long endTime = System.currentTimeMillis();
		long beginTime = endTime - 60000L;
		UsageEvents usageEvents = mUsageStatsManager.queryEvents(beginTime, endTime);
		UsageEvents.Event event = new UsageEvents.Event();
		if (null != usageEvents) {
			while (usageEvents.getNextEvent(event)) {
				String key = event.getPackageName();
				int eventType = event.getEventType();
				if (eventType == UsageEvents.Event.MOVE_TO_BACKGROUND) {
					Long lastTime = (Long) stopedPackage.get(key);
					if (lastTime == null || event.getTimeStamp() > lastTime) {
						stopedPackage.put(key, Long.valueOf(event.getTimeStamp()));
					}
				} else {
					Long lastTime = (Long) onResumePackage.get(key);
					if (lastTime == null || event.getTimeStamp() > lastTime) {
						onResumePackage.put(key, Long.valueOf(event.getTimeStamp()));
					}
				}

				// Overwritten on each event, so the class from the last event read for a package
				// wins.
				classMap.put(key, event.getClassName());
			}
		}
		// A package stays only if its latest move-to-background event is later than its latest
		// other event. Background at 1200 and other at 1000 stays; equal times are removed.
		if (!stopedPackage.isEmpty() && !onResumePackage.isEmpty()) {
			ArrayList<String> removeKeyList = new ArrayList<String>();
			for (Map.Entry<String, Object> entry : stopedPackage.entrySet()) {
				String key = entry.getKey();
				Long lastTime = (Long) onResumePackage.get(key);
				long time = (Long) entry.getValue();
				if (lastTime != null && time <= lastTime) {
					removeKeyList.add(key);
				}
			}
			for (String key : removeKeyList) {
				stopedPackage.remove(key);
			}
		}
		// Returns the key view of the filtered map, which the caller only reads with contains.
		return stopedPackage.keySet();
	}


	private static String getForegroundPackage(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The first foreground process in list order wins, and only its first package is used.
		List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
		if (null != procs) {
			for (ActivityManager.RunningAppProcessInfo proc : procs) {
				if (proc.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					if (proc.pkgList != null && proc.pkgList.length > 0) {
						return proc.pkgList[0];
					}
				}
			}
		}
		return "";
	}

	private static ComponentName getRunningTaskActivity(Context context) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Asks for the top task only; any throwable yields null.
			List<ActivityManager.RunningTaskInfo> tasks = am
					.getRunningTasks(1);
			if (tasks != null && tasks.size() > 0) {
				ActivityManager.RunningTaskInfo info = tasks.get(0);
				return info.topActivity;
			}
		} catch (Throwable t) {
		}
		return null;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
	private static List<UsageStats> queryUsageStats(Context context) {
		List<UsageStats> usageStats = null;

		UsageStatsManager usm = (UsageStatsManager) context.getSystemService("usagestats");
		// Null when the service is missing; the caller treats null and empty lists alike.
		if (usm != null) {
			long endTime = System.currentTimeMillis();
			long beginTime = endTime - 60000L;
			usageStats = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, beginTime, endTime);
		}

		return usageStats;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static String findMostRecentPackage(List<UsageStats> list) {
		// Collections.max throws on an empty list
		if (list.isEmpty()) {
			return "";
		}
		// Orders entries by getLastTimeUsed, so the maximum is the most recently used package.
		UsageStats max = Collections.max(list, new Comparator<UsageStats>() {
			public int compare(UsageStats a, UsageStats b) {
				Long s1 = a.getLastTimeUsed();
				Long s2 = b.getLastTimeUsed();

				if (s1 >= s2) {
					return 1;
				} else {
					return -1;
				}
			}
		});

		return max != null ? max.getPackageName() : "";
	}

	/**
	 * Whether the usage access settings screen can be resolved on this device.
	 */
	private static boolean hasUsageAccess(Context context) {
		Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
		// Any query failure is logged at debug level and treated as no access.
		try {
			if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
				return true;
			}
		} catch (Exception e) {
			Log.d("top-activity", e.toString());
		}
		return false;
	}

	/**
	 * Null parts become empty strings so ComponentName always gets non-null values.
	 */
	private static ComponentName createComponent(String topPackage, String topClass) {

		if (topPackage == null) {
			topPackage = "";
		}
		if (topClass == null) {
			topClass = "";
		}

		return new ComponentName(topPackage, topClass);
	}
}
