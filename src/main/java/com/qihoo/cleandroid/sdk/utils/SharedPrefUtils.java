package com.qihoo.cleandroid.sdk.utils;

import android.content.Context;

public class SharedPrefUtils {

    private static final String PREFS_NAME = "clear_sdk";

    public static long getLong(Context context, String key, long defValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static void setLong(Context context, String key, long value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
