package com.qihoo.msdocker;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.dralerio.droidplugin.CoreService;
import com.dralerio.droidplugin.PluginHost;
import com.dralerio.droidplugin.client.IActivityCallback;
import com.dralerio.droidplugin.pm.IPackageInstallCallback;
import com.dralerio.helper.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import lanrovex.PackageFilters;
import lanrovex.PackageSourceParser;
import lanrovex.ProcessRouter;

/**
 * The client of the plug-in core. The copies ("plugins") are records of the core (package, user,
 * label, apk path); installs and removals run one at a time on the installer thread and are
 * announced with ACTION_PACKAGE_ADDED / ACTION_PACKAGE_REMOVED ("package:" data, "userId" extra).
 * Launches, the copies' processes and broadcasts to them go through the core's router
 * (PluginHost.getRouter()), which runs each copy in a stub slot.
 */
public class MSPluginManager {
    private static final String TAG = "MSPluginManager";

    public static final String ACTION_PACKAGE_ADDED = "com.qihoo.msdocker.action.PACKAGE_ADDED";
    public static final String ACTION_PACKAGE_REMOVED = "com.qihoo.msdocker.action.PACKAGE_REMOVED";

    /** Launch results: started, the copy has no such activity, still installing. */
    public static final int START_OK = 0;
    public static final int START_NO_ACTIVITY = 1;
    public static final int START_INSTALLING = 2;
    /** Launch results: the stub could not be started, unexpected error, no such copy. */
    public static final int START_FAILED = -1;
    public static final int START_ERROR = -2;
    public static final int START_NOT_INSTALLED = -3;

    /** A copy that runs the device's own apk. */
    public static final int INSTALL_TYPE_SYSTEM = 1;

