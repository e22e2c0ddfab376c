package lanrovex;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.dralerio.droidplugin.client.IActivityCallback;
import com.dralerio.helper.Log;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The core's process router as its service calls it: holds the host context and the plug-in
 * package manager, watches the application callbacks of the copies' processes (a process whose
 * callback dies is handed to prepareProcessItem), and picks the stub receivers of the stub
 * processes.
 */
public abstract class RouterBase implements ComponentResolver {

    private static final String TAG = "RouterBase";

    protected Context context;
    protected com.dralerio.droidplugin.pm.RouterPackageManager pluginManager;

    public RouterBase(Context hostContext) {
        this.context = hostContext;
    }

    public void initialize(com.dralerio.droidplugin.pm.RouterPackageManager pm) {
        this.pluginManager = pm;
        ProcessCounter.clear();
    }

    /**
     * The user whose copy holds this stub process, -1 when none does.
     */
    public int getUserIdForProcess(String stubProcessName) {
        return ProcessCounter.userOf(stubProcessName);
    }

    /**
     * Watches the process's callback binder: when it dies, prepareProcessItem gets the process.
     */
    public boolean registerApplicationCallback(final int cuid, final int pid, com.dralerio.droidplugin.pm.IApplicationCallback info, IBinder token, final int userId) {
        IBinder binder = token != null ? token : (info != null ? info.asBinder() : null);
        if (binder == null) {
            return false;
        }
        try {
            binder.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    prepareProcessItem(cuid, pid, userId);
                }
            }, 0);
            return true;
        } catch (RemoteException e) {
            return false;
        }
    }

    /**
     * The process cuid of this user has died.
     */
    protected void prepareProcessItem(int cuid, int pid, int userId) {
        Log.i(TAG, "onProcessDied,pid=%d,uid=%d,userId=%d", cuid, pid, userId);
    }

    /**
     * The host's receiver declared in the stub process that hosts the target's process for this
     * user (a free stub is taken for it when none does), else the first one of a stub process.
     */
    @Override
    public ActivityInfo selectStubReceiver(com.dralerio.droidplugin.pm.TargetComponent target, int userId) {
        String stubProcess = ProcessCounter.claim(userId, target.processName);
        ActivityInfo first = null;
        try {
            PackageInfo host = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
            if (host.receivers != null) {
                for (ActivityInfo receiver : host.receivers) {
                    if (stubProcess != null && stubProcess.equals(receiver.processName)) {
                        return receiver;
                    }
                    if (first == null && ProcessCounter.isStub(receiver.processName)) {
                        first = receiver;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return first;
    }

    public abstract ProviderInfo resolveProvider(int cuid, int pid, com.dralerio.droidplugin.pm.TargetComponent info, int userId) throws RemoteException;

    public abstract ServiceInfo onServiceInfo(int cuid, int pid, ServiceInfo service, int userId);

    public abstract ProcessInfoList<ActivityManager.RunningAppProcessInfo> queryProcesses(String packageName, int userId);

    public abstract ServiceInfo startService(int cuid, int pid, com.dralerio.droidplugin.pm.TargetComponent info, int userId) throws RemoteException;

    public abstract void onActivityCreate(int cuid, int pid, ActivityInfo stubInfo, ActivityInfo targetInfo, IBinder activityToken, int taskId, int userId);

    public abstract void onActivityResume(int cuid, int pid, ActivityInfo targetInfo, int userId);

    public abstract void onActivityDestroy(int cuid, int pid, ActivityInfo stubInfo, ActivityInfo targetInfo, IBinder activityToken, int userId);

    public abstract void onActivityIntent(int cuid, int pid, ActivityInfo stubInfo, ActivityInfo targetInfo, Intent intent, int userId);

    public abstract void onServiceStart(int cuid, int pid, String stubProcessName, String targetProcessName, ServiceInfo info, int userId);

    public abstract void onServiceReplace(int cuid, int pid, ServiceInfo stubInfo, ServiceInfo targetInfo, int userId);

    public abstract void onProviderReplace(int cuid, int pid, ProviderInfo stubInfo, ProviderInfo targetInfo, int userId);

    public abstract void onProcessBind(int cuid, int pid, String stubProcessName, String targetProcessName, String targetPackageName, IBinder binder, int targetProcessId, int userId);

    public abstract List<String> getProcessPackages(int cuid, int userId);

    public abstract ActivityInfo startActivityProcess(int cuid, int pid, ActivityInfo info, Intent intent, IBinder activityToken, int taskId, int userId) throws RemoteException;

    public abstract ActivityInfo getActivityInfo(com.dralerio.droidplugin.pm.TargetComponent info, int userId) throws RemoteException;

    public abstract int getMimeType(com.dralerio.droidplugin.client.IDockerClient remote, com.dralerio.droidplugin.pm.TargetComponent serviceInfo, String mimeType, int userId);

    public abstract void bindService(com.dralerio.droidplugin.client.IDockerClient remote, com.dralerio.droidplugin.pm.TargetComponent serviceInfo, IBinder token, ComponentName name, int userId);

    public abstract void unbindService(com.dralerio.droidplugin.client.IDockerClient remote, com.dralerio.droidplugin.pm.TargetComponent serviceInfo, IBinder token, int userId);

    public abstract boolean stopService(Intent service, com.dralerio.droidplugin.pm.TargetComponent serviceInfo, int flags, int userId);

    public abstract Intent registerReceiver(int cuid, String packageName, IntentFilter filter, IBinder binder, String broadcastPermission, String scheduler, String processName, int userId);

    public abstract void unregisterReceiver(String receiver, String activity, IBinder who, int userId);

    public abstract int queryReceivers(int cuid, Intent intent, IBinder binder, String resolvedType, List<ResolveInfo> outInfos, Bundle options, String[] requiredPermissions, boolean sync, int userId);

    public abstract void postCleanupEvent(int userId, int pid);

    public abstract void postSwitchEvent(IBinder user, boolean exclude, int userId);

    public abstract int sendForResult(Intent service, ActivityInfo info, IBinder activityToken, int requestCode, Bundle options, IActivityCallback callback, int userId);

    public abstract boolean killProcessesBySet(Set<String> packages, int userId);

    public abstract boolean killRemovedProcesses(Set<String> packages, int userId);

    public abstract void stopAllProcesses();

    public abstract com.dralerio.droidplugin.client.IDockerClient findClientByPackage(String pkg, int userId);

    public abstract com.dralerio.droidplugin.client.IDockerClient findClientForTarget(String pkg, int cuid, int userId, String targetActivityName);

    public abstract int killProcesses(String procName, int userId);

    public abstract int getProcessId(int cuid, int userId);

    public abstract boolean shouldKeepAlive(int cuid, boolean preStable);

    public abstract String getPackageForBinder(IBinder token, int userId);

    public abstract void unregisterIntentSender(IBinder token, int userId);

    public abstract void registerIntentSender(IBinder token, int cuid, String packageName, int userId);

    public abstract int getVUidForIntentSender(IBinder token, int userId);

    public abstract int getPidCount(int userId);

    public abstract Map<String, List<Integer>> getProcessPackagesMap(int userId);

    public abstract String getLaunchPackage(int userId);

    public abstract ComponentName[] getServiceComponents(String processName, int userId);

    public abstract ComponentKey resolveComponent(ComponentKey componentKey, int userId);

    public abstract String getCallingPackage(IBinder token, int userId);

    public abstract ComponentName getCallingActivity(IBinder token, int userId);

    public abstract ServiceBinding allocateService(int cuid, String hostPkg, int cid, String targetPkg, int type, int userId, int status);

    public abstract ServiceBinding allocateServiceByPid(int pid, String hostPkg, int cid, String targetPkg, int userId);

    public abstract void onServiceUpdate(int cuid, String pkg, int userId);

    public abstract void removeService(int cuid, String hostPkg, int cid, String targetPkg, int userId);

    public abstract int getServiceCount(String serviceClassName, int userId);

    public abstract int dealPendingIntent(int type, int pid, IBinder token, Bundle data, int userId);

    public abstract boolean deliverForResult(IBinder token, int type, Intent info, int userId);

    public abstract void killProcessesExcept(Intent intent, String except, int userId);

    public abstract List<Integer> getUserIds();

}
