package lanrovex;

import android.app.ActivityManager;
import android.content.Context;

import com.dralerio.droidplugin.PluginApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The host's stub processes and which user's target process each one hosts. The stubs are shared
 * by every user, so a stub holds one target process of one user at a time until it is released.
 */
final class ProcessCounter {

    private static final List<String> stubs = new ArrayList<String>();
    private static final Map<String, Slot> taken = new HashMap<String, Slot>();

    private static class Slot {
        final int userId;
        final String target;
        final long time;

        Slot(int userId, String target) {
            this.userId = userId;
            this.target = target;
            this.time = System.currentTimeMillis();
        }
    }

    private ProcessCounter() {
    }

    static synchronized void register(String stubProcessName) {
        if (!stubs.contains(stubProcessName)) {
            stubs.add(stubProcessName);
        }
    }

    static synchronized boolean isStub(String processName) {
        return stubs.contains(processName);
    }

    static synchronized boolean isFree(String stubProcessName) {
        return !taken.containsKey(stubProcessName);
    }

    /**
     * The stub that holds this user's target process, null when none does.
     */
    private static String findStub(int userId, String targetProcessName) {
        for (Map.Entry<String, Slot> entry : taken.entrySet()) {
            Slot slot = entry.getValue();
            if (slot.userId == userId && slot.target != null && slot.target.equals(targetProcessName)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * The stub that holds this user's target process, else a free one (now taken for it), else
     * null.
     */
    static synchronized String claim(int userId, String targetProcessName) {
        String stub = findStub(userId, targetProcessName);
        if (stub == null) {
            for (String name : stubs) {
                if (!taken.containsKey(name)) {
                    take(name, userId, targetProcessName);
                    return name;
                }
            }
        }
        return stub;
    }

    static synchronized void take(String stubProcessName, int userId, String targetProcessName) {
        taken.put(stubProcessName, new Slot(userId, targetProcessName));
    }

    static synchronized void release(String stubProcessName) {
        taken.remove(stubProcessName);
    }

    /**
     * The number of free stubs. A stub taken more than graceSeconds ago whose process is not
     * running (it died or never came up) is freed first.
     */
    static synchronized int get(int graceSeconds) {
        List<String> running = new ArrayList<String>();
        ActivityManager am = (ActivityManager) PluginApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                running.add(p.processName);
            }
        }
        long now = System.currentTimeMillis();
        for (Iterator<Map.Entry<String, Slot>> it = taken.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Slot> entry = it.next();
            if (!running.contains(entry.getKey()) && now - entry.getValue().time > graceSeconds * 1000L) {
                it.remove();
            }
        }
        return stubs.size() - taken.size();
    }
}
