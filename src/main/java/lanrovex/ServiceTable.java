package lanrovex;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * One user's services given to clients, by client process.
 */
class ServiceTable {

    private final Context context;
    private final int userId;
    private final List<ServiceBinding> bindings = new ArrayList<ServiceBinding>();

    ServiceTable(Context context, int userId) {
        this.context = context;
        this.userId = userId;
    }

    /**
     * The process cuid (for -1: every process that no longer runs) has changed: its services of
     * pkg (of every package for null) are dropped.
     */
    synchronized ServiceTable update(int cuid, String pkg) {
        List<Integer> running = new ArrayList<Integer>();
        if (cuid == -1) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo p : processes) {
                    running.add(p.pid);
                }
            }
        }
        for (int i = bindings.size() - 1; i >= 0; i--) {
            ServiceBinding b = bindings.get(i);
            boolean gone = cuid == -1 ? !running.contains(b.pid) : b.pid == cuid;
            if (gone && (pkg == null || pkg.equals(b.targetPkg))) {
                bindings.remove(i);
            }
        }
        return this;
    }

    private ServiceBinding find(int pid, String hostPkg, int cid, String targetPkg) {
        for (ServiceBinding b : bindings) {
            if (b.pid == pid && b.matches(hostPkg, cid, targetPkg)) {
                return b;
            }
        }
        return null;
    }

    /**
     * The client's binding (made now if it had none) with the given type and status.
     */
    synchronized ServiceBinding allocate(int cuid, String hostPkg, int cid, String targetPkg, int type, int userId, int status) {
        ServiceBinding b = find(cuid, hostPkg, cid, targetPkg);
        if (b == null) {
            b = new ServiceBinding(cuid, hostPkg, cid, targetPkg, type, userId, status);
            bindings.add(b);
        }
        b.type = type;
        b.status = status;
        return b;
    }

    /**
     * The binding of process pid, made now (type and status 0) if it had none.
     */
    synchronized ServiceBinding allocateByPid(int pid, String hostPkg, int cid, String targetPkg, int userId) {
        ServiceBinding b = find(pid, hostPkg, cid, targetPkg);
        if (b == null) {
            b = new ServiceBinding(pid, hostPkg, cid, targetPkg, 0, userId, 0);
            bindings.add(b);
        }
        return b;
    }

    synchronized void remove(int cuid, String hostPkg, int cid, String targetPkg, int userId) {
        ServiceBinding b = find(cuid, hostPkg, cid, targetPkg);
        if (b != null) {
            bindings.remove(b);
        }
    }

    /**
     * How many clients hold the service.
     */
    synchronized int count(String serviceClassName) {
        int count = 0;
        for (ServiceBinding b : bindings) {
            if (serviceClassName != null && serviceClassName.equals(b.targetPkg)) {
                count++;
            }
        }
        return count;
    }
}
