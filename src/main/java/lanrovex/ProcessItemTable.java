package lanrovex;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One user's copy processes. An item is made when a stub slot is given a target component (still
 * unstarted: processName null) and is bound when the process starts in the stub (onProcessBind);
 * it holds the process's packages, client binder, live components and intent senders.
 */
class ProcessItemTable {

    private final List<ProcessItem> items = new ArrayList<ProcessItem>();
    private Context context;
    private int userId;

    ProcessItemTable init(Context context, int userId) {
        this.context = context;
        this.userId = userId;
        return this;
    }

    /**
     * The stub's item for the target process: a dead item left from another target is replaced.
     */
    private ProcessItem itemFor(String stubProcessName, String targetProcessName) {
        ProcessItem item = null;
        for (ProcessItem it : items) {
            if (stubProcessName.equals(it.stubProcessName)) {
                item = it;
                break;
            }
        }
        if (item != null && !item.isAlive() && !TextUtils.equals(item.targetProcessName, targetProcessName)) {
            items.remove(item);
            item = null;
        }
        if (item == null) {
            item = new ProcessItem(stubProcessName);
            items.add(item);
        }
        return item;
    }

    private ProcessItem pending(String stubProcessName, com.dralerio.droidplugin.pm.TargetComponent target) {
        ProcessItem item = itemFor(stubProcessName, target.processName);
        item.targetProcessName = target.processName;
        item.addPackage(target.packageName);
        return item;
    }

    synchronized void addActivity(ActivityInfo stub, com.dralerio.droidplugin.pm.TargetComponent target) {
        pending(stub.processName, target);
    }

    synchronized void addService(ServiceInfo stub, com.dralerio.droidplugin.pm.TargetComponent target) {
        if (stub != null) {
            pending(stub.processName, target);
        }
    }

    synchronized void addProvider(ProviderInfo stub, com.dralerio.droidplugin.pm.TargetComponent target) {
        if (stub != null) {
            pending(stub.processName, target);
        }
    }

