/*
 * Controls, for each package listed in a JSON config, whether the copy installed on the device or
 * the copy inside the plugin container is used, based on a highest supported version code and
 * name. The config is read from the app's files directory, with the assets copy as a fallback, and
 * the entry matching the host's own version code, or else the "default" entry, is used. After the
 * constructor, all work runs on one HandlerThread through message codes 1 to 4: reload config,
 * back up one package, check a pending install, and broadcast a process start. queryPendingUpgrade
 * blocks its caller on lock until prepareBackupInstall on that thread sets upgradeResult and calls
 * notify. Every outcome is sent as an MSReporter event.
 */
package lanrovex;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dralerio.droidplugin.PluginApplication;
import com.dralerio.droidplugin.pm.IPackageInstallCallback;
import com.qihoo.msdocker.report.MSReporter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.IoUtils;

/**
 * 插件升级控制
 */

public class PluginUpgradeManager {
    private Context context;
    /**
     * Filled by the constructor and afterwards changed and read only on the handler thread via
     * dispatchMessage; maps package name to its limit.
     */
    private HashMap<String, PluginConfig> pluginConfigs = new HashMap<>();
    private Handler handler;
    /**
     * Only used by setUserId to detect a change; the handler work is called with user id 0.
     */
    private int userId = 0;
    private HandlerThread handlerThread;
    /**
     * Written by prepareBackupInstall on the handler thread and returned by queryPendingUpgrade
     * once wait returns. It holds either null or {backup apk path, install callback}.
     */
    private Object[] upgradeResult;
    /**
     * Monitor for the handoff between queryPendingUpgrade and prepareBackupInstall.
     */
    private final Object lock = new Object();

