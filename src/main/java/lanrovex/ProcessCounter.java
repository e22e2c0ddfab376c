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
        /** Its process has started in the stub (the router saw it bind). */
        final boolean bound;

        Slot(int userId, String target, boolean bound) {
            this.userId = userId;
            this.target = target;
            this.time = System.currentTimeMillis();
            this.bound = bound;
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
                    take(name, userId, targetProcessName, false);
                    return name;
                }
            }
        }
        return stub;
    }

    static synchronized void take(String stubProcessName, int userId, String targetProcessName, boolean bound) {
        taken.put(stubProcessName, new Slot(userId, targetProcessName, bound));
    }

    static synchronized void release(String stubProcessName) {
        taken.remove(stubProcessName);
    }

    /**
     * A new router starts with every stub free.
     */
    static synchronized void clear() {
        stubs.clear();
        taken.clear();
    }

    /**
     * The user whose target process the stub holds, -1 when it is free.
     */
    static synchronized int userOf(String stubProcessName) {
        get(120);
        Slot slot = taken.get(stubProcessName);
        return slot != null ? slot.userId : -1;
    }

    /**
     * The number of free stubs. A stub whose process is not running is freed first: at once when
     * its process had started (it died or was killed), else once graceSeconds have passed since it
     * was taken (its process never came up).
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
            if (!running.contains(entry.getKey()) && (entry.getValue().bound || now - entry.getValue().time > graceSeconds * 1000L)) {
                it.remove();
            }
        }
        return stubs.size() - taken.size();
    }
}