    private final Context context;
    private final Records records;
    private final ExecutorService installer = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "msdocker-installer");
            t.setDaemon(true);
            return t;
        }
    });
    private final AtomicInteger pendingJobs = new AtomicInteger();
    private final Set<String> installing = new HashSet<String>();
    private final List<ServiceConnection> connections = new ArrayList<ServiceConnection>();
    private ComponentName coreName;
    private IBinder coreBinder;
    private boolean connected;
    private boolean binding;

    MSPluginManager(Context context) {
        this.context = context;
        this.records = new Records(this.context);
    }

    Context getContext() {
        return context;
    }

    private static String key(String packageName, int userId) {
        return packageName + "|" + userId;
    }

    private static ProcessRouter router() {
        return PluginHost.getInstance().getRouter();
    }

    // ---- the connection to the core service ----

    private final ServiceConnection coreConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            List<ServiceConnection> list;
            synchronized (MSPluginManager.this) {
                coreName = name;
                coreBinder = service;
                connected = true;
                list = new ArrayList<ServiceConnection>(connections);
            }
            for (ServiceConnection c : list) {
                c.onServiceConnected(name, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            List<ServiceConnection> list;
            synchronized (MSPluginManager.this) {
                connected = false;
                binding = false;
                coreBinder = null;
                list = new ArrayList<ServiceConnection>(connections);
            }
            for (ServiceConnection c : list) {
                c.onServiceDisconnected(name);
            }
        }
    };

    /**
     * Binds the core service once; the listeners hear of it through addServiceConnection.
     */
    public synchronized void connect() {
        if (!binding) {
            try {
                binding = context.bindService(new Intent(context, CoreService.class), coreConnection, Context.BIND_AUTO_CREATE);
            } catch (RuntimeException e) {
                Log.e(TAG, "bind core service failed", e);
            }
        }
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    /**
     * The connection is told at once when the core is already connected.
     */
    public void addServiceConnection(ServiceConnection connection) {
        boolean now;
        ComponentName name;
        IBinder binder;
        synchronized (this) {
            if (!connections.contains(connection)) {
                connections.add(connection);
            }
            now = connected;
            name = coreName;
            binder = coreBinder;
        }
        if (now) {
            connection.onServiceConnected(name, binder);
        } else {
            connect();
        }
    }

    public synchronized void removeServiceConnection(ServiceConnection connection) {
        connections.remove(connection);
    }

    // ---- install and removal ----

    public boolean isInstallerWorking() {
        return pendingJobs.get() > 0;
    }

    public boolean isPackageInstalling(String packageName, int userId) {
        synchronized (installing) {
            return installing.contains(key(packageName, userId));
        }
    }

    /**
     * Queues a copy of an app installed on the device for this user. Returns 1 when queued, -1
     * when the package has no apk to run.
     */
    public int installPackageFromSys(PackageInfo info, int userId, IPackageInstallCallback callback) {
        return queueInstall(info, userId, false, callback);
    }

    private int queueInstall(final PackageInfo info, final int userId, final boolean framework,
                             final IPackageInstallCallback callback) {
        if (info == null || info.packageName == null) {
            return -1;
        }
        final String apkPath = apkPathOf(info);
        if (apkPath == null) {
            return -1;
        }
        final String k = key(info.packageName, userId);
        synchronized (installing) {
            installing.add(k);
        }
        pendingJobs.incrementAndGet();
        installer.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    if (callback != null) {
                        callback.onStarted(info.packageName);
                    }
                    PackageManager pm = context.getPackageManager();
                    CharSequence label = info.applicationInfo != null ? info.applicationInfo.loadLabel(pm) : info.packageName;
                    ok = records.put(info.packageName, userId, String.valueOf(label), apkPath, INSTALL_TYPE_SYSTEM, framework);
                } catch (Exception e) {
                    Log.e(TAG, "install failed: " + info.packageName, e);
                } finally {
                    synchronized (installing) {
                        installing.remove(k);
                    }
                    pendingJobs.decrementAndGet();
                }
                if (ok) {
                    sendPackageBroadcast(ACTION_PACKAGE_ADDED, info.packageName, userId);
                }
                finish(callback, info.packageName, ok);
            }
        });
        return 1;
    }

    private String apkPathOf(PackageInfo info) {
        if (info.applicationInfo != null && info.applicationInfo.sourceDir != null) {
            return info.applicationInfo.sourceDir;
        }
        try {
            return context.getPackageManager().getApplicationInfo(info.packageName, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static void finish(IPackageInstallCallback callback, String packageName, boolean ok) {
        if (callback != null) {
            try {
                callback.onFinished(packageName, ok);
            } catch (RemoteException e) {
                Log.w(TAG, "install callback failed", e);
            }
        }
    }

    private void sendPackageBroadcast(String action, String packageName, int userId) {
        Intent intent = new Intent(action, Uri.fromParts("package", packageName, null));
        intent.putExtra("userId", userId);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Removes the copy of this user: its processes end, its record goes and ACTION_PACKAGE_REMOVED
     * is sent; the callback hears whether there was such a copy.
     */
    public void deletePackage(final String packageName, int flags, final IPackageInstallCallback callback, final int userId) {
        pendingJobs.incrementAndGet();
        installer.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    forceKillApps(packageName, userId);
                    ok = records.delete(packageName, userId) > 0;
                } finally {
                    pendingJobs.decrementAndGet();
                }
                if (ok) {
                    sendPackageBroadcast(ACTION_PACKAGE_REMOVED, packageName, userId);
                }
                finish(callback, packageName, ok);
            }
        });
    }

    /**
     * Installs, for user 0, the Google packages of the device that the copies need.
     */
    public void manualInstallGoogleFramework() {
        PackageManager pm = context.getPackageManager();
        for (String pkg : PackageFilters.googleAllPackages) {
            try {
                PackageInfo info = pm.getPackageInfo(pkg, 0);
                if (records.find(pkg, 0) == null) {
                    queueInstall(info, 0, true, null);
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
    }

    /**
     * Removes the Google packages that manualInstallGoogleFramework installed; killProcesses ends
     * their running processes first.
     */
    public void unInstallGoogleFramework(boolean killProcesses) {
        for (Record r : records.list(null, -1)) {
            if (r.framework) {
                if (killProcesses) {
                    forceKillApps(r.packageName, r.userId);
                }
                deletePackage(r.packageName, 0, null, r.userId);
            }
        }
    }

    // ---- what is installed ----

    /**
     * The package info of the copy, from the device's package manager while it still holds the
     * package, else from the apk recorded at install; null when this user has no such copy.
     */
    public PackageInfo getPackageInfo(String packageName, int flags, int userId) {
        Record r = records.find(packageName, userId);
        return r != null ? packageInfoOf(r, flags) : null;
    }

    private PackageInfo packageInfoOf(Record r, int flags) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info;
        try {
            info = pm.getPackageInfo(r.packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            info = pm.getPackageArchiveInfo(r.apkPath, flags);
            if (info != null && info.applicationInfo != null) {
                info.applicationInfo.sourceDir = r.apkPath;
                info.applicationInfo.publicSourceDir = r.apkPath;
            }
        }
        return info;
    }

    /**
     * The copies of this user (all users for a negative id).
     */
    public List<PackageInfo> getInstalledPackages(int flags, int userId) {
        List<PackageInfo> result = new ArrayList<PackageInfo>();
        for (Record r : records.list(null, userId)) {
            PackageInfo info = packageInfoOf(r, flags);
            if (info != null) {
                result.add(info);
            }
        }
        return result;
    }

    public boolean isPackageInstalled(String packageName, int userId) {
        return records.find(packageName, userId) != null;
    }

    public int getInstallType(String packageName, int userId) {
        Record r = records.find(packageName, userId);
        return r != null ? r.installType : 0;
    }

    /**
     * True for the packages the core installed itself (the Google framework), not the user.
     */
    public boolean isPluginApp(String packageName, int userId) {
        Record r = records.find(packageName, userId);
        return r != null && r.framework;
    }

    /**
     * Apps of the device that go with this one (login, share and sync partners), without itself.
     */
    public String[] getRelevantPackages(String packageName, int userId) {
        Set<String> relevant = new PackageSourceParser(context, Arrays.asList(
                new PackageSourceParser.TencentChecker(context),
                new PackageSourceParser.TwitterChecker(context),
                new PackageSourceParser.EvernoteChecker(context),
                new PackageSourceParser.FacebookChecker(context),
                new PackageSourceParser.GoogleChecker(context))).getCategories(packageName);
        return relevant != null ? relevant.toArray(new String[relevant.size()]) : null;
    }

    /**
     * The device accounts whose authenticator is a copy of this user (all users for -1).
     */
    public Account[] getAccountInfo(int userId) {
        AccountManager am = AccountManager.get(context);
        List<Account> result = new ArrayList<Account>();
        for (AuthenticatorDescription d : am.getAuthenticatorTypes()) {
            if (!records.list(d.packageName, userId).isEmpty()) {
                result.addAll(Arrays.asList(am.getAccountsByType(d.type)));
            }
        }
        return result.toArray(new Account[result.size()]);
    }

    // ---- launching ----

    /**
     * The launcher intent of the copy, or null when this user has no such copy or it has no
     * launcher activity.
     */
    public Intent getLaunchIntentForPackage(String packageName, int userId) {
        if (records.find(packageName, userId) == null) {
            return null;
        }
        Intent query = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(query, 0);
        if (list == null || list.isEmpty()) {
            return null;
        }
        ActivityInfo ai = list.get(0).activityInfo;
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(ai.packageName, ai.name));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Starts the copy's activity through the router, which picks its stub slot and tells the
     * callback of the launch. Returns one of the START_ codes.
     */
    public int startMainActivityByService(Intent intent, String resolvedType, int requestCode, Bundle options,
                                          IActivityCallback callback, int userId) {
        try {
            String packageName = intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
            if (packageName == null) {
                return START_FAILED;
            }
            if (isPackageInstalling(packageName, userId)) {
                return START_INSTALLING;
            }
            if (records.find(packageName, userId) == null) {
                return START_NOT_INSTALLED;
            }
            ActivityInfo target = resolveActivity(intent, resolvedType, packageName);
            if (target == null) {
                return START_NO_ACTIVITY;
            }
            // The router gives a slot per target process: the app's own process by default.
            if (target.processName == null) {
                target.processName = packageName;
            }
            return router().sendForResult(intent, target, null, requestCode, options, callback, userId);
        } catch (Exception e) {
            Log.e(TAG, "start activity failed", e);
            return START_ERROR;
        }
    }

    private ActivityInfo resolveActivity(Intent intent, String resolvedType, String packageName) {
        PackageManager pm = context.getPackageManager();
        if (intent.getComponent() != null) {
            try {
                return pm.getActivityInfo(intent.getComponent(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        Intent query = new Intent(intent).setPackage(packageName);
        if (resolvedType != null) {
            query.setDataAndType(intent.getData(), resolvedType);
        }
        List<ResolveInfo> list = pm.queryIntentActivities(query, 0);
        return list == null || list.isEmpty() ? null : list.get(0).activityInfo;
    }

    /**
     * The user whose copy holds this stub process, -1 when none does.
     */
    public int getUserIdForProcess(String processName) {
        return router().getUserIdForProcess(processName);
    }

    // ---- processes ----

    /**
     * The running processes of the copy.
     */
    public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(String packageName, int userId) {
        return router().queryProcesses(packageName, userId);
    }

    /**
     * Ends the processes of the copies of this package (every package for null) of this user
     * (every user for -1); their slots are free once the processes are gone.
     */
    public void forceKillApps(String packageName, int userId) {
        router().killProcesses(packageName, userId);
    }

    /**
     * Type 1 of the one-key clean ends every copy. Returns whether the event was one.
     */
    public boolean handle360OSEvent(Intent intent) {
        if (intent != null && intent.getIntExtra("type", 0) == 1) {
            forceKillApps(null, -1);
            return true;
        }
        return false;
    }

    /**
     * A broadcast that the host received, for the copies of this user (all for -1): the router
     * hands it to the copies' receivers in their stub processes.
     */
    public int broadcastIntent(int callingUid, Intent intent, String resolvedType, Bundle extras,
                               String receiverPermission, int userId) {
        return router().queryReceivers(callingUid, intent, null, resolvedType, null, extras,
                receiverPermission != null ? new String[]{receiverPermission} : null, false, userId);
    }

    /**
     * The manifest receivers of the copies of this user (all users for -1) that take the intent.
     */
    public List<ResolveInfo> queryReceivers(Intent intent, int flags, int userId) {
        List<ResolveInfo> result = new ArrayList<ResolveInfo>();
        PackageManager pm = context.getPackageManager();
        for (Record r : records.list(null, userId)) {
            result.addAll(pm.queryBroadcastReceivers(new Intent(intent).setPackage(r.packageName), flags));
        }
        return result;
    }

    // ---- the records ----

    static final class Record {
        String packageName;
        int userId;
        String label;
        String apkPath;
        int installType;
        boolean framework;
    }

    /**
     * The core's own table of copies (separate from the screens' "plugins" table, which keeps
     * their order and names).
     */
    private static final class Records extends SQLiteOpenHelper {
        Records(Context context) {
            super(context, "msdocker_packages.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE packages (package_name TEXT NOT NULL, user_id INTEGER NOT NULL, label TEXT, "
                    + "apk_path TEXT, install_type INTEGER, framework INTEGER DEFAULT 0, "
                    + "PRIMARY KEY (package_name, user_id))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        synchronized boolean put(String packageName, int userId, String label, String apkPath, int type, boolean framework) {
            ContentValues values = new ContentValues();
            values.put("package_name", packageName);
            values.put("user_id", userId);
            values.put("label", label);
            values.put("apk_path", apkPath);
            values.put("install_type", type);
            values.put("framework", framework ? 1 : 0);
            return getWritableDatabase().insertWithOnConflict("packages", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
        }

        synchronized int delete(String packageName, int userId) {
            return getWritableDatabase().delete("packages", "package_name=? AND user_id=?",
                    new String[]{packageName, String.valueOf(userId)});
        }

        Record find(String packageName, int userId) {
            if (packageName == null) {
                return null;
            }
            List<Record> list = list(packageName, userId);
            return list.isEmpty() ? null : list.get(0);
        }

        /**
         * Records of this package (all for null) and user (all for a negative id).
         */
        synchronized List<Record> list(String packageName, int userId) {
            List<String> where = new ArrayList<String>();
            List<String> args = new ArrayList<String>();
            if (packageName != null) {
                where.add("package_name=?");
                args.add(packageName);
            }
            if (userId >= 0) {
                where.add("user_id=?");
                args.add(String.valueOf(userId));
            }
            List<Record> result = new ArrayList<Record>();
            Cursor c = getReadableDatabase().query("packages",
                    new String[]{"package_name", "user_id", "label", "apk_path", "install_type", "framework"},
                    where.isEmpty() ? null : android.text.TextUtils.join(" AND ", where),
                    args.toArray(new String[args.size()]), null, null, "rowid");
            try {
                while (c.moveToNext()) {
                    Record r = new Record();
                    r.packageName = c.getString(0);
                    r.userId = c.getInt(1);
                    r.label = c.getString(2);
                    r.apkPath = c.getString(3);
                    r.installType = c.getInt(4);
                    r.framework = c.getInt(5) != 0;
                    result.add(r);
                }
            } finally {
                c.close();
            }
            return result;
        }
    }
}