    public PluginUpgradeManager(Context context) {
        this.context = context;
        handlerThread = new HandlerThread("PluginUpgradeControlThread");
        handlerThread.start();
        // Messages are handled one at a time on this background looper, so the config replacement
        // and the per-package work never overlap with each other.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dispatchMessage(msg);
            }
        };
        // The first parse runs on the constructing thread, and no install or copy pass runs at
        // construction; those run only after a code 1 message.
        String config = readConfigFile(context);
        pluginConfigs.putAll(parseConfig(this.context, config));
    }

    /**
     * 重新加载配置
     */
    public void reloadConfig() {
        // Unlike updateConfig, this posts the stored text even when nothing changed, so the
        // install and copy passes run again.
        String config = readConfigFile(context);
        handler.sendMessage(handler.obtainMessage(1, config));
    }

    /**
     * 更新配置
     */
    public synchronized void updateConfig(String config) {
        // Writes and reprocesses only a non-empty config that differs from the stored text;
        // identical text does nothing. Because this and queryPendingUpgrade are both synchronized
        // on this object, an update waits while a query is blocked.
        String readResult = readConfigFile(context);
        if (!TextUtils.isEmpty(config) && !config.equals(readResult)) {
            writeConfigFile(context, config);
            handler.sendMessage(handler.obtainMessage(1, config));
        }
    }

    /**
     * 检查单个包是否需要备份宿主apk
     */
    public void checkPackage(String pkg) {
        handler.sendMessage(handler.obtainMessage(2, pkg));
    }

    /**
     * 使用外来插件apk进行安装前的版本核实并提取backup目录的宿主apk
     *
     * @return 返回备份apk路径和安装使用的callback，不需要替换时为null
     */
    public synchronized Object[] queryPendingUpgrade(PackageInfo packageInfo) {
        // Being synchronized on this object, only one caller waits at a time, so one query's
        // result cannot be overwritten by another query. If the wait is interrupted, the exception
        // is logged and the current upgradeResult is returned.
        try {
            synchronized (lock) {
                // 在持有锁时发送消息，避免处理线程在等待前就已经notify
                handler.sendMessage(handler.obtainMessage(3, packageInfo));
                // wait releases lock, which lets the handler thread enter its synchronized block
                // in prepareBackupInstall and call notify.
                lock.wait();
            }
        } catch (Exception e) {
            Log.e("PluginUpgradeManager", "" + e);
        }
        return upgradeResult;
    }

    /**
     * 设置user id，变化时通知对应包的升级进程启动
     */
    public void setUserId(String pkg, int userId) {
        // The field starts at 0, so a first call with user id 0 posts nothing.
        if (this.userId != userId) {
            this.userId = userId;
            handler.sendMessage(handler.obtainMessage(4, pkg));
        }
    }

    /**
     * Codes: 1 replaces the config and runs the install then copy passes, 2 backs up one package,
     * 3 checks a pending install and wakes the waiting query, and 4 broadcasts a process start.
     */
    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:
                String config = (String) msg.obj;
                HashMap<String, PluginConfig> newPluginConfigs = parseConfig(context, config);
                // The map is replaced in place, so packages dropped from the new config stop being
                // handled.
                pluginConfigs.clear();
                pluginConfigs.putAll(newPluginConfigs);
                // The install pass runs before the copy pass, and both run for user 0.
                installPendingPlugins(context, pluginConfigs, 0);
                copyHostApks(context, pluginConfigs, 0);
                break;
            case 2:
                String pkg = (String) msg.obj;
                upgradePackage(context, pkg, pluginConfigs, 0);
                break;
            case 3:
                PackageInfo packageInfo = (PackageInfo) msg.obj;
                prepareBackupInstall(packageInfo, pluginConfigs, 0);
                break;
            case 4:
                pkg = (String) msg.obj;
                sendUpgradeStartBroadcast(pkg, pluginConfigs);
                break;
        }
    }

    /**
     * 判断传入的外部apk的版本是否低于服务端的最高版本，不低于则不接受处理
     */
    private boolean isVersionAllowed(String outPkgName, int outVersionCode, String outVersionName, int inVersionCode,
                                     String inVersionName) {
        boolean isAllow = true;
        if (outVersionCode < inVersionCode) {
            //版本低允许
            isAllow = true;
        } else if (outVersionCode == inVersionCode) {
            //版本相等，如果是微信包则采用微信包的特殊判断规则，versionname不高于也允许
            //其他包则跳过
            if ("com.tencent.mm".equals(outPkgName)) {
                if (TextUtils.isEmpty(outVersionName) || TextUtils.isEmpty(inVersionName)) {
                    isAllow = true;
                } else {
                    int result = compareVersion(outVersionName, inVersionName);
                    if (result == 0 || result == -1) {
                        isAllow = true;
                    } else {
                        isAllow = false;
                    }
                }
            } else {
                isAllow = false;
            }
        } else {
            //版本高于服务端dock不允许
            isAllow = false;
        }
        return isAllow;
    }

    /**
     * 按照配置把宿主apk拷贝到backup目录下
     */
    private void copyHostApks(Context context, HashMap<String, PluginConfig> pluginConfigs, int userId) {
        if (pluginConfigs != null) {
            Set keys = pluginConfigs.entrySet();
            Iterator it = keys.iterator();
            Map.Entry entry = null;
            while (it.hasNext()) {
                try {
                    entry = (Map.Entry) it.next();
                    String pkg = (String) entry.getKey();
                    PluginConfig config = (PluginConfig) entry.getValue();
                    if (!TextUtils.isEmpty(pkg) && config != null) {
                        if (com.dralerio.droidplugin.pm.RouterPackageManager.getInstance().isPackageInstalled(pkg, userId)
                                && com.dralerio.droidplugin.pm.RouterPackageManager.getInstance().getInstallType(pkg, userId) == 1) {
                            PackageInfo info = getInstalledPackageInfo(context, pkg);
                            if (info != null && isVersionAllowed(info.packageName, info.versionCode, info.versionName,
                                    config.highestVerCode, config.highestVerName)) {
                                // A null result, when the backup is missing or not a readable apk,
                                // leads to a fresh copy.
                                PackageInfo backup = getArchivePackageInfo(context, com.dralerio.droidplugin.core.PluginDirs
                                        .getBackupApkPath(context, userId, pkg));
                                // 备份文件版本与宿主一致时不再重复拷贝
                                if (backup == null || backup.versionCode != info.versionCode ||
                                        !info.versionName.equals(backup.versionName)) {
                                    //拷贝主程序文件并删除之前可能存在的文件
                                    String sourceFile = info.applicationInfo.sourceDir;
                                    String targetFile = com.dralerio.droidplugin.core.PluginDirs.getBackupApkPath(this.context, userId, info
                                            .packageName);
                                    // Deletes any earlier backup before copying, so a partial old
                                    // file is not reused.
                                    new File(targetFile).delete();
                                    com.dralerio.helper.ApkFiles.copyFile(sourceFile, targetFile);
                                    // This sidecar records the version that was copied;
                                    // prepareBackupInstall later requires it to match the
                                    // archive's own version.
                                    com.dralerio.helper.ApkFiles.writeApkInfo(new File(com.dralerio.droidplugin.core.PluginDirs.getBackupApkInfoPath(this.context, userId,
                                            info.packageName)), new ApkInfo(info.versionCode, info.versionName));
                                    //dex opt
                                    optimizeDex(targetFile, info.packageName, 0);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("PluginUpgradeManager", " " + e);
                }
            }
        }
    }

    /**
     * 按照配置把插件apk安装到主程序
     */
    private void installPendingPlugins(Context context, HashMap<String, PluginConfig> pluginConfigs, int userId) {
        if (pluginConfigs != null) {
            Set keys = pluginConfigs.entrySet();
            Iterator it = keys.iterator();
            Map.Entry entry = null;
            while (it.hasNext()) {
                try {
                    entry = (Map.Entry) it.next();
                    final String pkg = (String) entry.getKey();
                    final PluginConfig config = (PluginConfig) entry.getValue();
                    if (!TextUtils.isEmpty(pkg) && config != null) {
                        if (com.dralerio.droidplugin.pm.RouterPackageManager.getInstance().isPackageInstalled(pkg, userId)
                                && com.dralerio.droidplugin.pm.RouterPackageManager.getInstance().getInstallType(pkg, userId) == 2) {
                            final PackageInfo installedInfo = getInstalledPackageInfo(context, pkg);
                            final PackageInfo innerInfo = com.dralerio.droidplugin.pm.RouterPackageManager.getInstance().getPackageInfo(pkg, 0, userId);
                            // Versions that could not be read are reported as -1 and "-1".
                            if (installedInfo == null || innerInfo == null) {
                                reportInToOut(pkg, -1, "-1", -1, "-1", config.highestVerCode,
                                        config.highestVerName, "fail_get_package_info");
                            } else if (isVersionAllowed(pkg, installedInfo.versionCode, installedInfo.versionName,
                                    config.highestVerCode, config.highestVerName) &&
                                    isVersionAllowed(pkg, innerInfo.versionCode, innerInfo.versionName,
                                            installedInfo.versionCode, installedInfo.versionName)) {
                                // The callback only reports the outcome. asBinder returns null
                                // because the callback is used as a local object.
                                com.dralerio.droidplugin.pm.RouterPackageManager.getInstance().installPackage(installedInfo, new IPackageInstallCallback() {
                                    @Override
                                    public void onStarted(String packageName) {
                                    }

                                    @Override
                                    public void onProgress(String packageName, int progress) {
                                    }

                                    @Override
                                    public void onFinished(String packageName, boolean succeeded) {
                                        Log.w("PluginUpgradeManager", "--- in to out --- " + succeeded);
                                        if (succeeded) {
                                            reportInToOut(pkg, innerInfo.versionCode, innerInfo.versionName,
                                                    installedInfo.versionCode, installedInfo.versionName,
                                                    config.highestVerCode, config.highestVerName,
                                                    "ok_change");
                                        } else {
                                            reportInToOut(pkg, innerInfo.versionCode, innerInfo.versionName,
                                                    installedInfo.versionCode, installedInfo.versionName,
                                                    config.highestVerCode, config.highestVerName,
                                                    "fail_install");
                                        }
                                    }

                                    @Override
                                    public IBinder asBinder() {
                                        return null;
                                    }
                                }, true, userId);
                            } else {
                                reportInToOut(pkg, innerInfo.versionCode, innerInfo.versionName,
                                        installedInfo.versionCode, installedInfo.versionName, config.highestVerCode, config
                                                .highestVerName, "ok_ver_is_higher_than_config");
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("PluginUpgradeManager", " " + e);
                }
            }
        }
    }

    /**
     * 准备备份宿主apk的安装检查
     */
    private void prepareBackupInstall(final PackageInfo installedInfo, HashMap<String, PluginConfig> pluginConfigs, int
            userId) {
        upgradeResult = null;
        try {
            if (installedInfo != null && !TextUtils.isEmpty(installedInfo.packageName) && pluginConfigs != null) {
                final PluginConfig config = pluginConfigs.get(installedInfo.packageName);
                if (config != null) {
                    if (!isVersionAllowed(installedInfo.packageName, installedInfo.versionCode, installedInfo
                                    .versionName,
                            config.highestVerCode, config.highestVerName)) {
                        String backupFile = com.dralerio.droidplugin.core.PluginDirs.getBackupApkPath(context, userId, installedInfo.packageName);
                        if (!TextUtils.isEmpty(backupFile)) {
                            File fBackFile = new File(backupFile);
                            if (fBackFile.exists()) {
                                final PackageInfo backupFileInfo = getArchivePackageInfo(context, backupFile);
                                String backupFileInfoPath = com.dralerio.droidplugin.core.PluginDirs.getBackupApkInfoPath(context, userId, installedInfo
                                        .packageName);
                                File f = new File(backupFileInfoPath);
                                ApkInfo info = com.dralerio.helper.ApkFiles.readApkInfo(f);
                                // Either the archive could not be parsed or the sidecar could not
                                // be read; each case gets its own report tag.
                                if (backupFileInfo == null || info == null) {
                                    if (backupFileInfo == null) {
                                        reportOutToIn(installedInfo.packageName, installedInfo.versionCode,
                                                installedInfo.versionName, -1, "-1",
                                                config.highestVerCode, config.highestVerName,
                                                "fail_invalid_backup_file");
                                    } else {
                                        reportOutToIn(installedInfo.packageName, installedInfo.versionCode,
                                                installedInfo.versionName, -1, "-1", config
                                                        .highestVerCode,
                                                config.highestVerName, "fail_invalid_apk_info_file");
                                    }
                                } else {
                                    if (installedInfo.packageName.equals(backupFileInfo.packageName) && isVersionAllowed
                                            (installedInfo.packageName, backupFileInfo.versionCode, backupFileInfo
                                                    .versionName, config.highestVerCode, config.highestVerName)) {
                                        // A sidecar that disagrees with the archive means the
                                        // backup file is not the one that was recorded when
                                        // copying.
                                        if (backupFileInfo.versionCode != info.versionCode ||
                                                !backupFileInfo.versionName.equals(info.versionName)) {
                                            reportOutToIn(installedInfo.packageName, installedInfo.versionCode,
                                                    installedInfo.versionName, backupFileInfo.versionCode,
                                                    backupFileInfo.versionName, config.highestVerCode,
                                                    config.highestVerName,
                                                    "fail_backup_file_ver_wrong");
                                        } else {
                                            IPackageInstallCallback cb = new IPackageInstallCallback() {
                                                @Override
                                                public void onStarted(String packageName) {
                                                }

                                                @Override
                                                public void onProgress(String packageName, int progress) {
                                                }

                                                @Override
                                                public void onFinished(String packageName, boolean succeeded) {
                                                    Log.w("PluginUpgradeManager", "+++++ out to in +++++ " + succeeded);
                                                    if (succeeded) {
                                                        reportOutToIn(installedInfo.packageName, installedInfo
                                                                        .versionCode, installedInfo.versionName,
                                                                backupFileInfo.versionCode, backupFileInfo.versionName,
                                                                config.highestVerCode, config.highestVerName,
                                                                "ok_change");
                                                    } else {
                                                        reportOutToIn(installedInfo.packageName, installedInfo
                                                                        .versionCode, installedInfo.versionName,
                                                                backupFileInfo.versionCode, backupFileInfo.versionName,
                                                                config.highestVerCode, config.highestVerName,
                                                                "fail_install");
                                                    }
                                                }

                                                @Override
                                                public IBinder asBinder() {
                                                    return null;
                                                }
                                            };
                                            upgradeResult = new Object[2];
                                            upgradeResult[0] = backupFile;
                                            upgradeResult[1] = cb;
                                        }
                                    } else {
                                        reportOutToIn(installedInfo.packageName, installedInfo.versionCode,
                                                installedInfo.versionName, backupFileInfo.versionCode,
                                                backupFileInfo.versionName, config.highestVerCode,
                                                config.highestVerName,
                                                "fail_backup_file_ver_wrong");
                                    }
                                }
                            } else {
                                reportOutToIn(installedInfo.packageName, installedInfo.versionCode,
                                        installedInfo.versionName, -1, "-1",
                                        config.highestVerCode, config.highestVerName,
                                        "fail_backup_file_not_exists");
                            }
                        } else {
                            reportOutToIn(installedInfo.packageName, installedInfo.versionCode,
                                    installedInfo.versionName, -1, "-1",
                                    config.highestVerCode, config.highestVerName,
                                    "fail_backup_file_not_exists");
                        }
                    } else {
                        reportOutToIn(installedInfo.packageName, installedInfo.versionCode,
                                installedInfo.versionName, -1, "-1",
                                config.highestVerCode, config.highestVerName,
                                "ok_out_ver_is_supported");
                    }
                }
            }
        } catch (Exception e) {
            Log.e("PluginUpgradeManager", " " + e);
        }
        // Sits outside the first try so the waiting caller is woken on every path, including a
        // config miss or an exception.
        try {
            synchronized (lock) {
                lock.notify();
            }
        } catch (Exception e) {
            Log.e("PluginUpgradeManager", " " + e);
        }
    }

    /**
     * Creates a class loader over the apk, using the container's dalvik cache and native library
     * directories for user x. The loader is discarded; only the optimized output it writes to the
     * cache directory is kept.
     */
    private void optimizeDex(final String apkPath, final String packageName, final int x) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(apkPath) && !TextUtils.isEmpty(packageName)) {
                        ClassLoader apkClassLoader = com.dralerio.helper.ApkClassLoaders.parentOrBoot(null);
                        String optimizedDirectory = com.dralerio.droidplugin.core.PluginDirs.getDalvikCacheDir(PluginApplication.getAppContext
                                (), x, packageName);
                        String libraryPath = com.dralerio.droidplugin.core.PluginDirs.getNativeLibraryDir(PluginApplication.getAppContext(), x,
                                packageName);
                        com.dralerio.helper.ApkClassLoaders.create(PluginApplication.getAppContext().getPackageCodePath(), apkPath,
                                optimizedDirectory, libraryPath, apkClassLoader);
                    }
                } catch (Exception e) {
                    Log.e("PluginUpgradeManager", " ", e);
                }
                // Logged even when creation failed.
                Log.w("PluginUpgradeManager", "doDexOpt done ");
            }
        }).start();
    }

    /**
     * 按照配置把单个宿主apk拷贝到backup目录下
     */
    private void upgradePackage(Context context, String pkg, HashMap<String, PluginConfig> pluginConfigs, int
            userId) {
        try {
            if (!TextUtils.isEmpty(pkg) && pluginConfigs != null) {
                PluginConfig config = pluginConfigs.get(pkg);
                if (config != null) {
                    if (com.dralerio.droidplugin.pm.RouterPackageManager.getInstance().isPackageInstalled(pkg, userId)
                            && com.dralerio.droidplugin.pm.RouterPackageManager.getInstance().getInstallType(pkg, userId) == 1) {
                        PackageInfo info = getInstalledPackageInfo(context, pkg);
                        if (info != null && isVersionAllowed(info.packageName, info.versionCode, info.versionName,
                                config.highestVerCode, config.highestVerName)) {
                            //拷贝主程序文件并删除之前可能存在的文件
                            String sourceFile = info.applicationInfo.sourceDir;
                            String targetFile = com.dralerio.droidplugin.core.PluginDirs.getBackupApkPath(this.context, userId,
                                    info.packageName);
                            new File(targetFile).delete();
                            com.dralerio.helper.ApkFiles.copyFile(sourceFile, targetFile);
                            com.dralerio.helper.ApkFiles.writeApkInfo(new File(com.dralerio.droidplugin.core.PluginDirs.getBackupApkInfoPath(this.context, userId,
                                    info.packageName)), new ApkInfo(info.versionCode, info.versionName));
                            //dex opt
                            optimizeDex(targetFile, info.packageName, 0);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("PluginUpgradeManager", " " + e);
        }
    }

    /**
     * Sends the broadcast only for packages present in the current config, with the package name
     * in the pkg_name extra.
     */
    private void sendUpgradeStartBroadcast(String pkg, HashMap pluginConfigs) {
        try {
            if (!TextUtils.isEmpty(pkg) && pluginConfigs != null) {
                if (pluginConfigs.containsKey(pkg)) {
                    Intent intent = new Intent("com.dralerio.doirplugin.PLUGIN_UPGRADE_ON_PROCESS_START");
                    intent.putExtra("pkg_name", pkg);
                    context.sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            Log.e("PluginUpgradeManager", " " + e);
        }
    }

    /**
     * 解析配置内容
     */
    private HashMap<String, PluginConfig> parseConfig(Context context, String config) {
        HashMap<String, PluginConfig> ret = new HashMap<>();
        JSONArray pluginList = null;
        try {
            if (!TextUtils.isEmpty(config)) {
                JSONObject json = new JSONObject(config);
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (json == null || packageInfo == null) {
                    return ret;
                }
                JSONObject pluginData = json.optJSONObject("" + packageInfo.versionCode);
                if (null != pluginData) {
                    pluginList = pluginData.optJSONArray("data");
                }
                if (null == pluginList) {//如果没有找到对于版本 则拿出默认配置
                    JSONObject defaultConfigs = json.optJSONObject("default");
                    if (null != defaultConfigs) {
                        pluginList = defaultConfigs.optJSONArray("data");
                    }
                }
                if (null != pluginList) {
                    for (int i = 0; i < pluginList.length(); i++) {
                        // A non-object element throws here and ends parsing, though earlier
                        // entries stay in ret.
                        JSONObject each = (JSONObject) pluginList.get(i);
                        String pkg = each.optString("pkgname");
                        int highest_vercode = each.optInt("highest_vercode");
                        String highest_vername = each.optString("highest_vername");
                        if (!TextUtils.isEmpty(pkg)) {
                            PluginConfig c = new PluginConfig();
                            c.pkgName = pkg;
                            c.highestVerCode = highest_vercode;
                            c.highestVerName = highest_vername;
                            ret.put(pkg, c);
                            Log.w("PluginUpgradeManager", "parseConfigFile " + pkg + ", " + highest_vercode + ", " +
                                    highest_vername);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Log.e("PluginUpgradeManager", "" + e);
        }
        return ret;
    }

    /**
     * 读取本地配置文件，不存在时读取assets中的配置
     */
    public static String readConfigFile(Context context) {
        if (context != null) {
            InputStream is = null;
            String config = null;
            try {
                File dataFile = new File(context.getFilesDir(),
                        "plugin_upgrade_control_config.json");
                if (dataFile.exists()) {
                    is = new FileInputStream(dataFile);
                }
                if (null != is) {
                    config = readStream(is);
                }
            } catch (Exception e) {
                Log.e("PluginUpgradeManager", "" + e);
            }
            if (is == null) {
                try {
                    is = context.getAssets().open("plugin_upgrade_control_config.json");
                    if (null != is) {
                        config = readStream(is);
                    }
                } catch (Exception e) {
                    Log.e("PluginUpgradeManager", "" + e);
                }
            }
            IoUtils.closeQuietly(is);
            return config;
        }
        return null;
    }

    /**
     * 写封装
     */
    private void writeConfigFile(Context context, String content) {
        OutputStream os = null;
        try {
            if (context != null && content != null) {
                File dataFile = new File(context.getFilesDir(),
                        "plugin_upgrade_control_config.json");
                if (dataFile.exists()) {
                    dataFile.delete();
                }
                os = new FileOutputStream(dataFile);
                os.write(content.getBytes("UTF-8"));
                os.flush();
            }
        } catch (Throwable e) {
            Log.e("PluginUpgradeManager", "" + e);
        } finally {
            IoUtils.closeQuietly(os);
            DockerBootstrap.notifyConfigChanged(context, 0);
        }
    }

    /**
     * 获取已安装 的package info
     */
    private PackageInfo getInstalledPackageInfo(Context context, String pkg) {
        try {
            if (context != null && !TextUtils.isEmpty(pkg)) {
                PackageManager pm = context.getPackageManager();
                return pm.getPackageInfo(pkg, 0);
            }
        } catch (Exception e) {
            Log.e("PluginUpgradeManager", " " + e);
        }
        return null;
    }

    /**
     * 获取apk文件的package info
     */
    private PackageInfo getArchivePackageInfo(Context context, String pkg) {
        try {
            if (context != null && !TextUtils.isEmpty(pkg)) {
                PackageManager pm = context.getPackageManager();
                return pm.getPackageArchiveInfo(pkg, PackageManager.GET_CONFIGURATIONS);
            }
        } catch (Exception e) {
            Log.e("PluginUpgradeManager", " " + e);
        }
        return null;
    }

    /**
     * 读取输入流的内容
     */
    private static String readStream(InputStream is) {
        StringBuilder info = new StringBuilder();
        BufferedReader r = null;
        try {
            r = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = r.readLine()) != null) {
                info.append(line);
            }
        } catch (Throwable e) {
            Log.e("PluginUpgradeManager", " " + e);
        } finally {
            IoUtils.closeQuietly(r);
        }
        return info.toString();
    }

    /**
     * 对比两个版本号大小，点分就是了，不兼容
     *
     * @param outVersionName 包版本一
     * @param inVersionName  包版本二
     * @return 0 ：版本一==版本二
     * -1 ：版本一<版本二
     * 1 : 版本一>版本二
     * -200 : 解析失败
     */
    private int compareVersion(String outVersionName, String inVersionName) {
        try {
            if (TextUtils.isEmpty(outVersionName) && TextUtils.isEmpty(inVersionName)) {
                return 0;
            } else if (TextUtils.isEmpty(outVersionName)) {
                return -1;
            } else if (TextUtils.isEmpty(inVersionName)) {
                return 1;
            }

            if (outVersionName.equals(inVersionName)) {
                return 0;
            }
            String[] firstVersionNameIndex = outVersionName.split("\\.");
            String[] secondVersionNameIndex = inVersionName.split("\\.");
            int lenVersionIndex = firstVersionNameIndex.length < secondVersionNameIndex.length ? firstVersionNameIndex.length : secondVersionNameIndex.length;
            for (int i = 0; i < lenVersionIndex; i++) {
                if (Integer.parseInt(firstVersionNameIndex[i]) < Integer.parseInt(secondVersionNameIndex[i])) {
                    return -1;
                } else if (Integer.parseInt(firstVersionNameIndex[i]) > Integer.parseInt(secondVersionNameIndex[i])) {
                    return 1;
                }
            }
            return firstVersionNameIndex.length == secondVersionNameIndex.length ? 0 : (firstVersionNameIndex.length <
                    secondVersionNameIndex.length ? -1 : 1);
        } catch (Exception e) {
            Log.e("PluginUpgradeManager", "" + e);
            return -200;
        }
    }

    /**
     * One instance per configured package, built only by parseConfig.
     */
    class PluginConfig {
        public String pkgName;
        public int highestVerCode;
        public String highestVerName;

        private PluginConfig() {
        }
    }

    /**
     * Sends the eight fields as strings under the event plugin_upgrade_control_out_to_in; callers
     * pass -1 and "-1" for unknown in-versions.
     */
    private void reportOutToIn(String pkgName, int outCode, String outName, int inCode, String inName,
                               int configCode, String configName, String result) {
        try {
            HashMap<String, String> reportInfo = new HashMap<String, String>(8);
            reportInfo.put("pkg_name", pkgName);
            reportInfo.put("out_ver_code", "" + outCode);
            reportInfo.put("out_ver_name", outName);
            reportInfo.put("in_ver_code", "" + inCode);
            reportInfo.put("in_ver_name", inName);
            reportInfo.put("config_ver_code", "" + configCode);
            reportInfo.put("config_ver_name", configName);
            reportInfo.put("change_result", result);
            MSReporter.onEvent(context, "plugin_upgrade_control_out_to_in", reportInfo);
        } catch (Exception e) {
            Log.e("PluginUpgradeManager", "" + e);
        }
    }

    /**
     * The parameters put the container (in) version first and the device (out) version second, the
     * reverse of reportOutToIn, while the map keys stay the same.
     */
    private void reportInToOut(String pkgName, int inCode, String inName, int outCode, String outName,
                               int configCode, String configName, String result) {
        try {
            HashMap<String, String> reportInfo = new HashMap<String, String>(8);
            reportInfo.put("pkg_name", pkgName);
            reportInfo.put("in_ver_code", "" + inCode);
            reportInfo.put("in_ver_name", inName);
            reportInfo.put("out_ver_code", "" + outCode);
            reportInfo.put("out_ver_name", outName);
            reportInfo.put("config_ver_code", "" + configCode);
            reportInfo.put("config_ver_name", configName);
            reportInfo.put("change_result", result);
            MSReporter.onEvent(context, "plugin_upgrade_control_in_to_out", reportInfo);
        } catch (Exception e) {
            Log.e("PluginUpgradeManager", "" + e);
        }
    }

}
