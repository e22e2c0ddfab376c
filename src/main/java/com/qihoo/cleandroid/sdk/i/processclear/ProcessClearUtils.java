package com.qihoo.cleandroid.sdk.i.processclear;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;

public class ProcessClearUtils {

    /**
     * Whether an account of the app is signed in on the device; null when the app keeps no
     * accounts.
     */
    public static Boolean isLogin(Context context, String packageName) {
        AccountManager am = AccountManager.get(context);
        for (AuthenticatorDescription desc : am.getAuthenticatorTypes()) {
            if (packageName.equals(desc.packageName)) {
                return am.getAccountsByType(desc.type).length > 0;
            }
        }
        return null;
    }
}
