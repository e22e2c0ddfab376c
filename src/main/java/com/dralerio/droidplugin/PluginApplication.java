/*
 * Application base class that boots the framework in every process. attachBaseContext runs first:
 * it records the instance and process name and, in the host process, installs the package manager
 * and starts CoreService. onCreate then checks a flag file, resolves the default user id,
 * initializes PluginHost, and installs client hooks in plugin processes. After that it runs the
 * initializer, the reporter and the bootstrap. Static helpers read instance, so they work only
 * after attachBaseContext.
 */
package com.dralerio.droidplugin;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.dralerio.droidplugin.client.ClientHookManager;
import com.dralerio.droidplugin.client.DockerClient;
import com.dralerio.droidplugin.core.CoreProvider;
import com.dralerio.droidplugin.core.CursorBundles;
import com.dralerio.droidplugin.core.PluginDefaults;
import com.dralerio.droidplugin.pm.PackageManagerInstaller;
import unnamed.IoUtils;
import com.dralerio.helper.Log;
import com.dralerio.helper.StringUtils;
import com.qihoo.msdocker.MSDocker;
import com.qihoo.msdocker.report.MSReporter;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import lanrovex.ActivityThreadRef;
import lanrovex.DockerBootstrap;
import lanrovex.DockerInitializer;
import lanrovex.HookInstaller;
import lanrovex.PackageFilters;
import unnamed.PluginInstrumentation;

public abstract class PluginApplication extends Application {
    private static final String TAG = PluginApplication.class.getSimpleName();

    protected static String processName;
    /**
     * Null until attachBaseContext assigns it.
     */
    protected static PluginApplication instance;

    public static PluginApplication getAppContext() {
        return instance;
    }


    /**
     * 一个进程一个用户：根据进程名确定当前进程的默认用户ID
     */
    public void initForCurrentUser() {
        // Runs only while the default vuid is still -1. A process name that simplifies to null
        // gets user 0. Otherwise CoreProvider is queried with the raw process name as the
        // selection, and its "userId" is used. A -1 answer triggers a scan of up to 100 recent
        // tasks for one whose base component is in this package and whose simplified class name
        // equals the simplified process name.
        Cursor cursor = null;
        try {
            String p = getCurrentProcessName();
            if (DockerClient.getDefaultVuid() == -1) {
                String clearP = StringUtils.simplify(p);
                if (clearP != null) {
                    cursor = getContentResolver().query(CoreProvider.CONTENT_URI, null, p, null, null);
                    // A null cursor leaves the default vuid unset, so a later call tries again.
                    if (cursor != null) {
                        int u = CursorBundles.fromCursor(cursor).getInt("userId");
                        if (u == -1) {
                            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                            List<ActivityManager.RecentTaskInfo> tasks = am.getRecentTasks(100, 0);
                            for (ActivityManager.RecentTaskInfo task : tasks) {
                                if (task.baseIntent != null) {
                                    if (task.baseIntent.getComponent() != null) {
                                        ComponentName componentName = task.baseIntent.getComponent();
                                        String packageName = componentName.getPackageName();
                                        if (packageName.equals(getPackageName())) {
                                            String clearName = StringUtils.simplify(componentName.getClassName());
                                            if (clearName != null && clearP.equals(clearName)) {
                                                // A matching task without the extra gives 0.
                                                u = task.baseIntent.getIntExtra("userId", 0);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // If no task matched, -1 is stored, so a later call repeats the lookup.
                        DockerClient.setDefaultVuid(u);
                    }
                } else {
                    DockerClient.setDefaultVuid(0);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 检查多开机型标志文件是否存在
     */
    public static void checkMultiDeviceInfo() {
        // Depends on instance, so it must run after attachBaseContext.
        File dir = instance.getFilesDir();
        File multiDeviceInfo = new File(dir + "/multiDeviceInfo");
        // Only the file's existence is checked; its contents are never read.
        if (multiDeviceInfo.exists()) {
            PackageFilters.bypassFilter = true;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        checkMultiDeviceInfo();
        initForCurrentUser();
        PluginHost.getInstance().initialize(getBaseContext());
        if (isPluginProcess()) {
            installClient();
        }
        DockerInitializer.init(this);
        MSReporter.init(this);
        DockerBootstrap.start();
    }

    /**
     * A stub slot's process runs a copy: the instrumentation over this process's one and the
     * client hooks go in before any of its components is created.
     */
    private void installClient() {
        // Reaches the current ActivityThread's instrumentation through reflection references and
        // hands it to PluginInstrumentation.
        PluginInstrumentation.getInstance(this, ActivityThreadRef.mInstrumentation.get(ActivityThreadRef.currentActivityThread.invoke()));
        PluginInstrumentation.refreshInstance();
        ClientHookManager.init(this, MSDocker.pluginManager());
        HookInstaller.getInstance(this, ClientHookManager.getInstance(), this).install();
    }

    @Override
    public void attachBaseContext(Context base) {
        // Assigned first so static helpers called during the rest of attach already see this
        // instance.
        instance = this;
        processName = getCurrentProcessName();
        PluginHost.getInstance().attachContext(base);
        super.attachBaseContext(base);
        DockerInitializer.init(this, processName);
        if (DockerInitializer.isHostProcess()) {
            PackageManagerInstaller.install(this);
            // startService can throw at runtime, for example IllegalStateException when background
            // service starts are not allowed. The exception is swallowed so application start
            // continues.
            try {
                Intent intent = new Intent(this, CoreService.class);
                intent.setPackage(this.getPackageName());
                startService(intent);
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * May return null if reading /proc/self/cmdline failed.
     */
    public static String getProcessName() {
        Log.v(TAG, "process name: " + processName);
        return processName;
    }

    public static boolean isPluginProcess() {
        return DockerClient.isPluginProcess();
    }

    /**
     * 宿主app的包名
     *
     * @return 返回宿主应用的包名
     */
    public static String getPluginDefaultPackageName() {
        return PluginDefaults.getDefaultPackageName();
    }

    /**
     * Reads /proc/self/cmdline one byte at a time and stops at the first NUL, at end of file, or
     * after 256 bytes; the bytes are decoded as UTF-8. For "com.x:p1" followed by NUL and other
     * arguments, it returns "com.x:p1". Longer names are cut to 256 bytes, and an empty read or
     * any Throwable gives null.
     */
    public static String getCurrentProcessName() {
        FileInputStream in = null;
        try {
            String fn = "/proc/self/cmdline";
            in = new FileInputStream(fn);
            byte[] buffer = new byte[256];
            int len = 0;
            int b;
            while ((b = in.read()) > 0 && len < buffer.length) {
                buffer[len++] = (byte) b;
            }
            if (len > 0) {
                String s = new String(buffer, 0, len, "UTF-8");
                return s;
            }
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            IoUtils.close(in);
        }
        return null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        android.util.Log.w(TAG, "Overall system is running low on memory");
    }

    /**
     * The level is only logged; nothing is freed here.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.d(TAG, "onTrimMemory " + level);
    }
}