    /**
     * Whether the stub process has started (bound itself) and still lives.
     */
    synchronized boolean isStarted(String stubProcessName) {
        for (ProcessItem item : items) {
            if (stubProcessName.equals(item.stubProcessName) && item.processName != null && item.isAlive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A process has started in the stub: binds the stub's item (made now if the slot had none).
     */
    synchronized ProcessItem createProcess(int pid, String stubProcessName, String targetProcessName, String targetPackageName,
                                           IBinder binder, int targetProcessId) {
        ProcessItem item = itemFor(stubProcessName, targetProcessName);
        item.pid = pid;
        item.processName = stubProcessName;
        item.targetProcessName = targetProcessName;
        item.launchName = targetPackageName;
        item.addPackage(targetPackageName);
        item.binder = binder;
        item.id = targetProcessId;
        item.startTime = System.currentTimeMillis();
        return item;
    }

    /**
     * The process pid has died: its item leaves the table and is returned (null when it had none).
     */
    synchronized ProcessItem findProcess(int pid, int uid) {
        ProcessItem item = findByPid(pid);
        if (item != null) {
            items.remove(item);
        }
        return item;
    }

    /**
     * The other items that host the same target process.
     */
    synchronized List<ProcessItem> findSameTarget(ProcessItem pItem) {
        List<ProcessItem> result = new ArrayList<ProcessItem>();
        for (ProcessItem item : items) {
            if (item != pItem && item.targetProcessName != null && item.targetProcessName.equals(pItem.targetProcessName)) {
                result.add(item);
            }
        }
        return result;
    }

    synchronized ProcessItem findByPid(int pid) {
        for (ProcessItem item : items) {
            if (item.processName != null && item.pid == pid) {
                return item;
            }
        }
        return null;
    }

    synchronized ProcessItem findByName(String processName) {
        for (ProcessItem item : items) {
            if (processName != null && processName.equals(item.processName)) {
                return item;
            }
        }
        return null;
    }

    synchronized List<ProcessItem> findByPackage(String pkg) {
        List<ProcessItem> result = new ArrayList<ProcessItem>();
        for (ProcessItem item : items) {
            if (item.packages.contains(pkg)) {
                result.add(item);
            }
        }
        return result;
    }

    synchronized List<ProcessItem> findBySet(Set<String> packages) {
        List<ProcessItem> result = new ArrayList<ProcessItem>();
        for (ProcessItem item : items) {
            for (String pkg : item.packages) {
                if (packages.contains(pkg)) {
                    result.add(item);
                    break;
                }
            }
        }
        return result;
    }

    synchronized List<ProcessItem> getAll() {
        return new ArrayList<ProcessItem>(items);
    }

    synchronized List<String> getPackagesByPid(int pid) {
        ProcessItem item = findByPid(pid);
        return item != null ? item.packages : new ArrayList<String>();
    }

    /**
     * The number of started processes.
     */
    synchronized int getCount() {
        int count = 0;
        for (ProcessItem item : items) {
            if (item.processName != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Package to the pids of the started processes that host it.
     */
    synchronized Map<String, List<Integer>> getPackageMap() {
        Map<String, List<Integer>> map = new HashMap<String, List<Integer>>();
        for (ProcessItem item : items) {
            if (item.processName == null) {
                continue;
            }
            for (String pkg : item.packages) {
                List<Integer> pids = map.get(pkg);
                if (pids == null) {
                    pids = new ArrayList<Integer>();
                    map.put(pkg, pids);
                }
                pids.add(item.pid);
            }
        }
        return map;
    }

    /**
     * The client binder of the started process that hosts the target's process (its package when
     * no process name is given).
     */
    synchronized IBinder findBinder(com.dralerio.droidplugin.pm.TargetComponent target) {
        if (target == null) {
            return null;
        }
        for (ProcessItem item : items) {
            if (item.binder != null && (target.processName != null ? target.processName.equals(item.targetProcessName) : item.packages.contains(target.packageName))) {
                return item.binder;
            }
        }
        return null;
    }

    synchronized IBinder findBinderForComponent(ComponentInfo info) {
        return findBinder(new com.dralerio.droidplugin.pm.TargetComponent(info));
    }

    /**
     * The running processes of the package's copies, named by their target process.
     */
    ProcessInfoList<ActivityManager.RunningAppProcessInfo> queryRunningProcesses(String packageName) {
        ProcessInfoList<ActivityManager.RunningAppProcessInfo> result = new ProcessInfoList<ActivityManager.RunningAppProcessInfo>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> running = am.getRunningAppProcesses();
        if (running == null) {
            return result;
        }
        for (ProcessItem item : findByPackage(packageName)) {
            for (ActivityManager.RunningAppProcessInfo p : running) {
                if (item.processName != null && p.pid == item.pid) {
                    ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                            item.targetProcessName, p.pid, item.packages.toArray(new String[0]));
                    info.importance = p.importance;
                    info.uid = p.uid;
                    result.add(info);
                }
            }
        }
        return result;
    }

    synchronized void onActivityCreate(int pid, int uid, ActivityInfo stubInfo, ActivityInfo targetInfo) {
        ProcessItem item = findByPid(pid);
        if (item != null) {
            item.addPackage(targetInfo.packageName);
            item.activities.add(targetInfo.name);
        }
    }

    synchronized void onActivityDestroy(int pid, int uid, ActivityInfo stubInfo, ActivityInfo targetInfo) {
        ProcessItem item = findByPid(pid);
        if (item != null) {
            item.activities.remove(targetInfo.name);
        }
    }

    synchronized void onServiceStart(int pid, int uid, String stubProcessName, String targetProcessName, ServiceInfo info) {
        ProcessItem item = findByPid(pid);
        if (item != null) {
            item.addPackage(info.packageName);
            item.services.add(info);
        }
    }

    synchronized void onServiceReplace(int pid, int uid, ServiceInfo stubInfo, ServiceInfo targetInfo) {
        ProcessItem item = findByPid(pid);
        if (item != null) {
            item.addPackage(targetInfo.packageName);
            item.services.add(targetInfo);
        }
    }

    synchronized void onProviderReplace(int pid, int uid, ProviderInfo stubInfo, ProviderInfo targetInfo) {
        ProcessItem item = findByPid(pid);
        if (item != null) {
            item.addPackage(targetInfo.packageName);
        }
    }

    static class ProcessItem {
        final String stubProcessName;
        /** The stub process name once the process has started in it, null before. */
        String processName;
        String targetProcessName;
        private int pid = -1;
        private int id = -1;
        private String launchName;
        private IBinder binder;
        private long startTime;
        private final List<String> packages = new ArrayList<String>();
        private final Set<ServiceInfo> services = new HashSet<ServiceInfo>();
        private final List<String> activities = new ArrayList<String>();
        /** Intent sender token to its creator's vuid and package. */
        private final Map<IBinder, Object[]> intentSenders = new HashMap<IBinder, Object[]>();

        ProcessItem(String stubProcessName) {
            this.stubProcessName = stubProcessName;
        }

        private void addPackage(String pkg) {
            if (pkg != null && !packages.contains(pkg)) {
                packages.add(pkg);
            }
        }

        boolean isAlive() {
            return binder != null && binder.isBinderAlive();
        }

        List<String> getPackages() {
            return packages;
        }

        long getStartTime() {
            return startTime;
        }

        String getLaunchName() {
            return launchName;
        }

        IBinder getBinder() {
            return binder;
        }

        int getPid() {
            return pid;
        }

        int getId() {
            return id;
        }

        Set<ServiceInfo> getServices() {
            return services;
        }

        synchronized void registerIntentSender(IBinder token, int vuid, String packageName) {
            intentSenders.put(token, new Object[]{vuid, packageName});
        }

        synchronized String getPackageForBinder(IBinder token) {
            Object[] sender = intentSenders.get(token);
            return sender != null ? (String) sender[1] : null;
        }

        synchronized void unregisterIntentSender(IBinder token) {
            intentSenders.remove(token);
        }

        synchronized int getVuid(IBinder token) {
            Object[] sender = intentSenders.get(token);
            return sender != null ? (Integer) sender[0] : -1;
        }
    }
}
