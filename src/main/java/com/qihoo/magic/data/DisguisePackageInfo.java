/*
 * Mutable holder that pairs a PackageInfo with a replacement display name and an icon resource id.
 * The icon stays 0 until one of its setters runs.
 */
package com.qihoo.magic.data;

import android.content.pm.PackageInfo;

public class DisguisePackageInfo {

    int disguiseIcon = 0;
    String disguiseName;
    PackageInfo packageInfo;

    public void setDisguiseName(String disguiseName) {
        this.disguiseName = disguiseName;
    }

    public void setDisguiseIcon(int disguiseIcon) {
        this.disguiseIcon = disguiseIcon;
    }

    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public int getDisguiseIcon() {
        return disguiseIcon;
    }

    public String getDisguiseName() {
        return disguiseName;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    /**
     * Has the same effect as setDisguiseIcon, since both setters write the same field.
     */
    public void setdisguiseIcon(int disguiseIcon) {
        this.disguiseIcon = disguiseIcon;
    }
}
