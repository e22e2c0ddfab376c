/*
 * List entry typed as FLOAT_ENTER_ITEM, built either from one original app or from a list of its
 * clones. The name and icon come from that app or from the first clone. getPkgName prefers the
 * original app's package and otherwise reads the first clone's.
 */
package com.qihoo.magic.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import info.cloneapp.belvatia.arm64.R;

import java.util.List;

import unnamed.AppIconLoader;

public class FloatEnterItem extends DataItem {

    public String mAppName;
    public boolean mHasCloned = false;
    public Drawable mIcon;
    public PackageInfo mOriginalApp;
    public List<PackageInfo> mCloneApps;

    public FloatEnterItem(Context context, PackageInfo originalApp) {
        mOriginalApp = originalApp;
        mHasCloned = false;
        initAppInfo(context, mOriginalApp);
    }

    /**
     * With a null or empty clone list, mAppName and mIcon stay null while mHasCloned is still
     * true.
     */
    public FloatEnterItem(Context context, List<PackageInfo> cloneApps) {
        mCloneApps = cloneApps;
        mHasCloned = true;
        PackageManager pm = context.getPackageManager();
        if (cloneApps != null && cloneApps.size() > 0){
            initAppInfo(context, cloneApps.get(0));
        }
    }

    private void initAppInfo(Context context, PackageInfo app) {
        PackageManager pm = context.getPackageManager();
        // The label is read from the PackageInfo's own applicationInfo. The icon lookup below
        // needs the package to be installed and falls back when it is not.
        mAppName = pm.getApplicationLabel(app.applicationInfo).toString();
        // The icon fallback order is the AppIconLoader cache, then the PackageManager icon, then
        // the bundled drawable, then the default activity icon.
        if (AppIconLoader.hasIcon(app.packageName)) {
            mIcon = AppIconLoader.getIcon(app.packageName);
        }
        if (mIcon == null) {
            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(app.packageName, 0);
                mIcon = pm.getApplicationIcon(appInfo);
            } catch (Exception e) {
                try {
                    mIcon = context.getResources().getDrawable(R.drawable.v);
                } catch (Exception ex) {
                    mIcon = pm.getDefaultActivityIcon();
                }
            }
        }
    }

    @Override
    public int getItemType() {
        return FLOAT_ENTER_ITEM;
    }

    public boolean hasClone(){
        // This checks the actual list rather than the mHasCloned flag, so an item built from an
        // empty clone list reports false here.
        return mCloneApps != null && mCloneApps.size()> 0;
    }

    public String getPkgName(){
        if (mOriginalApp != null){
            return mOriginalApp.packageName;
        }
        else if (mCloneApps != null && mCloneApps.size() > 0){
            return mCloneApps.get(0).applicationInfo.packageName;
        }
        else {
            return null;
        }
    }
}
