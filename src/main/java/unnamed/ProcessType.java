/*
 * Tells which of the app's processes the code runs in, from PluginApplication's process name.
 * Three checks compare the full name on each call; isPluginProcess classifies once into a cached
 * code through detectProcessType.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.dralerio.droidplugin.PluginApplication;
import com.qihoo.magic.DockerApplication;

public final class ProcessType {
    /**
     * -1 means not detected; it stays -1 for an empty or unmatched name, so detection reruns on
     * each isPluginProcess call.
     */
    private static int processType = -1;
    /**
     * Rules run in order, suffixes first, then the ":Plugin" and ":FloatWindow" substring tests:
     * "pkg:Plugin1" gives 6, "pkg:CoreService" gives 2.
     */
    private static void detectProcessType() {
        String curProcName = PluginApplication.getProcessName();
        if (!TextUtils.isEmpty(curProcName)) {
            String processName = DockerApplication.getAppContext().getPackageName();
            if (curProcName.equals(processName)) {
                processType = 0;
            } else if (curProcName.endsWith(":CoreService")) {
                processType = 2;
            } else if (curProcName.endsWith(":Update")) {
                processType = 3;
            } else if (curProcName.endsWith(":message")) {
                processType = 4;
            } else if (curProcName.endsWith(":daemon")) {
                processType = 1;
            } else if (curProcName.endsWith(":exdevice")) {
                processType = 5;
            } else if (curProcName.contains(":Plugin")) {
                processType = 6;
            } else if (curProcName.contains(":FloatWindow")) {
                processType = 7;
            }
        }
    }

    /**
     * 判断当前进程是否为CoreService进程
     *
     * @return true：当前进程为CoreService进程
     * false：当前进程不是CoreService进程
     */
    public final static boolean isCoreServiceProcess() {
        Context context = PluginApplication.getAppContext();
        // Exact match on "<package>:CoreService", unlike the suffix test in detectProcessType.
        return PluginApplication.getProcessName().equals(context.getPackageName() + ":CoreService");
    }

    /**
     * 当前进程是否为主进程
     * @return 是否为主进程
     */
    public final static boolean isMainProcess() {
        Context context = PluginApplication.getAppContext();
        return PluginApplication.getProcessName().equals(context.getPackageName());
    }

    /**
     * 是否为locker进程
     */
    public final static boolean isLockerProcess() {
        Context context = PluginApplication.getAppContext();
        return PluginApplication.getProcessName().equals(
                context.getPackageName() + ":locker");
    }

    public static boolean isPluginProcess() {
        if (processType == -1) {
            detectProcessType();
        }

        return processType == 6;
    }

}
