package com.qihoo.cleandroid.sdk.i.processclear;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.cleandroid.sdk.CleanHelper;
import com.qihoo.cleandroid.sdk.ResultSummaryInfo;
import com.qihoo.cleandroid.sdk.utils.SystemUtils;
import com.qihoo.msdocker.MSDocker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.PluginDbHelper;

/**
 * Finds the running user apps and the running copies with their memory, preselects those that are
 * not whitelisted, and kills the selected ones. Work runs on a worker thread; callbacks and the
 * result list are handed over on the main thread.
 */
public class ProcessClearHelper {

    private final Context context;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ICallbackScan2 scanCallback;

    private ICallbackClear clearCallback;

    private List<AppPackageInfo> scanResult = new ArrayList<AppPackageInfo>();

    private boolean scanFinished;

    private boolean clearFinished;

    private volatile boolean scanCancelled;

    private volatile boolean clearCancelled;

    private volatile boolean destroyed;

    public ProcessClearHelper(Context context) {
        this.context = context;
    }

    public void setCallback(ICallbackScan2 scanCallback, ICallbackClear clearCallback) {
        this.scanCallback = scanCallback;
        this.clearCallback = clearCallback;
    }

    public void scan() {
        scanFinished = false;
        scanCancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                doScan();
            }
        }).start();
    }

    public void clear() {
        clearFinished = false;
        clearCancelled = false;
        final List<AppPackageInfo> selected = getSelectedList();
        new Thread(new Runnable() {
            @Override
            public void run() {
                doClear(selected);
            }
        }).start();
    }

    public void cancelScan() {
        scanCancelled = true;
    }

    public void cancelClear() {
        clearCancelled = true;
    }

    /**
     * No callback is made after this.
     */
    public void destroy() {
        destroyed = true;
        scanCancelled = true;
        clearCancelled = true;
    }

    public boolean isScanFinished() {
        return scanFinished;
    }

    public boolean isClearFinished() {
        return clearFinished;
    }

    public List<AppPackageInfo> getScanResultList() {
        return scanResult;
    }

    public List<AppPackageInfo> getSelectedList() {
        List<AppPackageInfo> selected = new ArrayList<AppPackageInfo>();
        for (AppPackageInfo info : scanResult) {
            if (info.bundle.getBoolean("ui_select")) {
                selected.add(info);
            }
        }
        return selected;
    }

    public ResultSummaryInfo getResultSummaryInfo() {
        ResultSummaryInfo summary = new ResultSummaryInfo();
        for (AppPackageInfo info : scanResult) {
            summary.count++;
            summary.size += info.usedMemory * 1024;
            if (info.bundle.getBoolean("ui_select")) {
                summary.selectedCount++;
                summary.selectedSize += info.usedMemory * 1024;
            }
        }
        return summary;
    }

    public void addWhiteList(AppPackageInfo info) {
        if (info.type == AppPackageInfo.TYPE_COPY) {
            CleanHelper.updateInnerWhiteListState(info.packageName, info.bundle.getInt("groupid"), 1);
        } else {
            ProcessClearWhitelistHelper.addToSavedWhitelist(context, info.packageName);
        }
        info.flag = 1;
        info.bundle.putBoolean("ui_select", false);
    }

    private void doScan() {
        post(new Runnable() {
            @Override
            public void run() {
                scanCallback.onStart();
            }
        });
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        String self = context.getPackageName();
        Set<String> whitelist = ProcessClearWhitelistHelper.getSavedWhitelist(context);

        // Package -> pids of its processes; copies are hosted by this app's ":Plugin" processes.
        Map<String, List<Integer>> appPids = new LinkedHashMap<String, List<Integer>>();
        Map<String, List<Integer>> copyPids = new HashMap<String, List<Integer>>();
        Set<String> uiPackages = new HashSet<String>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                boolean copy = process.processName.startsWith(self + ":Plugin");
                for (String pkg : process.pkgList) {
                    if (pkg.equals(self)) {
                        continue;
                    }
                    if (copy) {
                        addPid(copyPids, pkg, process.pid);
                    } else if (isUserApp(pm, pkg)) {
                        addPid(appPids, pkg, process.pid);
                        if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                            uiPackages.add(pkg);
                        }
                    }
                }
            }
        }
        for (ActivityManager.RunningServiceInfo service : am.getRunningServices(Integer.MAX_VALUE)) {
            String pkg = service.service.getPackageName();
            if (service.pid > 0 && !pkg.equals(self) && isUserApp(pm, pkg)
                    && (!appPids.containsKey(pkg) || !appPids.get(pkg).contains(service.pid))) {
                addPid(appPids, pkg, service.pid);
            }
        }

        List<AppPackageInfo> found = new ArrayList<AppPackageInfo>();
        for (Map.Entry<String, List<Integer>> entry : appPids.entrySet()) {
            String pkg = entry.getKey();
            AppPackageInfo info = newInfo(pkg, SystemUtils.getAppName(pkg, pm),
                    getPss(am, entry.getValue()), whitelist.contains(pkg));
            info.bundle.putBoolean("ui_proc", uiPackages.contains(pkg));
            found.add(info);
        }
        if (!copyPids.isEmpty()) {
            addCopies(am, copyPids, found);
        }

        long size = 0;
        long selectedSize = 0;
        final List<AppPackageInfo> result = new ArrayList<AppPackageInfo>();
        for (int i = 0; i < found.size() && !scanCancelled; i++) {
            final AppPackageInfo info = found.get(i);
            result.add(info);
            size += info.usedMemory * 1024;
            if (info.bundle.getBoolean("ui_select")) {
                selectedSize += info.usedMemory * 1024;
            }
            final int current = i + 1;
            final int total = found.size();
            final long foundSize = size;
            final long foundSelected = selectedSize;
            post(new Runnable() {
                @Override
                public void run() {
                    scanCallback.onProgressUpdate(current, total);
                    scanCallback.onFoundJunk(foundSize, foundSelected, info);
                }
            });
        }
        final int code = scanCancelled ? 1 : 0;
        post(new Runnable() {
            @Override
            public void run() {
                scanResult = result;
                scanFinished = true;
                scanCallback.onFinished(code);
            }
        });
    }

    /**
     * Each row of the plugins table whose app runs in a ":Plugin" process is one copy; the rows of
     * one app take its processes in turn. clean_flag 1 marks a whitelisted copy.
     */
    private void addCopies(ActivityManager am, Map<String, List<Integer>> copyPids,
            List<AppPackageInfo> found) {
        Set<String> whiteCopies = new HashSet<String>();
        List<String[]> rows = new ArrayList<String[]>();
        String[] projection = {"package_name", "groupid", "mutiple_name"};
        Cursor c = context.getContentResolver().query(PluginDbHelper.PluginsContract.CONTENT_URI,
                projection, "clean_flag=?", new String[]{"1"}, null);
        if (c != null) {
            while (c.moveToNext()) {
                whiteCopies.add(c.getString(0) + "/" + c.getInt(1));
            }
            c.close();
        }
        c = context.getContentResolver().query(PluginDbHelper.PluginsContract.CONTENT_URI,
                projection, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                rows.add(new String[]{c.getString(0), String.valueOf(c.getInt(1)), c.getString(2)});
            }
            c.close();
        }
        for (String[] row : rows) {
            List<Integer> pids = copyPids.get(row[0]);
            if (pids == null || pids.isEmpty()) {
                continue;
            }
            List<Integer> pid = new ArrayList<Integer>();
            pid.add(pids.remove(0));
            AppPackageInfo info = newInfo(row[0], row[2], getPss(am, pid),
                    whiteCopies.contains(row[0] + "/" + row[1]));
            info.type = AppPackageInfo.TYPE_COPY;
            info.bundle.putInt("groupid", Integer.parseInt(row[1]));
            found.add(info);
        }
    }

    private void doClear(List<AppPackageInfo> selected) {
        post(new Runnable() {
            @Override
            public void run() {
                clearCallback.onStart();
            }
        });
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<AppPackageInfo> killed = new ArrayList<AppPackageInfo>();
        int freed = 0;
        for (int i = 0; i < selected.size() && !clearCancelled; i++) {
            final AppPackageInfo info = selected.get(i);
            if (info.type == AppPackageInfo.TYPE_COPY) {
                MSDocker.pluginManager().forceKillApps(info.packageName, info.bundle.getInt("groupid"));
            } else {
                am.killBackgroundProcesses(info.packageName);
            }
            killed.add(info);
            freed += info.usedMemory;
            final int current = i + 1;
            final int total = selected.size();
            post(new Runnable() {
                @Override
                public void run() {
                    clearCallback.onProgress(current, total, info.packageName, (int) info.usedMemory);
                }
            });
        }
        final int freedMem = freed;
        post(new Runnable() {
            @Override
            public void run() {
                List<AppPackageInfo> left = new ArrayList<AppPackageInfo>(scanResult);
                left.removeAll(killed);
                scanResult = left;
                clearFinished = true;
                clearCallback.onFinished(freedMem);
            }
        });
    }

    private void post(final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callback.run();
                }
            }
        });
    }

    private static AppPackageInfo newInfo(String pkg, String appName, long pss, boolean white) {
        AppPackageInfo info = new AppPackageInfo();
        info.packageName = pkg;
        info.appName = appName;
        info.usedMemory = pss;
        info.flag = white ? 1 : 0;
        info.bundle = new Bundle();
        info.bundle.putBoolean("ui_select", !white);
        return info;
    }

    private static void addPid(Map<String, List<Integer>> pids, String pkg, int pid) {
        List<Integer> list = pids.get(pkg);
        if (list == null) {
            list = new ArrayList<Integer>();
            pids.put(pkg, list);
        }
        list.add(pid);
    }

    private static boolean isUserApp(PackageManager pm, String pkg) {
        try {
            return (pm.getApplicationInfo(pkg, 0).flags & ApplicationInfo.FLAG_SYSTEM) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Total PSS in KB of the given processes.
     */
    private static long getPss(ActivityManager am, List<Integer> pids) {
        int[] pidArray = new int[pids.size()];
        for (int i = 0; i < pidArray.length; i++) {
            pidArray[i] = pids.get(i);
        }
        long pss = 0;
        Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(pidArray);
        if (infos != null) {
            for (Debug.MemoryInfo info : infos) {
                pss += info.getTotalPss();
            }
        }
        return pss;
    }
}
