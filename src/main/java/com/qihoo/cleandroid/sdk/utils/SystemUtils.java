package com.qihoo.cleandroid.sdk.utils;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class SystemUtils {

    /**
     * The app's label, or the package name when the package is not installed.
     */
    public static String getAppName(String packageName, PackageManager pm) {
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    /**
     * The app's icon, or null when the package is not installed.
     */
    public static Drawable getAppIcon(String packageName, PackageManager pm) {
        try {
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
