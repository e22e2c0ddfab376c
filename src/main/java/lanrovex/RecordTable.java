package lanrovex;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.res.TypedArray;

import java.util.ArrayList;
import java.util.List;

import info.cloneapp.belvatia.arm64.R;

/**
 * One user's stub slots, read from the host's manifest: each stub process (the process of a stub
 * activity, R.string.stub_name_activity + n) with the stub activities, service and provider
 * declared in it. Which target process a slot hosts is kept by ProcessCounter, since the stub
 * processes are shared by the users.
 */
class RecordTable {

    private final List<RecordEntry> entries = new ArrayList<RecordEntry>();
    private int userId;

    RecordTable init(Context context, int userId) {
        this.userId = userId;
        try {
            PackageInfo host = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS);
            String stubActivity = context.getString(R.string.stub_name_activity);
            if (host.activities != null) {
                for (ActivityInfo info : host.activities) {
                    if (info.name.startsWith(stubActivity)) {
                        TypedArray a = context.obtainStyledAttributes(info.getThemeResource(),
                                new int[]{android.R.attr.windowIsTranslucent});
                        boolean translucent = a.getBoolean(0, false);
                        a.recycle();
                        entryFor(info.processName, true).add(info, translucent);
                    }
                }
            }
            if (host.services != null) {
                for (ServiceInfo info : host.services) {
                    RecordEntry ent = entryFor(info.processName, false);
                    if (ent != null && ent.serviceInfo == null) {
                        ent.serviceInfo = info;
                    }
                }
            }
            if (host.providers != null) {
                for (ProviderInfo info : host.providers) {
                    RecordEntry ent = entryFor(info.processName, false);
                    if (ent != null && ent.providerInfo == null) {
                        ent.providerInfo = info;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        for (RecordEntry ent : entries) {
            ProcessCounter.register(ent.stubProcessName);
        }
        return this;
    }

    private RecordEntry entryFor(String stubProcessName, boolean create) {
        for (RecordEntry ent : entries) {
            if (ent.stubProcessName.equals(stubProcessName)) {
                return ent;
            }
        }
        if (!create) {
            return null;
        }
        RecordEntry ent = new RecordEntry(stubProcessName);
        entries.add(ent);
        return ent;
    }

    /**
     * The slot that hosts this user's target process, else a free one (now taken for it), else
     * null.
     */
    synchronized RecordEntry find(String targetProcessName) {
        String stub = ProcessCounter.claim(userId, targetProcessName);
        return stub != null ? entryFor(stub, false) : null;
    }

    /**
     * A live process keeps its slot: the slot is taken for it again if it was freed meanwhile.
     */
    void addProcess(String stubProcessName, String targetProcessName) {
        if (ProcessCounter.isFree(stubProcessName)) {
            ProcessCounter.take(stubProcessName, userId, targetProcessName, true);
        }
    }

    /**
     * A process has bound itself: its slot now hosts its target process.
     */
    void updateProcess(String stubProcessName, String targetProcessName) {
        ProcessCounter.take(stubProcessName, userId, targetProcessName, true);
    }

    static class RecordEntry {
        final String stubProcessName;
        ServiceInfo serviceInfo;
        private ProviderInfo providerInfo;
        private final List<ActivityInfo> activities = new ArrayList<ActivityInfo>();
        private final List<ActivityInfo> translucentActivities = new ArrayList<ActivityInfo>();

        RecordEntry(String stubProcessName) {
            this.stubProcessName = stubProcessName;
        }

        private void add(ActivityInfo info, boolean translucent) {
            (translucent ? translucentActivities : activities).add(info);
        }

        ProviderInfo getProviderInfo() {
            return providerInfo;
        }

        /**
         * The slot's standard stub activity, the translucent one when it has no other.
         */
        ActivityInfo getActivityInfo() {
            return !activities.isEmpty() ? activities.get(0)
                    : (translucentActivities.isEmpty() ? null : translucentActivities.get(0));
        }

        /**
         * A translucent stub for a transparent target when the slot has one, else the standard one.
         */
        ActivityInfo selectActivityInfo(boolean transparent) {
            if (transparent && !translucentActivities.isEmpty()) {
                return translucentActivities.get(0);
            }
            return getActivityInfo();
        }
    }
}
