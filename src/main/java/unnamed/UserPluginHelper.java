/*
 * Keeps records of cloned app instances, each keyed by package name and group id, in a
 * content-provider table, and keeps them in step with the plugin manager and the system package
 * manager. getInstallState combines the plugin manager's package lookup with the table into a code
 * of 0, 1 or 2, which installFromSystem and removePlugin branch on. Installing inserts a row with
 * a numbered display name and a position after the last row; removing deletes the row and lowers a
 * count kept in shared preferences. The list readers read rows and attach PackageInfo from the
 * system or the plugin manager.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.dralerio.droidplugin.pm.IPackageInstallCallback;
import com.qihoo.msdocker.MSDocker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class UserPluginHelper {

    /**
     * Returns 2 when the plugin manager already holds the package in this group. Otherwise it
     * returns 1 only if a table row exists and the plugin manager reports the package as still
     * installing, and 0 in every other case: no row, a row that is not installing, or a null
     * cursor.
     */
    public static int getInstallState(Context context, int groupId, String packageName) {
        int rs = 1;

        if (MSDocker.pluginManager().getPackageInfo(packageName, 0, groupId) == null) {
            Cursor cursor = null;
            String[] columns = new String[]{
                    "package_name",
            };

            String selection = String.format("%s=? and %s=?", "package_name", "groupid");
            String[] selectionArgs = new String[]{packageName, String.valueOf(groupId)};


            // A query error is not caught here; it reaches the caller after the cursor is closed.
            try {
                cursor = context.getContentResolver().query(PluginDbHelper.PluginsContract.CONTENT_URI, columns, selection, selectionArgs, null);

                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        rs = MSDocker.pluginManager().isPackageInstalling(packageName, groupId) ? 1 : 0;
                    } else {
                        rs = 0;
                    }
                } else {
                    rs = 0;
                }

            } finally {
                IoUtils.close(cursor);
            }

        } else {
            rs = 2;
        }

        return rs;
    }

    /**
     * Returns 0 without touching the table when the system has no package of that name, since the
     * caught NameNotFoundException leaves info null. Otherwise it returns getInstallState's
     * result. A null PackageManager skips the system check entirely.
     */
    public static int getInstallStateWithSystemCheck(Context context, int groupId, String packageName) {
        int rs = 1;

        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            PackageInfo info = null;
            try {
                info = pm.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (info == null) {
                return 0;
            }
        }

        rs = getInstallState(context, groupId, packageName);

        return rs;
    }

    /**
     * For state 0 it installs the system copy of the package into the group and adds a table row
     * only when the install code is positive. For states 1 and 2 it just adds another row, so each
     * call creates a new named instance. It returns false when the system lacks the package or the
     * install code is 0 or less.
     */
    public static boolean installFromSystem(Context context, String packageName, int groupId, IPackageInstallCallback callback) {
        int state = getInstallState(context, groupId, packageName);

        boolean result = true;

        if (state == 0) {
            PackageInfo info = null;
            try {
                info = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // A package missing from the system ends the call before any row is written.
                return false;
            }

            // Fills applicationInfo when the system returned it null, so the PackageInfo handed to
            // the plugin manager carries application details; if this lookup fails it is only
            // printed and the install still goes ahead.
            if (info != null && info.applicationInfo == null) {
                try {
                    info.applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            if (info != null) {
                int ret = MSDocker.pluginManager().installPackageFromSys(info, groupId, callback);
                if (ret > 0) {
                    createMultipleInstallRecord(context, groupId, packageName);

                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        } else if (state == 2) {
            createMultipleInstallRecord(context, groupId, packageName);

        } else if (state == 1) {
            createMultipleInstallRecord(context, groupId, packageName);
        } else {
            result = false;
        }

        return result;
    }

    /**
     * The state is read first because deleteRecord removes the row that getInstallState looks for.
     * Only state 2 asks the plugin manager to delete the package, which reports through the
     * listener; in states 0 and 1 a non-null listener is told of success straight away.
     */
    public static void removePlugin(Context context, int groupId, String packageName, IPackageInstallCallback listener) {
        int state = getInstallState(context, groupId, packageName);

        // The row is removed before the plugin manager is called, so even a failed delete leaves
        // no row behind.
        deleteRecord(context, packageName, groupId);

        try {
            if (state == 2) {
                MSDocker.pluginManager().deletePackage(packageName, 0, listener, groupId);
            } else {
                if (listener != null) {
                    listener.onFinished(packageName, true);
                }
            }
            // Lowers the stored current-instance count, clamped at 0: 3 becomes 2, and 0 stays 0.
            // If deletePackage or onFinished throws RemoteException, this update is skipped while
            // the row is already gone.
            String key = "mutiple_install_current_count";
            int num = PrefsHelper.getPrefs(null).getInt(key, 0);
            num--;
            num = (num >= 0 ? num : 0);
            SharedPreferences.Editor edit = PrefsHelper.getPrefs(null).edit();
            edit.putInt(key, num).apply();

            EventStats.logCount(num);
        } catch (RemoteException e) {
            if (AppConfig.debug) {
                Log.e("UserPluginHelper", "remove plugin failed!", e);
            }
        }
    }

    /**
     * Removes every row matching both package and group; matching none is not an error.
     */
    private static void deleteRecord(Context ctx, String packageName, int groupId) {
        String selection = String.format("%s=? and %s=?", "package_name", "groupid");//删除
        String[] selectionArgs = new String[]{packageName, String.valueOf(groupId)};

        ctx.getContentResolver().delete(PluginDbHelper.PluginsContract.CONTENT_URI, selection, selectionArgs);
    }


    /**
     * Inserts one row for a new instance, named from the app label plus a counter. The counter
     * starts one past the value stored for this package and rises while isMultipleNameTaken
     * reports a clash, and the final value is saved back. Example: stored 2 and label Mail; Mail3
     * belongs to another package, so the row gets Mail4 and 4 is stored.
     */
    private static void createMultipleInstallRecord(Context context, int msdkGroupId, String packageName) {
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);

        // If the label lookup fails, the name is the bare counter, such as 1.
        String appName = "";
        try {
            appName = context.getPackageManager().getApplicationInfo(packageName, 0).loadLabel(context.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The counter key uses the package name only, so all groups of one package share a single
        // counter.
        int index = PrefsHelper.getPrefs(null).getInt("mutiple_install_count" + packageName, 0) + 1;
        while (true) {
            String multipleName = buildMultipleName(appName, index);
            if (isMultipleNameTaken(context, multipleName, packageName, msdkGroupId)) {
                ++index;
                continue;
            }
            values.put("mutiple_name", multipleName);
            // One past the highest position, so the new row sorts last in getPluginList even after
            // a removal. For example, with rows at 1 and 3 the new row gets index 4.
            Cursor last = context.getContentResolver().query(PluginDbHelper.PluginsContract.CONTENT_URI, new String[]{"position_index"}, null, null, "position_index DESC");
            // An empty table or a null cursor gives position 0.
            values.put("position_index", last != null && last.moveToFirst() ? last.getInt(0) + 1 : 0);
            IoUtils.close(last);
            values.put("use_flag", 0);
            values.put("groupid", msdkGroupId);
            context.getContentResolver().insert(PluginDbHelper.PluginsContract.CONTENT_URI, values);
            // Saved after the insert, so the next instance of this package starts its search at
            // index + 1.
            PrefsHelper.getPrefs(null).edit().putInt("mutiple_install_count" + packageName, index).apply();
            break;
        }
    }

    /**
     * Uses the same label lookup as createMultipleInstallRecord and returns an empty string when
     * the package is not found.
     */
    public static String getAppLabel(Context context, String packageName) {
        String appName = "";
        try {
            appName = context.getPackageManager().getApplicationInfo(packageName, 0).loadLabel(context.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appName;
    }


    /**
     * Plain concatenation with no separator; the caller passes the app label here, so Mail and 12
     * give Mail12.
     */
    public static String buildMultipleName(String packageName, int index) {
        return packageName + index;
    }


    /**
     * Returns true only when a row with this name belongs to a different package or a different
     * group. A row owned by the same package and group does not count as a clash, and no rows, a
     * null cursor or any query error all give false.
     */
    public static boolean isMultipleNameTaken(Context context, String name, String pkg, int msdkGroupId) {
        Cursor cursor = null;
        try {
            String[] columns = new String[]{
                    "package_name",
                    "groupid"
            };
            String selection = "mutiple_name=?";
            String[] selectionArgs = new String[]{name};
            cursor = context.getContentResolver().query(PluginDbHelper.PluginsContract.CONTENT_URI, columns, selection, selectionArgs, null);

            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    while (cursor.moveToNext()) {
                        String packcageName = cursor.getString(0);
                        int cid = cursor.getInt(1);
                        if (!TextUtils.equals(packcageName, pkg)
                                || cid != msdkGroupId) {
                            return true;
                        }
                    }
                }
                return false;
            } else {
                return false;
            }
        } catch (Exception e) {
            com.dralerio.helper.Log.e("UserPluginHelper", "", e, new Object[0]);
            return false;
        } finally {
            IoUtils.close(cursor);
        }
    }


    //通过窗口管理器，为app增加运行时启动动效
    public static
    @Nullable
    @UiThread
    LaunchAnimationView showFloatingView(@NonNull final Context context, @NonNull final Intent intent, int groupId) {
        // Builds a full-screen overlay window, using the system-alert type below KitKat and the
        // toast type from KitKat on. The view is added through the application context's window
        // manager, and its animation listener removes it when the animation ends, so the overlay
        // lasts only as long as the animation.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width =  WindowManager.LayoutParams.MATCH_PARENT;
        params.type = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                : WindowManager.LayoutParams.TYPE_TOAST;
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.format = 1;

        final android.view.WindowManager windowManager = (WindowManager)
                context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        final LaunchAnimationView view = new LaunchAnimationView(context.getApplicationContext());
        // Intents without an explicit component skip binding, and a binding failure is only
        // printed; the animation still runs.
        if (intent.getComponent() != null) {
            try {
                view.bindApplication(intent.getComponent().getPackageName(), groupId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        view.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            //动画结束后，移除显示View
            public void onAnimationEnd(Animation animation) {
                    ViewUtils.removeViewFromManager(windowManager, view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The view is attached before its animation starts, so the end callback always has an
        // attached view to remove.
        windowManager.addView(view, params);
        view.startLaunchAnimation();

        return view;
    }


    /**
     * Groups table rows by group id, then attaches PackageInfo to entries that the plugin manager
     * does not report as plugin apps. Install type 2 reads from the plugin manager using group 0,
     * while type 1 and any other type read from the system. An entry whose lookup fails keeps a
     * null packageInfo. If loading itself throws, null is returned instead of a map.
     */
    public static Map<Integer, Set<PluginEntry>> getInstalledPluginGroups(Context context) {
        PackageHistoryImporter.importPackageHistory(context);

        Map<Integer, Set<PluginEntry>> pluginEntries = null;
        try {
            PackageManager packageManager = context.getPackageManager();

            pluginEntries = loadPluginGroups(context);

            for (Map.Entry<Integer, Set<PluginEntry>> entriesGroup : pluginEntries.entrySet())
                for (PluginEntry installedPlugin : entriesGroup.getValue()) {
                    try {
                        if (!MSDocker.pluginManager().isPluginApp(installedPlugin.packageName, installedPlugin.groupId)) {
                            PackageInfo packageInfo = null;
                            int type = MSDocker.pluginManager().getInstallType(installedPlugin.packageName, installedPlugin.groupId);
                            if (type == 1) {
                                try {
                                    packageInfo = packageManager.getPackageInfo(installedPlugin.packageName, 0);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                    // Skips only this entry; the loop moves on to the next one.
                                    continue;
                                }
                            } else if (type == 2) {
                                packageInfo = MSDocker.pluginManager().getPackageInfo(installedPlugin.packageName, 0, 0);
                            } else {
                                try {
                                    packageInfo = packageManager.getPackageInfo(installedPlugin.packageName, 0);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                    continue;
                                }
                            }

                            if (packageInfo != null) {
                                installedPlugin.packageInfo = packageInfo;
                            }
                        }
                    } catch (Exception ignore) {

                    }
                }

        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("UserPluginHelper", "get installed packages failed!", e);
            }
        }

        return pluginEntries;
    }


    /**
     * Counts all rows by querying every column; a null cursor or any query error gives 0.
     */
    public static int getRecordCount(Context context) {
        String[] columns = null;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;

        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(PluginDbHelper.PluginsContract.CONTENT_URI, columns, selection, selectionArgs, sortOrder);

            if (cursor != null) {
                return cursor.getCount();
            } else {
                return 0;
            }

        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("UserPluginHelper", "get installed packages failed!", e);
            }
            return 0;
        } finally {
            IoUtils.close(cursor);
        }
    }

    /**
     * @param context
     * @return 已安装插件列表
     */
    public static List<PluginEntry> getPluginList(Context context) {
        // Returns one entry per row, ordered by ascending position_index, carrying the multiple
        // name, position and use flag. When the system lacks a package, the entry gets a
        // PackageInfo holding only the name, so packageInfo is never null here. If an error
        // happens partway through, the rows read so far are returned.
        PackageHistoryImporter.importPackageHistory(context);

        List<PluginEntry> pluginEntries = new ArrayList<>();

        Cursor cursor = null;
        try {
            PackageManager packageManager = context.getPackageManager();

            cursor = context.getContentResolver().query(PluginDbHelper.PluginsContract.CONTENT_URI, null, null, null, "position_index ASC");

            if (null != cursor && cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    String packagename = cursor.getString(cursor.getColumnIndex("package_name"));
                    int groupId = cursor.getInt(cursor.getColumnIndex("groupid"));
                    int postionIndex = cursor.getInt(cursor.getColumnIndex("position_index"));
                    String mutipleName = cursor.getString(cursor.getColumnIndex("mutiple_name"));
                    int usFlag = cursor.getInt(cursor.getColumnIndex("use_flag"));
                    PluginEntry entry = new PluginEntry();
                    entry.groupId = groupId;
                    entry.packageName = packagename;
                    entry.multipleName = mutipleName;
                    entry.packageInfo = null;

                    try {
                        entry.packageInfo = packageManager.getPackageInfo(entry.packageName, 0);
                    } catch (Exception ignore) {

                    }
                    // 系统中找不到该包时，使用仅含包名的 PackageInfo
                    if (entry.packageInfo == null) {
                        PackageInfo pkgInfo = new PackageInfo();
                        pkgInfo.packageName = packagename;
                        entry.packageInfo = pkgInfo;
                    }
                    entry.positionIndex = postionIndex;
                    entry.useFlag = usFlag;
                    pluginEntries.add(entry);
                }


            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("UserPluginHelper", "get installed packages failed!", e);
            }
        } finally {
            IoUtils.close(cursor);
        }
        return pluginEntries;
    }

    private static Map<Integer, Set<PluginEntry>> loadPluginGroups(Context context) {
        // Reads package and group from every row into a map from group id to entries, so a group
        // appears only if it has at least one row. An empty table or a query error gives an empty
        // map, not null.
        PackageHistoryImporter.importPackageHistory(context);

        Map<Integer, Set<PluginEntry>> pluginEntries = new HashMap<Integer, Set<PluginEntry>>();

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(PluginDbHelper.PluginsContract.CONTENT_URI, null, null, null, null);

            if (null != cursor && cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    String packagename = cursor.getString(cursor.getColumnIndex("package_name"));
                    int groupId = cursor.getInt(cursor.getColumnIndex("groupid"));

                    PluginEntry entry = new PluginEntry();
                    entry.groupId = groupId;
                    entry.packageName = packagename;

                    if(pluginEntries.get(entry.groupId) == null){
                        // PluginEntry keeps Object's equals and hashCode, so each row becomes its
                        // own set member even when package and group repeat.
                        Set<PluginEntry> items = new HashSet<>();
                        items.add(entry);
                        pluginEntries.put(entry.groupId, items);
                    }
                    else{
                        Set<PluginEntry> items = pluginEntries.get(entry.groupId);
                        items.add(entry);
                        pluginEntries.put(entry.groupId, items);
                    }
                }
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("UserPluginHelper", "get installed packages failed!", e);
            }
        } finally {
            IoUtils.close(cursor);
        }
        return pluginEntries;
    }

    /**
     * 还原系统应用的多开，不阻塞主线程，放在线程里面跑
     *
     * @param context
     */
    public static void restoreSystemPackages(final Context context) {
        // Runs on a new background thread. For each table row whose package the system still has,
        // it installs that package into the row's group through the plugin manager when the group
        // does not already hold it. The flag is cleared by a package the system lacks, an
        // exception during the install step or a negative install code, but not by a code of 0. A
        // null cursor still lets the flag be written.
        new Thread() {
            @Override
            public void run() {
                PackageManager pm = null;
                Cursor cursor = null;
                boolean shoulAddUpgradeFixFlag = false;

                try {
                    pm = context.getPackageManager();
                    String[] columns = new String[]{
                            "package_name",
                            "groupid"
                    };
                    cursor = context.getContentResolver().query(PluginDbHelper.PluginsContract.CONTENT_URI, columns, null, null, null);
                    shoulAddUpgradeFixFlag = true;

                    // pm is checked on every pass, but it is set only once before the loop.
                    while (pm != null && cursor != null && cursor.moveToNext()) {
                        String pkg = cursor.getString(0);
                        int groupId = cursor.getInt(1);
                        PackageInfo info;
                        try {
                            info = pm.getPackageInfo(pkg, 0);

                            if (info != null && info.applicationInfo == null) {
                                // A NameNotFoundException from this lookup is caught by the same
                                // handler and also clears the flag.
                                info.applicationInfo = context.getPackageManager().getApplicationInfo(pkg, 0);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            shoulAddUpgradeFixFlag = false;
                            continue;
                        }

                        try {
                            if (info != null && null == MSDocker.pluginManager().getPackageInfo(info.packageName, 0,
                                    groupId)) {
                                int r = MSDocker.pluginManager().installPackageFromSys(info, groupId, null);
                                if (r < 0) {
                                    shoulAddUpgradeFixFlag = false;
                                }
                            }
                        } catch (Exception e) {
                            shoulAddUpgradeFixFlag = false;
                        }
                    }

                    if (shoulAddUpgradeFixFlag) {
                        SharedPreferences prefs = PrefsHelper.getPrefs();
                        // Written once; later runs leave an existing true value unchanged.
                        if (!prefs.getBoolean("app_resolve_upgrade_bug", false)) {
                            prefs.edit().putBoolean("app_resolve_upgrade_bug", true).apply();
                        }
                    }
                } catch (Exception e) {
                    if (AppConfig.debug)
                        Log.e("UserPluginHelper", e.getMessage());
                } finally {
                    IoUtils.close(cursor);
                }
            }
        }.start();
    }

    /**
     * Sets the position on every row matching both package and group, so duplicate rows all get
     * the same value; returns true when at least one row matched.
     */
    public static boolean updatePositionIndex(Context context, String pkg, int groupId, int position) {
        ContentValues values = new ContentValues();
        values.put("package_name", pkg);
        values.put("position_index", position);
        return context.getContentResolver().update(PluginDbHelper.PluginsContract.CONTENT_URI, values, "package_name=? AND groupid=?",
                new String[]{pkg, groupId + ""}) > 0;
    }

    /**
     * Stores the long as its decimal string in ext1, so 1500 becomes "1500"; returns true when at
     * least one row matched.
     */
    public static boolean updateExt1(Context context, String pkg, int groupId, long time) {
        ContentValues values = new ContentValues();
        values.put("ext1", "" + time);
        return context.getContentResolver().update(PluginDbHelper.PluginsContract.CONTENT_URI, values, "package_name=? AND groupid=?",
                new String[]{pkg, groupId + ""}) > 0;
    }

    /**
     * A plain holder for one table row, filled in by the readers above; only getPluginList sets
     * multipleName, positionIndex and useFlag.
     */
    public static class PluginEntry {
        public String packageName;
        public int groupId;
        public String multipleName;
        public PackageInfo packageInfo;
        public int positionIndex;
        public int useFlag;
    }
}
