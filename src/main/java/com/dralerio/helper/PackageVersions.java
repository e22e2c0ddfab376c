package com.dralerio.helper;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package helpers of the core.
 */
public final class PackageVersions {

    /**
     * The version code of the package as the device has it installed, -1 when the device has no
     * such package (a copy runs the device's apk, so it can't start without it).
     */
    public static int getInstalledVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
