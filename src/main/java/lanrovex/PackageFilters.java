/*
 * Holds fixed sets of package names, a class name and intent actions, plus three checks against
 * them. isWhitelistedProcess tests the current process name from DockerClient against gamePackages
 * unless bypassFilter is set, isChatApp tests a package against chatPackages except in
 * DockerConfig debug mode, and isC2dmIntent tests an intent's action. Each set is a mutable
 * HashSet filled by an anonymous subclass initializer when the class loads, so code elsewhere can
 * still add or remove entries at runtime.
 */
package lanrovex;

import android.content.Intent;

import com.dralerio.droidplugin.DockerConfig;
import com.dralerio.droidplugin.client.DockerClient;

import java.util.HashSet;
import java.util.Set;

public final class PackageFilters {

    /**
     * Global override read only by isWhitelistedProcess; while true, every process counts as
     * whitelisted regardless of its name.
     */
    public static boolean bypassFilter = false;

    public static boolean isWhitelistedProcess() {
        if (bypassFilter) {
            return true;
        }
        // Exact string match: a process named com.lm.tthb matches, but com.lm.tthb:remote does
        // not, and a null process name yields false.
        return gamePackages.contains(DockerClient.getProcessName());
    }

    /**
     * Holds a fully qualified class name rather than a package name, unlike the sets around it.
     */
    public static final Set<String> stubAppPackages = new HashSet<String>() {
        {
            add("com.qihoo.util.StubApp");
        }
    };

    /**
     * Names compared by isWhitelistedProcess against the current process name, so each entry
     * matches only a process running under exactly that name.
     */
    public static final Set<String> gamePackages = new HashSet<String>() {
        {
            add("com.taobao.qianniu");
            add("com.eg.android.AlipayGphone");
            add("com.lm.tthb");
            add("com.lm.happyrp");
            add("com.imohoo.shanpao");
            add("cn.migu.miguhui");
            add("com.fanli.android.apps");
            add("com.tencent.tmgp.sgame");
        }
    };

    /**
     * Same four actions as packageEventActions, but a separate object, so adding to one set does
     * not change the other.
     */
    public static final Set<String> packageBroadcastActions = new HashSet<String>() {
        {
            add("android.intent.action.PACKAGE_ADDED");
            add("android.intent.action.PACKAGE_REMOVED");
            add("android.intent.action.PACKAGE_FIRST_LAUNCH");
            add("android.intent.action.PROXY_CHANGE");
        }
    };

    /**
     * Action set consulted by isC2dmIntent.
     */
    public static final Set<String> c2dmActions = new HashSet<String>() {
        {
            add("com.google.android.c2dm.intent.RECEIVE");
        }
    };

    public static boolean isC2dmIntent(Intent intent){
        // A null action yields false because HashSet accepts null lookups; a null intent throws
        // NullPointerException.
        return c2dmActions.contains(intent.getAction());
    }

    /**
     * Package names for isChatApp; jp.naver.line.android and com.whatsapp also appear in
     * appStorePackages, so the sets are not mutually exclusive.
     */
    public static final Set<String> chatPackages = new HashSet<String>() {
        {
            add("com.tencent.mobileqq");
            add("com.tencent.mm");
            add("com.immomo.momo");
            add("com.tencent.qqlite");
            add("com.whatsapp");
            add("com.facebook.katana");
            add("com.tencent.minihd.qq");
            add("jp.naver.line.android");
            add("com.alibaba.android.rimet");
            add("com.tencent.mobileqqi");
            add("com.xiaomi.shop");
        }
    };

    public static boolean isChatApp(String pkg) {
        // With debugMode on, every package is reported as non-chat; otherwise this is a plain
        // exact-match lookup, where null yields false.
        return DockerConfig.debugMode ? false : chatPackages.contains(pkg);
    }

    /**
     * Game-service package names, with no check method in this class.
     */
    public static final Set<String> gameServicePackages = new HashSet<String>() {
        {
            add("com.meizu.gamecenter.service");
            add("com.xiaomi.gamecenter.sdk.service");
            add("com.huawei.gamebox");
        }
    };

    /**
     * Its only entry, com.tencent.mobileqq, is also in chatPackages.
     */
    public static final Set<String> qqPackages = new HashSet<String>() {
        {
            add("com.tencent.mobileqq");
        }
    };

    /**
     * Twelve service package names, merged with googlePlayPackages into googleAllPackages.
     */
    public static final Set<String> googleServicePackages = new HashSet<String>() {
        {
            add("com.google.android.gsf");
            add("com.google.android.gms");
            add("com.google.android.gsf.login");
            add("com.google.android.backuptransport");
            add("com.google.android.backup");
            add("com.google.android.configupdater");
            add("com.google.android.syncadapters.contacts");
            add("com.google.android.feedback");
            add("com.google.android.onetimeinitializer");
            add("com.google.android.partnersetup");
            add("com.google.android.setupwizard");
            add("com.google.android.syncadapters.calendar");
        }
    };

    /**
     * Four store and companion package names, merged with googleServicePackages into
     * googleAllPackages.
     */
    public static final Set<String> googlePlayPackages = new HashSet<String>() {
        {
            add("com.android.vending");
            add("com.google.android.play.games");
            add("com.google.android.wearable.app");
            add("com.google.android.wearable.app.cn");
        }
    };
    /**
     * Copied once at class load into 16 names, since the two source sets do not overlap; this
     * works only because static initializers run in textual order and both sources appear above,
     * and later changes to either source are not reflected here.
     */
    public static final Set<String> googleAllPackages = new HashSet<String>() {
        {
            addAll(PackageFilters.googlePlayPackages);
            addAll(PackageFilters.googleServicePackages);
        }
    };

    /**
     * Single entry that is not part of googleAllPackages.
     */
    public static final Set<String> googleUidPackages = new HashSet<String>() {
        {
            add("com.google.uid.shared");
        }
    };

    /**
     * Store-related package names; some entries, such as com.whatsapp, also appear in
     * chatPackages.
     */
    public static final Set<String> appStorePackages = new HashSet<String>() {
        {
            add("com.dewmobile.kuaiya");
            add("com.qihoo.appstore");
            add("com.feiniu.market");
            add("com.hcg.cok.ewan");
            add("jp.naver.line.android");
            add("com.whatsapp");
            add("com.ea.gp.fifamobile");
        }
    };

    /**
     * Duplicate contents of packageBroadcastActions, kept as a separate set.
     */
    public static final Set<String> packageEventActions = new HashSet<String>() {
        {
            add("android.intent.action.PACKAGE_ADDED");
            add("android.intent.action.PACKAGE_REMOVED");
            add("android.intent.action.PACKAGE_FIRST_LAUNCH");
            add("android.intent.action.PROXY_CHANGE");
        }
    };

    /**
     * Holds the single media scanner scan-file action.
     */
    public static final Set<String> mediaScanActions = new HashSet<String>() {
        {
            add("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        }
    };
}
