package com.qihoo.cleandroid.sdk.i.whitelist;

/**
 * An installed app on the whitelist screen. flag is -1 while the app is not whitelisted.
 */
public class WhitelistInfo {
    public String packageName;

    public String desc;

    public int flag = -1;
}
