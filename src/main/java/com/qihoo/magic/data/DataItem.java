/*
 * Base type for list entries, where each subclass reports one of the integer kind constants below
 * through getItemType.
 */
package com.qihoo.magic.data;

public abstract class DataItem {

    public final static int APK_ITEM = 0;
    public final static int AD_ITEM = 1;
    public final static int CLONEAPP_AD_ITEM = 2; // 克隆应用界面的广告位
    public final static int APP_ADD_ITEM = 3; // 克隆应用界面的添加应用广告
    public final static int FLOAT_ENTER_ITEM = 4; // 浮动图标

    public abstract int getItemType();

}
