package com.qihoo.cleandroid.sdk.i.processclear;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.cleandroid.sdk.i.whitelist.WhitelistInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The process-clear whitelist of installed apps, saved in SharedPreferences. Additions made in add
 * mode stay in a cache until saveCacheWhiteList; removals are saved at once.
 */
public class ProcessClearWhitelistHelper {

    /** Apps whitelisted until the user saves a whitelist of their own. */
    public static final List<String> DEFAULT_WHITELIST = Arrays.asList(
            "com.whatsapp", "com.facebook.katana", "com.facebook.orca");

    private static final String PREFS_NAME = "process_clear_whitelist";

    private static final String KEY_WHITELIST = "whitelist";

    public interface CallBack {
        void onLoadingEnd();
    }

    private final Context context;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private List<WhitelistInfo> whitelist = new ArrayList<WhitelistInfo>();

    private List<WhitelistInfo> unWhitelist = new ArrayList<WhitelistInfo>();

    private final List<WhitelistInfo> tempAdd = new ArrayList<WhitelistInfo>();

    private volatile boolean stopped;

    private boolean changed;

    public ProcessClearWhitelistHelper(Context context) {
        this.context = context;
    }

    public static Set<String> getSavedWhitelist(Context context) {
        return new HashSet<String>(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getStringSet(KEY_WHITELIST, new HashSet<String>(DEFAULT_WHITELIST)));
    }

    private static void saveWhitelist(Context context, Set<String> packages) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putStringSet(KEY_WHITELIST, packages).apply();
    }

    static void addToSavedWhitelist(Context context, String packageName) {
        Set<String> packages = getSavedWhitelist(context);
        packages.add(packageName);
        saveWhitelist(context, packages);
    }

    /**
     * Reads the installed user apps on a worker thread and reports on the main thread.
     */
    public void startLoad(final CallBack callBack) {
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                PackageManager pm = context.getPackageManager();
                Set<String> saved = getSavedWhitelist(context);
                final List<WhitelistInfo> white = new ArrayList<WhitelistInfo>();
                final List<WhitelistInfo> unWhite = new ArrayList<WhitelistInfo>();
                for (ApplicationInfo app : pm.getInstalledApplications(0)) {
                    if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                            || app.packageName.equals(context.getPackageName())) {
                        continue;
                    }
                    WhitelistInfo info = new WhitelistInfo();
                    info.packageName = app.packageName;
                    info.desc = pm.getApplicationLabel(app).toString();
                    if (saved.contains(app.packageName)) {
                        info.flag = 0;
                        white.add(info);
                    } else {
                        unWhite.add(info);
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!stopped) {
                            whitelist = white;
                            unWhitelist = unWhite;
                            callBack.onLoadingEnd();
                        }
                    }
                });
            }
        }).start();
    }

    public void stopLoad() {
        stopped = true;
    }

    public List<WhitelistInfo> getWhitelistList() {
        return whitelist;
    }

    public List<WhitelistInfo> getUnWhitelistList() {
        return unWhitelist;
    }

    public void addWhiteListToCache(WhitelistInfo info) {
        info.flag = 0;
        tempAdd.add(info);
    }

    public void removeWhiteListFromCache(WhitelistInfo info) {
        info.flag = -1;
        tempAdd.remove(info);
    }

    public boolean isNeedSaveWhitelist() {
        return !tempAdd.isEmpty();
    }

    public void saveCacheWhiteList() {
        if (tempAdd.isEmpty()) {
            return;
        }
        Set<String> packages = getSavedWhitelist(context);
        for (WhitelistInfo info : tempAdd) {
            packages.add(info.packageName);
            unWhitelist.remove(info);
            whitelist.add(info);
        }
        saveWhitelist(context, packages);
        tempAdd.clear();
        changed = true;
    }

    public void clearTempAdd() {
        for (WhitelistInfo info : tempAdd) {
            info.flag = -1;
        }
        tempAdd.clear();
    }

    public void removeWhitelist(WhitelistInfo info) {
        Set<String> packages = getSavedWhitelist(context);
        packages.remove(info.packageName);
        saveWhitelist(context, packages);
        info.flag = -1;
        whitelist.remove(info);
        unWhitelist.add(info);
        changed = true;
    }

    public boolean isWhitelistChanged() {
        return changed;
    }
}
