/*
 * Adds up the proportional set size of this app's own processes, found by matching running process
 * names against the package name. The sum is in the kilobytes that Debug.MemoryInfo.getTotalPss
 * returns. A lazily created singleton provides access and holds no state.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.text.TextUtils;

import com.qihoo.magic.DockerApplication;

import java.util.ArrayList;
import java.util.List;

public class MemoryMonitor {

    private static MemoryMonitor instance;

    private MemoryMonitor() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized MemoryMonitor getInstance() {
        if (instance == null) {
            instance = new MemoryMonitor();
        }
        return instance;
    }

    /**
     * Collects matching pids and copies them into an int array for getProcessMemoryInfo, then sums
     * each entry's total PSS. For example, processes at 30000 and 12000 give 42000, and no match
     * gives 0.
     */
    public int getTotalPss2() {
        Context context = DockerApplication.getAppContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        String pkg = context.getPackageName();
        List<Integer> pids = new ArrayList<Integer>();
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (isSameProcess(info.processName, pkg)) {
                pids.add(info.pid);
            }
        }
        int[] pids2 = new int[pids.size()];
        for (int i = 0; i < pids.size(); i++) {
            pids2[i] = pids.get(i);
        }
        Debug.MemoryInfo[] infos2 = am.getProcessMemoryInfo(pids2);
        int totalPss = 0;
        for (int i = 0; i < infos2.length; i++) {
            totalPss += infos2[i].getTotalPss();
        }
        return totalPss;
    }

    /**
     * 判断进程名是否属于本应用, 逻辑是<br/>
     * 1. 进程名与包名相同 <br/>
     * 2. 进程名为 包名:子进程名, 且子进程名不以Plugin开头 <br/>
     *
     * @param pn1 进程名字
     * @param pn2 包名
     * @return <br/>
     * true 如果进程属于本应用<br/>
     * false 反之
     */
    private static boolean isSameProcess(String pn1, String pn2) {
        // With package "p", the names "p" and "p:remote" match. "p:PluginA", "p:a:b", "p:" (split
        // drops the trailing empty part, leaving one piece) and "q:remote" do not, and null or
        // empty names never match.
        if (TextUtils.isEmpty(pn1)) {
            return false;
        } else {
            if (pn1.equals(pn2)) {
                return true;
            } else {
                String[] pnes = pn1.split(":");
                if (pnes.length == 2) {
                    if (pnes[0].equals(pn2)) {
                        if (pnes[1].startsWith("Plugin")) {
                            return false;
                        } else {
                            return true;
                        }
                    } else {
                        return false;
                    }

                } else {
                    return false;
                }
            }
        }
    }
}
