/*
 * Routes the components of each virtual user's plugin apps onto host stub processes and keeps
 * per-user tables of those processes, the activities, providers, services and receivers they host,
 * activity callbacks and pending starts. Most public methods first make sure the table for the
 * given userId exists, then delegate to it, so any lookup can add an empty per-user table. The
 * process-picking calls (resolveProvider, startService, startActivityProcess, getActivityInfo) run
 * under both the object monitor and the lock monitor. Before picking a stub they may call r() on
 * other clients when ProcessCounter reports few free slots. Activity starts, result delivery and
 * batch kills go through EventHandler messages, and the kill batches then run on a fresh thread.
 */
package lanrovex;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.Binder;
import android.support.annotation.NonNull;

import com.dralerio.droidplugin.PluginApplication;
import com.dralerio.droidplugin.client.IActivityCallback;
import com.dralerio.helper.Log;
import com.qihoo.msdocker.report.MSReporter;

import lanrovex.ProcessItemTable.ProcessItem;
import lanrovex.RecordTable.RecordEntry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class ProcessRouter extends RouterBase {

    private static final String TAG = ProcessRouter.class.getSimpleName();

    // Orders processes by ascending importance value
    private static final Comparator<ActivityManager.RunningAppProcessInfo> IMPORTANCE_COMPARATOR = new Comparator<ActivityManager.RunningAppProcessInfo>() {
        @Override
        public int compare(ActivityManager.RunningAppProcessInfo lhs, ActivityManager.RunningAppProcessInfo rhs) {
            return lhs.importance == rhs.importance ? 0 : lhs.importance > rhs.importance ? 1 : -1;
        }
    };

    /**
     * Maps userId to its stub-process record table, which find() uses to pick a stub slot and
     * addProcess/updateProcess keep in step with live processes.
     */
    private HashMap<Integer, RecordTable> providerRecords = new HashMap<>();
    /**
     * Maps userId to its table of known client processes; most other per-user objects read from
     * this table, so it is created before them.
     */
    private HashMap<Integer, ProcessItemTable> processItems = new HashMap<>();
    /**
     * Maps userId to the tracker of activities, their tokens and launch modes. Each tracker is
     * built from the matching process table, so that table must exist first.
     */
    private HashMap<Integer, ActivityTracker> activityRecords = new HashMap<>();
    /**
     * Maps userId to the receiver registry that registerReceiver, unregisterReceiver,
     * queryReceivers and prepareProcessItem work on.
     */
    private HashMap<Integer, BroadcastCenter> receiverRecords = new HashMap<>();
    /**
     * Maps userId to callback binders keyed by target activity class name. sendForResult adds
     * entries; onActivityResume and onActivityDestroy call them and then drop them.
     */
    private HashMap<Integer, Map<String, IBinder>> activityCallbacks = new HashMap<>();
    private HashMap<Integer, ServiceTable> serviceRecords = new HashMap<>();
    /**
     * Maps userId to activity starts that are still waiting for onActivityCreate or
     * onActivityIntent to confirm them.
     */
    private HashMap<Integer, List<StartRecord>> startRecords = new HashMap<>();

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs this router, and every posted event runs on that thread.
     */
    private Handler handler = new EventHandler();

    private Timer timer;
    /**
     * Only used as a monitor object in synchronized blocks; its boolean value is not read or set
     * in this class.
     */
    private final AtomicBoolean lock = new AtomicBoolean(false);

    /**
     * Filled by initWindowStyleables from the platform's internal styleable table. If that
     * reflection fails, these keep their default values of null and 0.
     */
    private int[] windowStyleableIds;
    private int windowTranslucentAttr;
    private int windowFloatingAttr;
    private int windowWallpaperAttr;

    public ProcessRouter(Context hostContext) {
        super(hostContext);
    }

    @Override
    public void initialize(com.dralerio.droidplugin.pm.RouterPackageManager pm) {
        // The base setup runs first so that pluginManager and context are set before the per-user
        // tables below are built with them.
        super.initialize(pm);
        com.dralerio.helper.ThemeAttributeCache.init(context);
        // The loop runs once, so only user 0 gets its tables up front; other users get theirs
        // lazily on first use.
        for (int i = 0; i < 1; i++) {
            providerRecords.put(i, new RecordTable().init(context, i));
            processItems.put(i, new ProcessItemTable().init(context, i));
            activityRecords.put(i, new ActivityTracker(processItems.get(i), context, i));
            receiverRecords.put(i, new BroadcastCenter(context, pluginManager, this, i));
            // update(-1, null) is only called here; service tables made lazily later are not
            // updated at creation.
            serviceRecords.put(i, new ServiceTable(context, i).update(-1, null));
        }
        initWindowStyleables();
        // The guard timer is started last, after all tables and style indexes are ready.
        startGuardTimer();
    }

    private void initWindowStyleables() {
        try {
            // Reads the int[] Window styleable and three indexes into it through reflection on the
            // internal R$styleable class. startActivityProcess uses them to read the window flags
            // of a theme.
            Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
            windowStyleableIds = (int[]) FieldHelper.readField(FieldHelper.findField(styleableClass, "Window"), null);
            windowTranslucentAttr = (Integer) FieldHelper.readField(FieldHelper.findField(styleableClass, "Window_windowIsTranslucent"), null);
            windowFloatingAttr = (Integer) FieldHelper.readField(FieldHelper.findField(styleableClass, "Window_windowIsFloating"), null);
            windowWallpaperAttr = (Integer) FieldHelper.readField(FieldHelper.findField(styleableClass, "Window_windowShowWallpaper"), null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected synchronized void prepareProcessItem(int cuid, int pid, int userId) {

        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }
        if (!activityRecords.containsKey(userId)) {
            activityRecords.put(userId, new ActivityTracker(processItems.get(userId), context, userId));
        }
        if (!receiverRecords.containsKey(userId)) {
            receiverRecords.put(userId, new BroadcastCenter(context, pluginManager, this, userId));
        }

        // The item is fetched by both cuid and pid before onProcessChanged runs, so the values
        // read below are those of the process as it was.
        ProcessItem item = processItems.get(userId).findProcess(cuid, pid);
        activityRecords.get(userId).onProcessChanged(cuid, pid);

        // A stub slot is handed back to the provider record table only when the item still has
        // both names and reports itself alive.
        if (item != null && item.targetProcessName != null && item.processName != null && item.isAlive()) {
            if (!providerRecords.containsKey(userId)) {
                providerRecords.put(userId, new RecordTable().init(context, userId));
            }
            providerRecords.get(userId).addProcess(item.stubProcessName, item.targetProcessName);
        }

        // Receivers registered by this process are dropped by its pid (cuid), even if no item was
        // found.
        receiverRecords.get(userId).removeByPid(cuid);

        if (item != null) {
            // Only the first package of the item is passed to onProcessDied; getPackages() is
            // expected to hold at least one entry here.
            pluginManager.onProcessDied(userId, item.getPackages().get(0), cuid);

            reportLaunchException(item);
        }

        super.prepareProcessItem(cuid, pid, userId);
    }

    /**
     * Reports when the launch package is hosted by a process started less than five seconds ago.
     *
     * @param item 进程对象
     */
    private void reportLaunchException(ProcessItem item) {
        // Example: a process started 3000 ms ago gives 3000 < 5000, so its package list is
        // searched; one started 7000 ms ago is skipped with no report.
        if (item != null && System.currentTimeMillis() - item.getStartTime() < 5 * 1000) {
            boolean foundLaunchInList = false;
            List<String> pkgList = item.getPackages();
            for (String pkgName : pkgList) {
                // The match ignores case and skips null entries; a single match is enough to
                // report once.
                if (pkgName != null && pkgName.equalsIgnoreCase(item.getLaunchName())) {
                    foundLaunchInList = true;
                    break;
                }
            }
            if (foundLaunchInList) {
                MSReporter.onEvent(PluginApplication.getAppContext(), "launch_exception", item.getLaunchName(), 1);
            }
        }
    }

    @Override
    public boolean registerApplicationCallback(int cuid, int pid, com.dralerio.droidplugin.pm.IApplicationCallback info, IBinder token, int userId) {

        boolean ret = false;

        // Calls coming from the router's own pid are ignored, so ret stays false and the base
        // class is never asked.
        if (cuid != android.os.Process.myPid()) {
            ret = super.registerApplicationCallback(cuid, pid, info, token, userId);
            Log.i(TAG, "registerApplicationCallback callingPid : %d,  curPid %d", cuid, com.dralerio.droidplugin.client.CurrentProcess.pid);
        }

        return ret;
    }

    @Override
    public synchronized ProviderInfo resolveProvider(int cuid, int pid, com.dralerio.droidplugin.pm.TargetComponent info, int userId) throws RemoteException {
        synchronized (lock) {
            // Both per-user tables are created inside the lock, before the counter check, because
            // killSameTargetProcesses and find() read them.
            cleanupStaleRecords();

            if (!providerRecords.containsKey(userId)) {
                providerRecords.put(userId, new RecordTable().init(context, userId));
            }
            if (!processItems.containsKey(userId)) {
                processItems.put(userId, new ProcessItemTable().init(context, userId));
            }
            // killSameTargetProcesses runs only when ProcessCounter.get(120) returns 5 or less.
            // info.packageName is passed through as its exceptPkg argument.
            int count = ProcessCounter.get(120);
            if (count <= 5) {
                killSameTargetProcesses(count, userId, info.packageName);
            }

            RecordEntry ent = providerRecords.get(userId).find(info.processName);
            // A null entry means no stub slot could be found for info.processName, and the caller
            // gets a RemoteException.
            if (ent == null) {
                throw createRemoteException("没有可用的进程了");
            }
            ProviderInfo ret = ent.getProviderInfo();

            // addProvider runs on every call, unlike startService and startActivityProcess, which
            // add only when the stub process has not started.
            processItems.get(userId).addProvider(ret, info);

            return ret;
        }
    }

    @Override
    public ServiceInfo onServiceInfo(int cuid, int pid, ServiceInfo service, int userId) {
        return null;
    }

    @Override
    public synchronized ProcessInfoList<ActivityManager.RunningAppProcessInfo> queryProcesses(String packageName, int userId) {
        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }
        // The process table builds the list; when packageName matches nothing, the result comes
        // from queryRunningProcesses alone.
        return processItems.get(userId).queryRunningProcesses(packageName);
    }

    @Override
    public synchronized ServiceInfo startService(int cuid, int pid, com.dralerio.droidplugin.pm.TargetComponent info, int userId) throws RemoteException {
        synchronized (lock) {
            cleanupStaleRecords();
            if (!providerRecords.containsKey(userId)) {
                providerRecords.put(userId, new RecordTable().init(context, userId));
            }
            if (!processItems.containsKey(userId)) {
                processItems.put(userId, new ProcessItemTable().init(context, userId));
            }
            int count = ProcessCounter.get(120);
            if (count <= 5) {
                killSameTargetProcesses(count, userId, info.packageName);
            }

            RecordEntry ent = providerRecords.get(userId).find(info.processName);
            if (ent == null) {
                throw createRemoteException("没有可用的进程了");
            }

            ProcessItemTable processes = processItems.get(userId);
            // The target is recorded only while the stub process has not started; once it is
            // running, the returned stub info is reused with no new record.
            if (!processes.isStarted(ent.stubProcessName)) {
                processes.addService(ent.serviceInfo, info);
            }
            return ent.serviceInfo;
        }
    }

    /**
     * RemoteException has no message constructor here, so the text is carried as a
     * RuntimeException cause that callers can read through getCause().
     */
    private RemoteException createRemoteException(String msg) {
        RemoteException e = new RemoteException();
        e.initCause(new RuntimeException(msg));
        return e;
    }

    @Override
    public void onActivityCreate(int cuid, int pid, ActivityInfo stubInfo, ActivityInfo targetInfo, IBinder activityToken, int taskId, int userId) {

        // Clears the record that recordStartActivity made, so the five-minute sweep does not
        // report this start as failed.
        removeStartRecord(targetInfo.name, targetInfo.packageName, userId);

        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }
        if (!activityRecords.containsKey(userId)) {
            activityRecords.put(userId, new ActivityTracker(processItems.get(userId), context, userId));
        }
        // The process table is updated before the tracker, and the tracker reads from that table.
        processItems.get(userId).onActivityCreate(cuid, pid, stubInfo, targetInfo);
        activityRecords.get(userId).onActivityCreate(stubInfo, targetInfo, cuid, activityToken, taskId);

        Map<String, IBinder> value = activityCallbacks.get(userId);
        if (value != null) {
            IBinder bp = value.get(targetInfo.name);
            // The callback entry is left in place here so that onActivityResume or
            // onActivityDestroy can still reach it.
            if (bp != null) {
                IActivityCallback callback = IActivityCallback.Stub.asInterface(bp);
                try {
                    callback.onActivityCreate();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityResume(int cuid, int pid, ActivityInfo targetInfo, int userId) {
        Map<String, IBinder> value = activityCallbacks.get(userId);
        if (value != null) {
            IBinder bp = value.get(targetInfo.name);
            if (bp != null) {
                IActivityCallback callback = IActivityCallback.Stub.asInterface(bp);
                try {
                    callback.onActivityResume();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Removal happens even when the remote call threw, so a dead callback is not
                // retried.
                value.remove(targetInfo.name);
            }
        }
    }

    @Override
    public void onActivityDestroy(int cuid, int pid, ActivityInfo stubInfo, ActivityInfo targetInfo, IBinder activityToken, int userId) {
        // Any stored callback is told and removed before the process and tracker records are
        // cleared.
        Map<String, IBinder> value = activityCallbacks.get(userId);
        if (value != null) {
            IBinder bp = value.get(targetInfo.name);
            if (bp != null) {
                IActivityCallback callback = IActivityCallback.Stub.asInterface(bp);
                try {
                    callback.onActivityDestroy();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                value.remove(targetInfo.name);
            }
        }
        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }
        if (!activityRecords.containsKey(userId)) {
            activityRecords.put(userId, new ActivityTracker(processItems.get(userId), context, userId));
        }
        processItems.get(userId).onActivityDestroy(cuid, pid, stubInfo, targetInfo);
        activityRecords.get(userId).onActivityDestroy(stubInfo, targetInfo, cuid, activityToken);

        cleanupStaleRecords();
    }

    @Override
    public void onActivityIntent(int cuid, int pid, ActivityInfo stubInfo, ActivityInfo targetInfo, Intent intent, int userId) {
        removeStartRecord(targetInfo.name, targetInfo.packageName, userId);
        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }
        processItems.get(userId).onActivityCreate(cuid, pid, stubInfo, targetInfo);
    }

    @Override
    public void onServiceStart(int cuid, int pid, String stubProcessName, String targetProcessName, ServiceInfo info, int userId) {
        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }
        // The stub and target process names go to the process table unchanged; no provider record
        // is touched here.
        processItems.get(userId).onServiceStart(cuid, pid, stubProcessName, targetProcessName, info);
    }

    @Override
    public void onServiceReplace(int cuid, int pid, ServiceInfo stubInfo, ServiceInfo targetInfo, int userId) {
        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }
        processItems.get(userId).onServiceReplace(cuid, pid, stubInfo, targetInfo);
        cleanupStaleRecords();
    }

    @Override
    public void onProviderReplace(int cuid, int pid, ProviderInfo stubInfo, ProviderInfo targetInfo, int userId) {
        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }
        processItems.get(userId).onProviderReplace(cuid, pid, stubInfo, targetInfo);
    }

    @Override
    public synchronized void onProcessBind(int cuid, int pid, String stubProcessName, String targetProcessName, String targetPackageName, IBinder binder, int targetProcessId, int userId) {

        // Despite the labels, the cpid text shows cuid and the cuid text shows pid.
        Log.v(TAG, "cpid = " + cuid + " cuid = " + pid + " stubProc = " + stubProcessName + " targProc = " + targetProcessName + " targPack = " + targetPackageName + " client = " + binder);

        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }

        ProcessItemTable processes = processItems.get(userId);
        // createProcess returns the item whose stubProcessName is used next, so the provider
        // record is keyed by the stub name the table chose.
        ProcessItem pItem = processes.createProcess(cuid, stubProcessName, targetProcessName, targetPackageName, binder, targetProcessId);

        if (!providerRecords.containsKey(userId)) {
            providerRecords.put(userId, new RecordTable().init(context, userId));
        }
        providerRecords.get(userId).updateProcess(pItem.stubProcessName, targetProcessName);

        List<ProcessItem> sameTargets = processes.findSameTarget(pItem);
        // The event count is the number of other items found, e.g. two earlier processes for the
        // same target report 2.
        if (sameTargets != null && sameTargets.size() > 0) {
            MSReporter.onEvent(PluginApplication.getAppContext(), "same_target_item", targetProcessName, sameTargets.size());
        }
    }

    @Override
    public List<String> getProcessPackages(int cuid, int userId) {
        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }
        ProcessItemTable processes = processItems.get(userId);
        // Returns a new list, so callers can change it without touching the process table.
        List<String> list = new ArrayList<>(processes.getPackagesByPid(cuid));

        return list;
    }

    @Override
    public synchronized ActivityInfo startActivityProcess(int cuid, int pid, ActivityInfo info, Intent intent, IBinder activityToken, int taskId, int userId) throws RemoteException {
        boolean translucent = false;
        boolean floating = false;
        boolean wallpaper = false;

        // The theme cache is keyed by the plugin package and its theme id and reads the Window
        // styleable indexes found in initWindowStyleables.
        com.dralerio.helper.ThemeAttributeCache.Entry themeInfo = com.dralerio.helper.ThemeAttributeCache.getInstance()
                .get(info.packageName, info.theme, windowStyleableIds);
        // Without a cached entry or attributes all three flags stay false and an opaque stub is
        // chosen.
        if (themeInfo != null && themeInfo.attributes != null) {
            translucent = themeInfo.attributes.getBoolean(windowTranslucentAttr, false);
            floating = themeInfo.attributes.getBoolean(windowFloatingAttr, false);
            wallpaper = themeInfo.attributes.getBoolean(windowWallpaperAttr, false);
        }

        // Any one flag is enough: a floating dialog theme with no translucency still counts as
        // transparent.
        boolean transparent = translucent || floating || wallpaper;
        // The theme read above runs outside the lock monitor, so only the table work below is
        // serialized against the other stub pickers.
        synchronized (lock) {
            if (!providerRecords.containsKey(userId)) {
                providerRecords.put(userId, new RecordTable().init(context, userId));
            }
            if (!processItems.containsKey(userId)) {
                processItems.put(userId, new ProcessItemTable().init(context, userId));
            }
            if (!activityRecords.containsKey(userId)) {
                activityRecords.put(userId, new ActivityTracker(processItems.get(userId), context, userId));
            }
            int count = ProcessCounter.get(120);
            if (count <= 5) {
                killSameTargetProcesses(count, userId, info.packageName);
            }

            RecordEntry ent = providerRecords.get(userId).find(info.processName);
            if (ent == null) {
                throw createRemoteException("没有可用的进程了");
            }

            ActivityInfo result = ent.selectActivityInfo(transparent);
            int launchMode;

            ProcessItemTable processes = processItems.get(userId);
            ActivityTracker activities = activityRecords.get(userId);
            // A stub process that has not started gets the target recorded and a fresh launch
            // mode. A running one is resolved against the activities it already holds.
            if (!processes.isStarted(ent.stubProcessName)) {
                processes.addActivity(result, new com.dralerio.droidplugin.pm.TargetComponent(info));
                launchMode = activities.resolveLaunchMode(result, intent, info, activityToken, taskId);
            } else {
                launchMode = activities.resolveExistingLaunchMode(intent, info, result, activityToken, taskId);
            }

            // The stub info is copied so that setting launchMode does not change the ActivityInfo
            // held by the record entry.
            info = new ActivityInfo(result);
            // handleStartActivity adds this value to the real intent's flags, so the tracker's
            // result is used as intent flags.
            info.launchMode = launchMode;

            // A null component is allowed; recordStartActivity then only sweeps old records.
            recordStartActivity(intent.getComponent(), userId);

            return info;
        }
    }

    /**
     * Sweeps stale start records for the user and then appends one for this component. Each record
     * stays until onActivityCreate or onActivityIntent removes it or this sweep reports it.
     */
    private synchronized void recordStartActivity(ComponentName com, int userId) {

        long cur = System.currentTimeMillis();

        //先处理旧的
        if (startRecords.containsKey(userId)) {
            // The loop walks backwards so removing the current record does not shift records that
            // have not been checked yet.
            for (int i = startRecords.get(userId).size() - 1; i >= 0; i--) {
                StartRecord r = startRecords.get(userId).get(i);
                // Example: a record made at 0 ms checked at 301000 ms gives 301000 > 300000, so it
                // is reported and removed; at 300000 ms it is kept.
                if (cur - r.startTime > 5 * 60 * 1000) { //5分钟没打开的，report fail
                    MSReporter.onEvent(PluginApplication.getAppContext(), "start_activity_fail", r.toString(), 1);
                    // remove(Object) matches by equals, which StartRecord does not override, so
                    // exactly this record instance is removed.
                    startRecords.get(userId).remove(r);
                    Log.d(TAG, "report start activity fail:" + r.toString());
                }
            }
        }

        //再插入新的
        if (com != null) {
            if (startRecords.containsKey(userId)) {
                startRecords.get(userId).add(new StartRecord(cur, com, userId));
            } else {
                List<StartRecord> list = new ArrayList<>();
                list.add(new StartRecord(cur, com, userId));
                startRecords.put(userId, list);
            }
        }
    }

    /**
     * Only the first record with the same package and class is removed, so a component started
     * twice needs two confirmations to clear both.
     */
    private synchronized void removeStartRecord(String className, String packageName, int userId) {
        List<StartRecord> list = startRecords.get(userId);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                StartRecord r = list.get(i);
                if (r.packageName.equals(packageName) && r.className.equals(className)) {
                    list.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * One pending activity start with its time; toString gives the "package/class" text used in
     * the failure report.
     */
    class StartRecord {
        final long startTime;
        final int userId;
        final String packageName;
        final String className;

        StartRecord(long cur, @NonNull ComponentName com, int userId) {
            this.startTime = cur;
            this.className = com.getClassName();
            this.packageName = com.getPackageName();
            this.userId = userId;
        }

        @Override
        public String toString() {
            return packageName + "/" + className;
        }
    }

    @Override
    public synchronized ActivityInfo getActivityInfo(com.dralerio.droidplugin.pm.TargetComponent info, int userId) throws RemoteException {
        synchronized (lock) {
            if (!providerRecords.containsKey(userId)) {
                providerRecords.put(userId, new RecordTable().init(context, userId));
            }
            if (!processItems.containsKey(userId)) {
                processItems.put(userId, new ProcessItemTable().init(context, userId));
            }
            int count = ProcessCounter.get(120);
            if (count <= 5) {
                killSameTargetProcesses(count, userId, info.packageName);
            }

            RecordEntry ent = providerRecords.get(userId).find(info.processName);
            if (ent == null) {
                throw createRemoteException("没有可用的进程了");
            }

            // The entry's own ActivityInfo is returned, not a copy, so a caller that changes it
            // changes the record.
            ActivityInfo result = ent.getActivityInfo();

            ProcessItemTable processes = processItems.get(userId);
            if (!processes.isStarted(ent.stubProcessName)) {
                processes.addActivity(result, info);
            }

            return result;
        }
    }

    @Override
    public int getMimeType(com.dralerio.droidplugin.client.IDockerClient remote, com.dralerio.droidplugin.pm.TargetComponent serviceInfo, String mimeType, int userId) {
        Log.i(TAG, "getMIMEType client:" + remote + " service:" + mimeType + " serviceInfo:"
                + (serviceInfo != null ? serviceInfo.toString() : null));
        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }
        ProcessItemTable processItemss = processItems.get(userId);
        IBinder clientBinder = processItemss.findBinder(serviceInfo);
        if (clientBinder == null) {
            Log.w(TAG, "No find clientBinder");
        }

        // Generated AIDL asInterface returns null for a null binder, so a missing client leads to
        // returning 0.
        com.dralerio.droidplugin.client.IDockerClient clientInterface = com.dralerio.droidplugin.client.IDockerClient.Stub.asInterface(clientBinder);
        if (clientInterface != null) {
            try {
                return clientInterface.b(mimeType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public void bindService(com.dralerio.droidplugin.client.IDockerClient remote, com.dralerio.droidplugin.pm.TargetComponent serviceInfo, IBinder token, ComponentName name, int userId) {
        Log.i(TAG, "bindService IBinder:" + token + " service:" + name + " serviceInfo:"
                + (serviceInfo != null ? serviceInfo.toString() : null));
        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }
        ProcessItemTable processItemss = processItems.get(userId);
        IBinder clientBinder = processItemss.findBinder(serviceInfo);
        if (clientBinder == null) {
            Log.w(TAG, "No find clientBinder");
        }

        com.dralerio.droidplugin.client.IDockerClient clientInterface = com.dralerio.droidplugin.client.IDockerClient.Stub.asInterface(clientBinder);
        if (clientInterface != null) {
            try {
                clientInterface.a(remote, token, name);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void unbindService(com.dralerio.droidplugin.client.IDockerClient remote, com.dralerio.droidplugin.pm.TargetComponent serviceInfo, IBinder token, int userId) {
        Log.i(TAG, "unbindService IBinder:" + token + " serviceInfo:"
                + (serviceInfo != null ? serviceInfo.toString() : null));
        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }
        ProcessItemTable processItemss = processItems.get(userId);
        IBinder clientBinder = processItemss.findBinder(serviceInfo);
        if (clientBinder == null) {
            Log.w(TAG, "No find clientBinder");
        }

        com.dralerio.droidplugin.client.IDockerClient clientInterface = com.dralerio.droidplugin.client.IDockerClient.Stub.asInterface(clientBinder);
        if (clientInterface != null) {
            try {
                clientInterface.a(remote, token);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean stopService(Intent service, com.dralerio.droidplugin.pm.TargetComponent serviceInfo, int flags, int userId) {
        Log.i(TAG, "stopService targetIntent:" + (service != null ? service.toString() : null) + " serviceInfo:"
                + (serviceInfo != null ? serviceInfo.toString() : null));
        if (serviceInfo == null) {
            return false;
        }

        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }
        ProcessItemTable processItemss = processItems.get(userId);
        IBinder clientBinder = processItemss.findBinder(serviceInfo);
        if (clientBinder == null) {
            Log.w(TAG, "No find clientBinder");
            return false;
        }

        com.dralerio.droidplugin.client.IDockerClient clientInterface = com.dralerio.droidplugin.client.IDockerClient.Stub.asInterface(clientBinder);
        if (clientInterface != null) {
            try {
                // The component is rebuilt from the target package and class, not from the intent,
                // so the intent is only used for logging.
                ComponentName comName = new ComponentName(serviceInfo.packageName, serviceInfo.className);
                return clientInterface.a(comName, flags);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public Intent registerReceiver(int cuid, String packageName, IntentFilter filter, IBinder binder, String broadcastPermission, String scheduler, String processName, int userId) {
        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }
        if (!receiverRecords.containsKey(userId)) {
            receiverRecords.put(userId, new BroadcastCenter(context, pluginManager, this, userId));
        }
        ProcessItemTable processByName = processItems.get(userId);
        ProcessItem pItem = processByName.findByName(processName);
        if (pItem == null) {
            Log.e(TAG, "No process to register receiver:" + packageName);
            return null;
        } else {
            // A null target name is logged but still passed on to the receiver registry.
            if (pItem.targetProcessName == null) {
                Log.w(TAG, "addRegisterReceiver callingPid=%d  targetProcessName=null", cuid);
            }
            return receiverRecords.get(userId).registerReceiver(cuid, packageName, pItem.targetProcessName, filter, binder, broadcastPermission, scheduler);
        }
    }

    private void handleEventTwo(Message msg) {
    }

    @Override
    public void unregisterReceiver(String receiver, String activity, IBinder who, int userId) {
        if (!receiverRecords.containsKey(userId)) {
            receiverRecords.put(userId, new BroadcastCenter(context, pluginManager, this, userId));
        }
        receiverRecords.get(userId).unregisterReceiver(receiver, activity, who);
    }

    @Override
    public int queryReceivers(int cuid, Intent intent, IBinder binder, String resolvedType, List<ResolveInfo> outInfos, Bundle options, String[] requiredPermissions, boolean sync, int userId) {
        int result;

        if (userId == -1) { // trigger all user
            // HashMap key order is not defined, so which user's registry handles an all-user
            // broadcast depends on the map.
            Iterator<Integer> iter = receiverRecords.keySet().iterator();
            result = 0;
            //process only first receiver
            if (iter.hasNext()) {
                result = receiverRecords.get(iter.next()).sendBroadcast(cuid, intent, binder, resolvedType, outInfos, options, requiredPermissions, sync);
            }
        } else { // default
            // The registry is created before the null check, so the -1 branch is reached only if
            // the map holds a null value.
            if (!receiverRecords.containsKey(userId)) {
                receiverRecords.put(userId, new BroadcastCenter(context, pluginManager, this, userId));
            }
            if (receiverRecords.get(userId) != null) {
                result = receiverRecords.get(userId).sendBroadcast(cuid, intent, binder, resolvedType, outInfos, options, requiredPermissions, sync);
            } else {
                result = -1;
            }
        }
        return result;
    }

    private void handleEventThree(Message msg) {

    }

    @Override
    public void postCleanupEvent(int userId, int pid) {
        Message msg = Message.obtain();
        msg.what = EventHandler.EVENT_CLEANUP_PROCESSES;
        msg.arg1 = userId;
        msg.arg2 = pid;
        handler.sendMessage(msg);
    }

    @Override
    public void postSwitchEvent(IBinder user, boolean exclude, int userId) {
        Message msg = Message.obtain();
        msg.what = EventHandler.EVENT_SWITCH_USER;
        msg.arg1 = exclude ? 1 : 0;
        msg.arg2 = userId;
        msg.obj = user;
        handler.sendMessage(msg);
    }

    private void handleEventFive(Message msg) {

    }

    private void handleEventSix(Message msg) {

    }

    /**
     * Runs on the handler thread for each EVENT_START_ACTIVITY that sendForResult posts. It picks
     * a stub, builds the real intent to it carrying the original intent and target details, and
     * starts it from the host context.
     */
    private void handleStartActivity(Message msg) {
        ActivityRequest jobs = (ActivityRequest) msg.obj;
        Intent intent = jobs.intent;
        try {
            // cuid and pid are passed as 0. jobs.pid, which sendForResult fills with the
            // requestCode, goes in the taskId position.
            ActivityInfo stubInfo = startActivityProcess(0, 0, jobs.targetInfo, jobs.intent, jobs.token, jobs.pid, jobs.userId);
            if (stubInfo != null) {
                ComponentName component = new ComponentName(stubInfo.packageName, stubInfo.name);
                Intent realintent = new Intent();
                Log.i(TAG, "Activity Replace %s/%s by %s/%s", jobs.targetInfo.packageName,
                        jobs.targetInfo.name, component.getPackageName(), component.getShortClassName());
                int userId = jobs.userId;
                // The uid is looked up for the target package with flags -1 and travels in the
                // intent as target_vuid.
                int vuid = pluginManager.getPackageUid(jobs.targetInfo.packageName, -1, userId);
                realintent.putExtra("target_vuid", vuid);
                realintent.putExtra("userId", userId);
                realintent.setComponent(component);
                realintent.putExtra("com.dralerio.droidplugin.OldIntent", jobs.intent);
                // Intent filter equality compares the type and ignores extras, so this type keeps
                // intents for different targets apart. Example: hash 12345 and process "p" give
                // type "12345/p".
                realintent.setType(jobs.intent.filterHashCode() + "/" + jobs.targetInfo.processName);     // 比较intent会忽略掉extras
                realintent.putExtra("target_info", jobs.targetInfo);
                // The three launcher extras are copied only when options were given; the index
                // defaults to 1 when absent.
                if (jobs.extras != null) {
                    realintent.putExtra("com.qihoo.msdocker.target.pkgname", jobs.extras.getString("com.qihoo.msdocker.target.pkgname"));
                    realintent.putExtra("com.qihoo.msdocker.target.label", jobs.extras.getString("com.qihoo.msdocker.target.label"));
                    realintent.putExtra("com.qihoo.msdocker.target.index", jobs.extras.getInt("com.qihoo.msdocker.target.index", 1));
                }
                String action = jobs.intent.getAction();
                Set<String> categories = jobs.intent.getCategories();
                // setFlags replaces any earlier flags, so NEW_TASK is the base that the later
                // addFlags calls build on.
                realintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Only a MAIN intent with the LAUNCHER category clears the task and keeps no
                // action; every other intent gets the target class name as its action.
                if (Intent.ACTION_MAIN.equalsIgnoreCase(action)) //launcher start activity
                    if (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)) {
                        realintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    } else {
                        realintent.setAction(jobs.targetInfo.name);
                    }
                else
                    realintent.setAction(jobs.targetInfo.name);
                // The launch mode from startActivityProcess is added as extra intent flags.
                realintent.addFlags(stubInfo.launchMode);

                context.startActivity(realintent);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int sendForResult(Intent service, ActivityInfo info, IBinder activityToken, int requestCode, Bundle options, IActivityCallback callback, int userId) {

        String action = service.getAction();
        Set<String> categories = service.getCategories();

        //要对android.intent.action.MAIN进行区分
        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }
        if (!activityRecords.containsKey(userId)) {
            activityRecords.put(userId, new ActivityTracker(processItems.get(userId), context, userId));
        }
        // This cold-launch check applies only to MAIN and LAUNCHER intents and not to the one
        // package excluded by name.
        if (!"com.android.chrome".equals(info.packageName) &&
                Intent.ACTION_MAIN.equalsIgnoreCase(action) &&
                categories != null &&
                categories.contains(Intent.CATEGORY_LAUNCHER)) {

            if (activityRecords.get(userId).isColdLaunch(service, info)) {
                if (callback != null) {
                    try {
                        callback.onColdLaunch(false, service);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                return 0;
            }
        }

        if (callback != null) {
            try {
                callback.onColdLaunch(true, service);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // A newer callback for the same activity class replaces the earlier one in the map.
            if (activityCallbacks.containsKey(userId)) {
                activityCallbacks.get(userId).put(info.name, callback.asBinder());
            } else {
                Map<String, IBinder> value = new HashMap<>();
                value.put(info.name, callback.asBinder());
                activityCallbacks.put(userId, value);
            }
        }

        // The start is posted rather than run inline, so the callback above is stored before
        // onActivityCreate can look for it.
        Message msg = Message.obtain();
        msg.what = EventHandler.EVENT_START_ACTIVITY;

        ActivityRequest jobs = new ActivityRequest();

        jobs.intent = service;
        jobs.targetInfo = info;
        jobs.token = activityToken;
        // The requestCode is stored in the pid field; handleStartActivity then passes it on as
        // taskId.
        jobs.pid = requestCode;
        jobs.extras = options;
        jobs.userId = userId;

        msg.obj = jobs;
        handler.sendMessage(msg);

        return 0;
    }

    @Override
    public boolean killProcessesBySet(Set<String> packages, int userId) {
        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }
        ProcessItemTable processes = processItems.get(userId);
        List<ProcessItem> items = processes.findBySet(packages);
        if (items.size() != 0) {
            Message msg = Message.obtain();
            msg.what = EventHandler.EVENT_KILL_PROCESSES;
            msg.obj = items;
            msg.arg1 = userId;
            handler.sendMessage(msg);
            return true;
        }
        return false;
    }

    @Override
    public boolean killRemovedProcesses(Set<String> packages, int userId) {
        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }
        ProcessItemTable processes = processItems.get(userId);
        List<ProcessItem> items = processes.findBySet(packages);
        if (items.size() != 0) {
            Message msg = Message.obtain();
            msg.what = EventHandler.EVENT_KILL_OTHER_PROCESSES;
            msg.obj = items;
            msg.arg1 = userId;
            handler.sendMessage(msg);
            return true;
        }
        return false;
    }

    @Override
    public void stopAllProcesses() {
        for (ProcessItemTable processItem : processItems.values()) {
            List<ProcessItem> items = processItem.getAll();
            for (int i = 0; i < items.size(); i++) {
                IBinder clientBinder = items.get(i).getBinder();
                if (clientBinder != null) {
                    com.dralerio.droidplugin.client.IDockerClient clientInterface = com.dralerio.droidplugin.client.IDockerClient.Stub.asInterface(clientBinder);
                    try {
                        clientInterface.r();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public com.dralerio.droidplugin.client.IDockerClient findClientByPackage(String pkg, int userId) {
        //一个pkg可能对应多个进程, 但他们的userId同性
        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }
        List<ProcessItem> pItems = processItems.get(userId).findByPackage(pkg);
        for (int i = 0; i < pItems.size(); i++) {
            IBinder b = pItems.get(i).getBinder();
            if (b != null) {
                return com.dralerio.droidplugin.client.IDockerClient.Stub.asInterface(b);
            }
        }
        return null;
    }

    @Override
    public com.dralerio.droidplugin.client.IDockerClient findClientForTarget(String pkg, int cuid, int userId, String targetActivityName) {
        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }
        List<ProcessItem> pItems = processItems.get(userId).findByPackage(pkg);
        for (int i = 0; i < pItems.size(); i++) {
            IBinder b = pItems.get(i).getBinder();
            String launchPkg = pItems.get(i).getLaunchName();
            if (b != null && launchPkg.equals(targetActivityName)) {
                return com.dralerio.droidplugin.client.IDockerClient.Stub.asInterface(b);
            }
        }
        return null;
    }

    /**
     * Adds up killProcesses over every known user, so it also posts a batch for each user with
     * matches; the sum is a count of package names.
     */
    public int countProcesses(String procName) {
        int count = 0;
        for (Map.Entry<Integer, ProcessItemTable> entry : processItems.entrySet()) {
            count += killProcesses(procName, entry.getKey());
        }
        return count;
    }

    @Override
    public int killProcesses(String procName, int userId) {
        if (userId == -1) {
            return countProcesses(procName);
        }
        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }
        List<ProcessItem> items = null;
        // A null procName selects every process of the user.
        if (null == procName) {
            items = processItems.get(userId).getAll();
        } else {
            items = processItems.get(userId).findByPackage(procName);
        }
        if (items != null && items.size() > 0) {
            List<String> packages = new ArrayList<String>();
            Log.i(TAG, "compute kill process.size:" + items.size() + "   " + userId);
            for (int i = 0; i < items.size(); i++) {
                List<String> callPkgs = items.get(i).getPackages();
                Log.i(TAG, "compute process pItem.pid:" + items.get(i).getPid() + " pItem.pkg:" + items.get(i).targetProcessName);
                for (int j = 0; j < callPkgs.size(); j++) {
                    String pkg = callPkgs.get(j);
                    // Example: processes with packages [a, b] and [b, c], none protected, give 3.
                    // A protected or excluded name is left out of the count but its process stays
                    // in the posted list.
                    if (pkg != null && !packages.contains(pkg) && !HiddenConstants.protectedPackages.contains(pkg) &&
                            !HiddenConstants.protectedProcesses.contains(pkg) && !"com.qihoo360.mobilesafe.apullsdk".equals(pkg)) {
                        packages.add(pkg);
                    }
                }
            }

            Message msg = Message.obtain();
            msg.what = EventHandler.EVENT_KILL_PROCESSES;
            msg.arg1 = userId;
            msg.obj = items;
            handler.sendMessage(msg);
            return packages.size();
        }
        return 0;
    }

    /**
     * The list is handled on a new thread so that blocking binder calls do not hold up the handler
     * thread.
     */
    private void handleKillProcesses(Message msg) {
        final List<ProcessItem> list = (List) msg.obj;

        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    IBinder clientBinder = list.get(i).getBinder();
                    if (clientBinder != null) {
                        com.dralerio.droidplugin.client.IDockerClient clientInterface = com.dralerio.droidplugin.client.IDockerClient.Stub.asInterface(clientBinder);
                        Log.i(TAG, "start kill process pItem.pid:" + list.get(i).getPid() + "  pItem.pkg:" + list.get(i).targetProcessName);
                        try {
                            clientInterface.r();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Like handleKillProcesses, except that the batch is dropped when the first running task maps
     * to the same userId.
     */
    private void handleKillOtherProcesses(final Message msg) {
        final List<ProcessItem> list = (List) msg.obj;
        final int userId = msg.arg1;

        new Thread() {
            @Override
            public void run() {
                ActivityManager am = (ActivityManager) PluginApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
                // Only the first running task is read; its id goes to findUserIdForVuid, which
                // compares it with each tracker's vuid.
                ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);

                if (findUserIdForVuid(info.id) == userId) {
                    return;
                }

                for (int i = 0; i < list.size(); i++) {
                    IBinder clientBinder = list.get(i).getBinder();
                    if (clientBinder != null) {
                        com.dralerio.droidplugin.client.IDockerClient clientInterface = com.dralerio.droidplugin.client.IDockerClient.Stub.asInterface(clientBinder);
                        Log.i(TAG, "start kill process pItem.pid:" + list.get(i).getPid() + "  pItem.pkg:" + list.get(i).targetProcessName);
                        try {
                            clientInterface.r();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    @Override
    public int getProcessId(int cuid, int userId) {
        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }

        ProcessItem processItem = processItems.get(userId).findByPid(cuid);

        return processItem == null ? -1 : processItem.getId();
    }

    @Override
    public boolean shouldKeepAlive(int cuid, boolean preStable) {
        return true;
    }

    @Override
    public String getPackageForBinder(IBinder token, int userId) {
        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }

        String pkg = null;

        List<ProcessItem> processes = processItems.get(userId).getAll();
        for (ProcessItem pItem : processes) {
            pkg = pItem.getPackageForBinder(token);
            if (pkg != null) {
                break;
            }
        }

        return pkg;
    }

    @Override
    public void unregisterIntentSender(IBinder token, int userId) {
        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }
        if (!activityRecords.containsKey(userId)) {
            activityRecords.put(userId, new ActivityTracker(processItems.get(userId), context, userId));
        }
        activityRecords.get(userId).removeIntentSender(token);
    }

    /**
     * token must not be null, since it is printed with toString before any check.
     */
    @Override
    public void registerIntentSender(IBinder token, int cuid, String packageName, int userId) {
        Log.i(TAG, "registerIntentSender binder:" + token.toString() + " pkg:" + packageName);

        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }

        // The process is found by the binder calling pid, not by cuid; cuid is only stored with
        // the sender.
        ProcessItem pItem = processItems.get(userId).findByPid(Binder.getCallingPid());
        if (pItem != null) {
            pItem.registerIntentSender(token, cuid, packageName);
        } else {
            Log.e(TAG, "processItem is NULL, pid = " + Binder.getCallingPid());
        }
    }

    @Override
    public int getVUidForIntentSender(IBinder token, int userId) {
        Log.i(TAG, "getVUidForIntentSender binder:" + (token != null ? token.toString() : "null"));
        if (token == null) {
            return -1;
        }

        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }

        List<ProcessItem> processes = processItems.get(userId).getAll();
        for (ProcessItem pItem : processes) {
            // getVuid is called twice for the matching process; the first value other than -1
            // wins.
            if (pItem.getVuid(token) != -1) {
                return pItem.getVuid(token);
            }
        }
        return -1;
    }

    @Override
    public int getPidCount(int userId) {
        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }

        // The table is created just above, so the 0 branch is taken only when the map holds null
        // for this user.
        return processItems.get(userId) != null ? processItems.get(userId).getCount() : 0;
    }

    @Override
    public Map<String, List<Integer>> getProcessPackagesMap(int userId) {
        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }
        return processItems.get(userId).getPackageMap();
    }

    @Override
    public String getLaunchPackage(int userId) {
        if (!activityRecords.containsKey(userId)) {
            activityRecords.put(userId, new ActivityTracker(processItems.get(userId), context, userId));
        }
        return activityRecords.get(userId).getLaunchPackage();
    }

    @Override
    public synchronized ComponentName[] getServiceComponents(String processName, int userId) {
        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }

        ComponentName[] result = null;
        List<ProcessItem> processes = processItems.get(userId).getAll();
        for (ProcessItem pItem : processes) {
            if (!processName.equalsIgnoreCase(pItem.processName)) {
                continue;
            }

            Set<ServiceInfo> services = pItem.getServices();
            if (services != null && services.size() != 0) {
                // The array size comes from the set, and the loop fills it in the set's iteration
                // order.
                result = new ComponentName[services.size()];
                int i = 0;
                for (ServiceInfo info : services) {
                    result[i] = new ComponentName(info.packageName, info.name);
                    i++;
                }
            }
            // The loop ends at the first match even if it has no services, so later processes with
            // the same name are not checked.
            break;
        }

        return result;
    }

    @Override
    public ComponentKey resolveComponent(ComponentKey componentKey, int userId) {
        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }
        if (!activityRecords.containsKey(userId)) {
            activityRecords.put(userId, new ActivityTracker(processItems.get(userId), context, userId));
        }
        return activityRecords.get(userId).resolve(componentKey);
    }

    @Override
    public String getCallingPackage(IBinder token, int userId) {
        if (token == null) {
            Log.w(TAG, "getCallingPackage token=null");
            return null;
        }
        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }
        if (!activityRecords.containsKey(userId)) {
            activityRecords.put(userId, new ActivityTracker(processItems.get(userId), context, userId));
        }
        ComponentName componentName = activityRecords.get(userId).findComponent(token);
        if (componentName == null) {
            Log.w(TAG, "getCallingPackage componentName=null");
            return null;
        }
        return componentName.getPackageName();
    }

    @Override
    public ComponentName getCallingActivity(IBinder token, int userId) {
        if (token == null) {
            Log.w(TAG, "getCallingActivity token=null");
            return null;
        }
        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }
        if (!activityRecords.containsKey(userId)) {
            activityRecords.put(userId, new ActivityTracker(processItems.get(userId), context, userId));
        }
        return activityRecords.get(userId).findComponent(token);
    }

    @Override
    public ServiceBinding allocateService(int cuid, String hostPkg, int cid, String targetPkg, int type, int userId, int status) {
        if (!serviceRecords.containsKey(userId)) {
            serviceRecords.put(userId, new ServiceTable(context, userId));
        }

        return serviceRecords.get(userId).allocate(cuid, hostPkg, cid, targetPkg, type, userId, status);
    }

    @Override
    public ServiceBinding allocateServiceByPid(int pid, String hostPkg, int cid, String targetPkg, int userId) {
        if (!serviceRecords.containsKey(userId)) {
            serviceRecords.put(userId, new ServiceTable(context, userId));
        }

        return serviceRecords.get(userId).allocateByPid(pid, hostPkg, cid, targetPkg, userId);
    }

    @Override
    public void onServiceUpdate(int cuid, String pkg, int userId) {
        if (!serviceRecords.containsKey(userId)) {
            serviceRecords.put(userId, new ServiceTable(context, userId));
        }
        if (null != serviceRecords.get(userId)) {
            serviceRecords.get(userId).update(cuid, pkg);
        }
    }

    @Override
    public void removeService(int cuid, String hostPkg, int cid, String targetPkg, int userId) {
        if (!serviceRecords.containsKey(userId)) {
            serviceRecords.put(userId, new ServiceTable(context, userId));
        }

        serviceRecords.get(userId).remove(cuid, hostPkg, cid, targetPkg, userId);
    }

    @Override
    public int getServiceCount(String serviceClassName, int userId) {
        if (!serviceRecords.containsKey(userId)) {
            serviceRecords.put(userId, new ServiceTable(context, userId));
        }
        return serviceRecords.get(userId).count(serviceClassName);
    }

    @Override
    public int dealPendingIntent(int type, int pid, IBinder token, Bundle data, int userId) {
        Log.i(TAG, "dealPendingIntent type:" + type
                + "  pid:" + pid
                + " token:" + (token != null ? token.toString() : "null")
                + " info:" + (data != null ? data.toString() : "null"));

        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }

        ProcessItem item = processItems.get(userId).findByPid(pid);
        if (item == null) {
            Log.w(TAG, "dealPendingIntent not found target process");
            return -1;
        }

        IBinder clientBinder = item.getBinder();
        if (clientBinder != null) {
            com.dralerio.droidplugin.client.IDockerClient clientInterface = com.dralerio.droidplugin.client.IDockerClient.Stub.asInterface(clientBinder);
            try {
                clientInterface.a(type, token, data);
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
            return 0;
        }
        return -1;
    }

    /**
     * Carries a result delivery from deliverForResult to handleForResult on the handler thread.
     */
    static class PendingIntentHolder {

        int type;
        Intent intent;
        IBinder token;
        int userId;

        PendingIntentHolder(int type, Intent intent, IBinder token, int userId) {
            this.type = type;
            this.intent = intent;
            this.token = token;
            this.userId = userId;
        }
    }

    /**
     * Carries one activity start from sendForResult to handleStartActivity; pid holds the
     * requestCode.
     */
    static class ActivityRequest {

        public Intent intent;
        public ActivityInfo targetInfo;
        public IBinder token;
        public int pid;
        public Bundle extras;
        public int userId;

        private ActivityRequest() {
        }
    }


    /**
     * Dispatches posted events by what code; each case calls the matching handler method on the
     * Looper thread the handler was created on.
     */
    class EventHandler extends Handler {

        private static final int EVENT_START_ACTIVITY = 1;
        private static final int EVENT_FOR_PENDING_INTENT = 2;

        private static final int EVENT_3 = 3;

        private static final int EVENT_CLEANUP_PROCESSES = 5;

        private static final int EVENT_SWITCH_USER = 6;

        private static final int EVENT_KILL_PROCESSES = 7;

        private static final int EVENT_START_ACTIVITY_FOR_RESULT = 8;
        private static final int EVENT_KILL_OTHER_PROCESSES = 9;

        private EventHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_START_ACTIVITY: {
                    handleStartActivity(msg);
                }
                break;
                case EVENT_FOR_PENDING_INTENT: {
                    handleEventTwo(msg);
                }
                break;
                case EVENT_3: {
                    handleEventThree(msg);
                }
                break;
                case EVENT_CLEANUP_PROCESSES: {
                    handleEventFive(msg);
                }
                break;
                case EVENT_SWITCH_USER: {
                    handleEventSix(msg);
                }
                break;
                case EVENT_KILL_PROCESSES: {
                    handleKillProcesses(msg);
                }
                break;
                case EVENT_START_ACTIVITY_FOR_RESULT: {
                    handleForResult(msg);
                }
                break;
                case EVENT_KILL_OTHER_PROCESSES: {
                    handleKillOtherProcesses(msg);
                }
                break;
                // A what code outside these cases is only logged.
                default: {
                    Log.w(TAG, "Unknown event");
                }
                break;
            }
        }
    }

    /**
     * Runs on the handler thread. It finds the activity behind the token and the client process
     * that hosts it, then passes the target's token and requestCode with the result type and
     * intent to that client's a().
     */
    private void handleForResult(Message msg) {
        PendingIntentHolder pendingIntentHolder = (PendingIntentHolder) msg.obj;

        if (!processItems.containsKey(pendingIntentHolder.userId)) {
            processItems.put(pendingIntentHolder.userId, new ProcessItemTable().init(context, pendingIntentHolder.userId));
        }
        if (!activityRecords.containsKey(pendingIntentHolder.userId)) {
            activityRecords.put(pendingIntentHolder.userId, new ActivityTracker(processItems.get(pendingIntentHolder.userId), context, pendingIntentHolder.userId));
        }
        // The target is read before the null check on info. When info is found but target is null,
        // the call below would throw, so the two lookups must agree.
        ActivityTracker.ActivityTarget target = activityRecords.get(pendingIntentHolder.userId).findTarget(pendingIntentHolder.token);

        ActivityInfo info = activityRecords.get(pendingIntentHolder.userId).findActivityInfo(pendingIntentHolder.token);
        if (info == null) {
            Log.w(TAG, "doForResult getCallingActivityInfo is null");
        } else {
            if (!processItems.containsKey(pendingIntentHolder.userId)) {
                processItems.put(pendingIntentHolder.userId, new ProcessItemTable().init(context, pendingIntentHolder.userId));
            }

            // The ActivityInfo is passed as a ComponentInfo so the process table can find the
            // process hosting that component.
            IBinder binder = processItems.get(pendingIntentHolder.userId).findBinderForComponent((ComponentInfo) info);

            if (binder == null) {
                Log.w(TAG, "doForResult client is null");
            } else {
                com.dralerio.droidplugin.client.IDockerClient clientInterface = com.dralerio.droidplugin.client.IDockerClient.Stub.asInterface(binder);
                try {
                    clientInterface.a(target.token, target.requestCode, pendingIntentHolder.type, pendingIntentHolder.intent);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean deliverForResult(IBinder token, int type, Intent info, int userId) {

        PendingIntentHolder pendingIntentHolder = new PendingIntentHolder(type, info, token, userId);

        Message msg = Message.obtain();
        msg.what = EventHandler.EVENT_START_ACTIVITY_FOR_RESULT;

        msg.obj = pendingIntentHolder;
        handler.sendMessage(msg);

        return true;
    }

    private void cleanupStaleRecords() {
    }

    /**
     * Frees stub slots when ProcessCounter shows few left. It first calls r() on clients of every
     * other user, stopping after a user once the total passes 5. Then, if still at 5 or fewer, it
     * calls r() on clients of exceptionId that do not host exceptPkg. exceptionId must already
     * have a process table.
     */
    private void killSameTargetProcesses(int count, int exceptionId, String exceptPkg) {
        int killed = 0;
        for (Map.Entry<Integer, ProcessItemTable> it : processItems.entrySet()) {
            if (it.getKey() == exceptionId) {
                continue;
            }
            for (ProcessItem item : it.getValue().getAll()) {
                IBinder binder = item.getBinder();
                List<String> pkgs = item.getPackages();
                // Processes whose first package is protected, or that have no binder, are skipped;
                // pkgs must not be empty when it is non-null.
                if (((pkgs != null && HiddenConstants.protectedPackages.contains(pkgs.get(0))) ||
                        binder == null)) {
                    continue;
                }
                com.dralerio.droidplugin.client.IDockerClient service = com.dralerio.droidplugin.client.IDockerClient.Stub.asInterface(binder);
                try {
                    service.r();
                    // A slot counts as freed only when r() returns; a RemoteException is ignored
                    // and leaves the process counted as still present.
                    killed++;
                    ProcessCounter.release(item.processName);
                } catch (RemoteException e) {
                }
            }
            // Example: count 4 and two freed in another user gives 6 > 5, so the method returns
            // and the caller's own user is untouched.
            if (count + killed > 5) {
                return;
            }
        }
        // Example: count 5 with nothing freed elsewhere gives 5 <= 5, so the caller's own user is
        // processed, leaving out any process that hosts exceptPkg.
        if (count + killed <= 5) {
            for (ProcessItem item : processItems.get(exceptionId).getAll()) {
                IBinder binder = item.getBinder();
                List<String> pkgs = item.getPackages();
                if ((pkgs != null && pkgs.contains(exceptPkg)) ||
                        binder == null) {
                    continue;
                }
                com.dralerio.droidplugin.client.IDockerClient service = com.dralerio.droidplugin.client.IDockerClient.Stub.asInterface(binder);
                try {
                    service.r();
                    ProcessCounter.release(item.processName);
                    killed++;
                } catch (RemoteException e) {
                }
            }
        }
    }


    @Override
    public void killProcessesExcept(Intent intent, String except, int userId) {
        if (!processItems.containsKey(userId)) {
            processItems.put(userId, new ProcessItemTable().init(context, userId));
        }
        for (ProcessItem item : processItems.get(userId).getAll()) {
            IBinder binder = item.getBinder();
            List<String> pkgs = item.getPackages();
            if ((pkgs != null && pkgs.contains(except)) ||
                    binder == null) {
                continue;
            }
            com.dralerio.droidplugin.client.IDockerClient service = com.dralerio.droidplugin.client.IDockerClient.Stub.asInterface(binder);
            try {
                service.r();
                ProcessCounter.release(item.processName);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Reuses an existing Timer, so each call adds another GuardTask to the same timer.
     */
    private void startGuardTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        // Example: the first report runs one minute after start, then every 10800000 ms.
        timer.schedule(new GuardTask(), 60 * 1000, 3 * 60 * 60 * 1000);// delay 1min, period 3h.
    }

    /**
     * Reports the device model and this process's PSS, which Debug.getPss gives in kilobytes, as
     * one performance event.
     */
    static class GuardTask extends TimerTask {

        @Override
        public void run() {

            Map<String, String> params = new HashMap<String, String>();

            params.put("model", Build.MODEL);
            params.put("pss", String.valueOf(Debug.getPss()));
            MSReporter.onEvent(PluginApplication.getAppContext(), "guard_performance", (HashMap) params);
        }
    }


    /**
     * Returns the first user whose tracker reports this vuid, or -1 when none does; HashMap order
     * decides which user wins if two match.
     */
    public int findUserIdForVuid(int vuid) {
        for (int userid : activityRecords.keySet()) {
            if (activityRecords.get(userid).getVuid() == vuid) {
                return userid;
            }
        }
        return -1;
    }

    @Override
    public List<Integer> getUserIds() {
        return new ArrayList<>(processItems.keySet());
    }

}
