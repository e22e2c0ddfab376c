package com.qihoo.cleandroid.sdk.utils;

import android.content.Context;

import com.qihoo.cleandroid.sdk.ClearSDKException;

public class ClearSDKUtils {

    /**
     * Checks that the clear module can run with this context; it needs one to reach the system
     * services.
     */
    public static void getClearModulel(Context context) throws ClearSDKException {
        if (context == null) {
            throw new ClearSDKException("context is null");
        }
    }
}
