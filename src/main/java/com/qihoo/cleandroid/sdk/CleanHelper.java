package com.qihoo.cleandroid.sdk;

import android.content.ContentValues;

import com.qihoo.cleandroid.sdk.i.processclear.ProcessClearWhitelistHelper;
import com.qihoo.magic.DockerApplication;

import unnamed.PluginDbHelper;

/**
 * Whitelist state of the copies, kept in the clean_flag column of the plugins table (1 = white).
 */
public class CleanHelper {

    public static void updateInnerWhiteListState(String packageName, int groupId, int flag) {
        ContentValues values = new ContentValues();
        values.put("clean_flag", flag);
        DockerApplication.getAppContext().getContentResolver().update(
                PluginDbHelper.PluginsContract.CONTENT_URI, values, "package_name=? AND groupid=?",
                new String[]{packageName, String.valueOf(groupId)});
    }

    /**
     * A new copy of an app that is on the default whitelist starts out whitelisted.
     */
    public static void addWhiteIfInDefault(String packageName, int userId) {
        if (ProcessClearWhitelistHelper.DEFAULT_WHITELIST.contains(packageName)) {
            updateInnerWhiteListState(packageName, userId, 1);
        }
    }
}
