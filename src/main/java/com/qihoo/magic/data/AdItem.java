/*
 * Represents an advertisement entry in a list, typed as AD_ITEM, with a display name, an icon and
 * a tip text. When no tip was given, the tip falls back to a string resource read through the
 * application context.
 */
package com.qihoo.magic.data;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.qihoo.magic.DockerApplication;

import info.cloneapp.belvatia.arm64.R;

public class AdItem extends DataItem {
    boolean pvReported; // 用于标记当前的广告位是否曝光上报
    public boolean hasShown;
    private String appName;
    private Drawable appIcon;

    private String tip;

    public AdItem(String appName, Drawable appIcon,String tip) {
        this.appName = appName;
        this.appIcon = appIcon;
        this.tip = tip;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public int getItemType() {
        return AD_ITEM;
    }

    public String getTip(){
        // Null and empty tips both take the resource fallback, and the stored tip field itself is
        // left unchanged.
        return TextUtils.isEmpty(tip)?DockerApplication.getAppContext().getString(R.string.gu):tip;
    }


    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }
}
