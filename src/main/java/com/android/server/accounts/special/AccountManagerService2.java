package com.android.server.accounts.special;

import android.accounts.Account;

import com.qihoo.msdocker.MSDocker;

/**
 * The core's accounts service of one user of the copies: the accounts there are the device's
 * accounts whose authenticator is one of this user's copies.
 */
public class AccountManagerService2 {
    private final int userId;

    public AccountManagerService2(int userId) {
        this.userId = userId;
    }

    /**
     * The accounts that the package sees: every account of this user's copies.
     */
    public Account[] getAccountsForPackage(String packageName, int uid, String opPackageName) {
        return MSDocker.pluginManager().getAccountInfo(userId);
    }
}
