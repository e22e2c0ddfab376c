package lanrovex;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One user's live activities of the copies: which stub shows which target, in which process and
 * task, and who started each one (its caller's token and requestCode, for results).
 */
class ActivityTracker {

    private final ProcessItemTable processes;
    private final Context context;
    private final int userId;
    private final List<Record> records = new ArrayList<Record>();
    /** Target class to the caller of its launch in progress. */
    private final Map<String, ActivityTarget> pendingCallers = new HashMap<String, ActivityTarget>();
    private int lastTaskId = -1;
    private String launchPackage;

    /**
     * The activity that asked for a launch and the requestCode it asked with.
     */
    static class ActivityTarget {
        final IBinder token;
        final int requestCode;
        final ActivityInfo info;

        ActivityTarget(IBinder token, int requestCode, ActivityInfo info) {
            this.token = token;
            this.requestCode = requestCode;
            this.info = info;
        }
    }

    private static class Record {
        ActivityInfo stubInfo;
        ActivityInfo targetInfo;
        int pid;
        IBinder token;
        int taskId;
        ActivityTarget caller;
    }

    ActivityTracker(ProcessItemTable processes, Context context, int userId) {
        this.processes = processes;
        this.context = context;
        this.userId = userId;
    }

    private Record findRecord(IBinder token) {
        for (Record r : records) {
            if (r.token == token) {
                return r;
            }
        }
        return null;
    }

    synchronized void onActivityCreate(ActivityInfo stubInfo, ActivityInfo targetInfo, int pid, IBinder token, int taskId) {
        Record r = new Record();
        r.stubInfo = stubInfo;
        r.targetInfo = targetInfo;
        r.pid = pid;
        r.token = token;
        r.taskId = taskId;
        r.caller = pendingCallers.remove(targetInfo.name);
        records.add(r);
        lastTaskId = taskId;
        launchPackage = targetInfo.packageName;
    }

    synchronized void onActivityDestroy(ActivityInfo stubInfo, ActivityInfo targetInfo, int pid, IBinder token) {
        Record r = findRecord(token);
        if (r != null) {
            records.remove(r);
        }
    }

    /**
     * The process pid has died: its activities are gone.
     */
    synchronized void onProcessChanged(int pid, int uid) {
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).pid == pid) {
                records.remove(i);
            }
        }
    }

    private int modeFlags(ActivityInfo info) {
        switch (info.launchMode) {
            case ActivityInfo.LAUNCH_SINGLE_TOP:
                return Intent.FLAG_ACTIVITY_SINGLE_TOP;
            case ActivityInfo.LAUNCH_SINGLE_TASK:
            case ActivityInfo.LAUNCH_SINGLE_INSTANCE:
                return Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
            default:
                return 0;
        }
    }

    private void rememberCaller(ActivityInfo target, IBinder callerToken, int requestCode) {
        if (callerToken != null) {
            Record caller = findRecord(callerToken);
            pendingCallers.put(target.name, new ActivityTarget(callerToken, requestCode, caller != null ? caller.targetInfo : null));
        }
    }

    /**
     * The intent flags for a launch into a stub process that has not started: those of the
     * target's launch mode.
     */
    synchronized int resolveLaunchMode(ActivityInfo stubInfo, Intent intent, ActivityInfo target, IBinder callerToken, int requestCode) {
        rememberCaller(target, callerToken, requestCode);
        return modeFlags(target) & ~Intent.FLAG_ACTIVITY_CLEAR_TOP;
    }

    /**
     * The intent flags for a launch into a running stub process: a single-top target already on
     * top, or a single-task one already shown, is reused.
     */
    synchronized int resolveExistingLaunchMode(Intent intent, ActivityInfo target, ActivityInfo stubInfo, IBinder callerToken, int requestCode) {
        rememberCaller(target, callerToken, requestCode);
        int flags = modeFlags(target);
        if (flags == 0) {
            return 0;
        }
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).targetInfo.name.equals(target.name)) {
                return flags;
            }
            if (target.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
                break;
            }
        }
        return 0;
    }

    /**
     * Whether the copy already shows an activity: its task is then brought to the front instead of
     * a new launch.
     */
    synchronized boolean isColdLaunch(Intent intent, ActivityInfo info) {
        for (int i = records.size() - 1; i >= 0; i--) {
            Record r = records.get(i);
            if (r.targetInfo.packageName.equals(info.packageName)) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                am.moveTaskToFront(r.taskId, 0);
                return true;
            }
        }
        return false;
    }

    void removeIntentSender(IBinder token) {
        for (ProcessItemTable.ProcessItem item : processes.getAll()) {
            item.unregisterIntentSender(token);
        }
    }

    synchronized String getLaunchPackage() {
        return launchPackage;
    }

    /**
     * The task of this user's latest activity, -1 when none was made.
     */
    synchronized int getVuid() {
        return lastTaskId;
    }

    /**
     * The target shown in the stub activity, null when none is.
     */
    synchronized ComponentKey resolve(ComponentKey stub) {
        for (int i = records.size() - 1; i >= 0; i--) {
            Record r = records.get(i);
            if (r.stubInfo.packageName.equals(stub.packageName) && r.stubInfo.name.equals(stub.className)) {
                return new ComponentKey(r.targetInfo.packageName, r.targetInfo.name);
            }
        }
        return null;
    }

    /**
     * The caller of the activity with this token.
     */
    synchronized ActivityTarget findTarget(IBinder token) {
        Record r = findRecord(token);
        return r != null ? r.caller : null;
    }

    /**
     * The component of the caller of the activity with this token.
     */
    synchronized ActivityInfo findActivityInfo(IBinder token) {
        ActivityTarget caller = findTarget(token);
        return caller != null ? caller.info : null;
    }

    synchronized ComponentName findComponent(IBinder token) {
        ActivityInfo info = findActivityInfo(token);
        return info != null ? new ComponentName(info.packageName, info.name) : null;
    }
}
