package com.qihoo.cleandroid.sdk.i.processclear;

import android.os.Bundle;

/**
 * A running app found by the scan. usedMemory is its PSS in KB. bundle holds "ui_select" (picked
 * for clearing) and "ui_proc" (it shows UI); for a copy it also holds its "groupid".
 */
public class AppPackageInfo {
    /** type of a copy running in the container. */
    public static final int TYPE_COPY = 1;

    public String packageName;

    public String appName;

    public long usedMemory;

    public Bundle bundle;

    /** 1 when the app is whitelisted, else 0. */
    public int flag;

    public int type;

    /**
     * 2 when the clear keeps the app (whitelisted), 1 when it may be cleared.
     */
    public int getClearType() {
        return flag == 1 ? 2 : 1;
    }
}
