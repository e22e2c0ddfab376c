/*
 * Maps a package name to a notification-bar drawable id, falling back to a default icon for any
 * package not in the table. The table is filled once in the static initializer and never changed
 * afterwards, so lookups only read it.
 */
package com.dralerio.droidplugin;

import java.util.HashMap;
import java.util.Map;

public class NotificationIcons {

    private static Map<String, Integer> iconByPackage;

    static {
        iconByPackage = new HashMap<>();
        iconByPackage.put("com.tencent.mm", R.drawable.mm_notifybar);
        iconByPackage.put("com.tencent.mobileqq", R.drawable.qq_notifybar);
        iconByPackage.put("com.sina.weibo", R.drawable.weibo_notifybar);
        iconByPackage.put("com.baidu.netdisk", R.drawable.baiduyun_notifybar);
        iconByPackage.put("com.baidu.tieba", R.drawable.teiba_notifybar);
        iconByPackage.put("com.supercell.clashofclans", R.drawable.clashofclans_notifybar);
        iconByPackage.put("com.tencent.tmgp.cf", R.drawable.cf_notifybar);
        iconByPackage.put("com.immomo.momo", R.drawable.momo_notifybar);
        iconByPackage.put("com.facebook.katana", R.drawable.fb_notifybar);
    }

    /**
     * A null or unknown name finds no entry in the HashMap and gets
     * R.drawable.notification_default. A listed name returns its own drawable id, unboxed from the
     * Integer stored in the map.
     */
    public static int getNotificationIcon(String packageName) {
        Integer i = iconByPackage.get(packageName);
        if (i == null) {
            return R.drawable.notification_default;
        }
        return i;
    }

}
