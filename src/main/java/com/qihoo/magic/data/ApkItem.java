/*
 * Holds one app entry for a list, typed as APK_ITEM. The constructor copies the version, file
 * path, user id and use flag from a PackageInfo and resolves an icon through a chain of fallbacks.
 * A static helper builds a standalone Resources object for an APK path by reflecting into
 * AssetManager, reusing the given context's display metrics and configuration.
 */
package com.qihoo.magic.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import info.cloneapp.belvatia.arm64.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import unnamed.AppIconLoader;

public class ApkItem
        extends DataItem {
    public int installType = 0;
    public CharSequence title;
    public String versionName;
    public int versionCode;
    public Drawable icon;
    public String apkfile;
    public PackageInfo packageInfo;
    public int userId;
    public int useFlag;
    public boolean hasCloned;

    @Override
    public int getItemType() {
        return APK_ITEM;
    }


    public ApkItem(Context context, PackageInfo packageInfo, String apkfile, String title, int userId, int useFlag) {
        PackageManager pm = context.getPackageManager();
        // The icon is looked up in this order: the AppIconLoader cache, then the installed app's
        // icon from PackageManager, then a bundled drawable, and last the system default activity
        // icon.
        if (AppIconLoader.hasIcon(packageInfo.packageName)) {
            this.icon = AppIconLoader.getIcon(packageInfo.packageName);
        }
        if (this.icon == null) {
            try {
                // This throws NameNotFoundException when the package is not installed on the
                // device, such as an app known only from an APK file, and control then drops to
                // the bundled drawable.
                ApplicationInfo appInfo = pm.getApplicationInfo(packageInfo.packageName, 0);
                this.icon = pm.getApplicationIcon(appInfo);
            } catch (Exception e) {
                try {
                    this.icon = context.getResources().getDrawable(R.drawable.v);
                } catch (Exception ex) {
                    this.icon = pm.getDefaultActivityIcon();
                }
            }
        }
        this.title = title;
        this.versionName = packageInfo.versionName;
        this.versionCode = packageInfo.versionCode;
        this.apkfile = apkfile;
        this.packageInfo = packageInfo;
        this.userId = userId;
        this.useFlag = useFlag;
    }

    public static Resources getResources(Context context, String apkPath)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Reflection is used because the no-argument AssetManager constructor and addAssetPath are
        // not public API. Any lookup or invocation failure propagates as one of the declared
        // exceptions.
        Class<?> AssetManangerClass = Class.forName("android.content.res.AssetManager");
        Object am = AssetManangerClass.getConstructor((Class[]) null).newInstance((Object[]) null);  // 新建
        Method addAssetPath = AssetManangerClass.getDeclaredMethod("addAssetPath", String.class);
        addAssetPath.invoke(am, apkPath); // 添加需要加载的资源
        Class<?> ResourceClass = Resources.class;
        Resources r = context.getResources();
        Constructor<?> con = ResourceClass.getConstructor(am.getClass(), r.getDisplayMetrics().getClass(),
                r.getConfiguration().getClass());
        Resources mResources = (Resources) con.newInstance(am, r.getDisplayMetrics(), r.getConfiguration()); // 新建
        return mResources;
    }

}
