/*
 * Static helpers for the app's feedback and sharing screens: they start activities (the feedback
 * screen, a package's launcher activity, a Facebook page, a share target), query PackageManager
 * for share targets, and build and send a feedback report. sendFeedback gathers device fields and
 * the version of each installed plugin into one JSON string, signs it with HashUtils over the
 * project name, that string and a secret, and sends it with NetworkUtil2.httpGet to feedbackHost;
 * any failure reaches the caller unchecked. openFacebookPage relies on getFacebookUrl, so the
 * installed Facebook client decides between an app link and a web URL.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.qihoo.magic.DockerApplication;
import com.qihoo.magic.FeedbackActivity;
import com.qihoo.msdocker.MSDocker;

import java.io.BufferedReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class FeedbackHelper {

    /**
     * Read once from AppConfig.DEBUG; when true, sendFeedback logs its whole parameter map, which
     * includes the verify hash.
     */
    private static final boolean debugEnabled = AppConfig.DEBUG;
    private static final String logTag = FeedbackHelper.class.getSimpleName();

    /**
     * The feedback server, as host or host:port; a setting, so it can point elsewhere.
     */
    public static String feedbackHost = "feedback.example";

    private static String facebookPageId = "YOUR_FACEBOOK_PAGE_ID";
    /**
     * Built once when the class loads, so an assignment to facebookPageId made later would not
     * reach this URL.
     */
    private static String facebookPageUrl =
            "https://www.facebook.com/" + facebookPageId;

    /**
     * Empty body; calling it has no effect.
     */
    public static void init(Context context) {
    }

    /**
     * Reports whether the receiver class named below, in this app's own package, is an active
     * device admin; any Throwable, for example a missing policy service, yields false.
     */
    public static boolean isDeviceAdminActive() {
        boolean isAdminActive = false;
        try{
            DevicePolicyManager policyManager = (DevicePolicyManager) DockerApplication.getAppContext()
            .getSystemService(Context.DEVICE_POLICY_SERVICE);

            ComponentName componentName = new ComponentName(DockerApplication.getAppContext().getPackageName(),
            "com.qihoo.magic.guard.AppDeviceAdminReceiver");
            isAdminActive = policyManager.isAdminActive(componentName);
        }catch(Throwable e){

        }

        return isAdminActive;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context, start
     * the screen; openFeedbackScreen builds the same intent.
     */
    public static void openFeedbackActivity(Context context) {
        Intent i = new Intent(context, FeedbackActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Running means the plugin manager returns at least one process for pluginPkg; a null or empty
     * list counts as not running.
     */
    public static boolean isPluginRunning(String pluginPkg) {
        List<ActivityManager.RunningAppProcessInfo> infos = MSDocker.pluginManager()
.getRunningAppProcesses(pluginPkg, 0);
        if (infos != null && infos.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Flips the soft keyboard's visibility through InputMethodManager; no view or focus is passed
     * in.
     */
    public static void toggleKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Starts the first launcher activity of packageName; an unknown package only prints a stack
     * trace, and a package with no launcher activity starts nothing.
     */
    public static void launchPackageMainActivity(String packageName,
                                                 PackageManager packageManager, Context context) {
        PackageInfo pi = null;
        try {
            pi = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi != null) {
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(pi.packageName);
            // setPackage limits the match to that package's own launcher activities; only the
            // first result the query returns is used.
            List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(resolveIntent, 0);
            Iterator<ResolveInfo> resolveIterator = resolveInfoList.iterator();
            ResolveInfo resolveInfo = resolveIterator.hasNext() ? resolveIterator.next() : null;
            if (resolveInfo != null) {
                String pkgName = resolveInfo.activityInfo.packageName;
                String className = resolveInfo.activityInfo.name;

                // A fresh explicit intent names the resolved component, so no chooser appears.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName(pkgName, className);
                intent.setComponent(cn);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Tries com.facebook.katana, then com.facebook.lite, then a browser URL; an app that is
     * installed but disabled starts nothing and does not fall through to the next choice.
     */
    public static void openFacebookPage(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo("com.facebook.katana", 0);
            if (info.enabled) {
                Intent fbIntent = new Intent(Intent.ACTION_VIEW);
                fbIntent.setData(Uri.parse(getFacebookUrl(context)));
                context.startActivity(fbIntent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            try {
                ApplicationInfo info = pm.getApplicationInfo("com.facebook.lite", 0);
                if (info.enabled) {
                    Intent fbIntent = new Intent(Intent.ACTION_VIEW);
                    // Here katana is absent, so getFacebookUrl's own lookup fails and it returns
                    // the web URL facebookPageUrl for the lite app.
                    fbIntent.setData(Uri.parse(getFacebookUrl(context)));
                    context.startActivity(fbIntent);
                }
            } catch (PackageManager.NameNotFoundException e1) {
                // The browser fallback uses the "BelvaTia-" plus page id path, not facebookPageUrl.
                Intent fbIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "https://www.facebook.com/BelvaTia-" + facebookPageId + "/"));
                context.startActivity(fbIntent);
            }
        }
    }

    /**
     * Same intent and flag as openFeedbackActivity.
     */
    public static void openFeedbackScreen(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 第三方分享
     * @param context  上下文
     * @param subject   分享主题
     * @param uri 分享文件的路径
     */
    public static void shareWithIntent(Context context, String subject, Uri uri, Intent intent) {
        // Turns the caller's intent into a SEND with the URI as stream and subject as text; any
        // package or component already set on it is kept, so it can target one app.
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, subject);
        intent.setType("*/*");//此处可发送多种文件
        context.startActivity(intent);
    }

    public static List<ResolveInfo> getShareTargets(Context context) {
        List<ResolveInfo> shareResolveInfoLists = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("image/*");
        PackageManager pm = context.getPackageManager();

        for (int i = 0; i < shareTargetPackages.size(); i += 1) {
            // One intent is reused, so each query matches only the package set on this pass.
            intent.setPackage(shareTargetPackages.get(i));
            List<ResolveInfo> appInfoLists = pm.queryIntentActivities(intent, 0);
            shareResolveInfoLists.addAll(appInfoLists);
        }

        // get other share target ResolveInfo
        intent.setPackage(null);
        // With the package cleared, the query covers every app.
        List<ResolveInfo> appInfoLists = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : appInfoLists) {
            if (shareTargetPackages.contains(resolveInfo.activityInfo.packageName)) continue;
            shareResolveInfoLists.add(resolveInfo);
        }
        return shareResolveInfoLists;
    }

    /**
     * Preferred packages for getShareTargets, in the order their entries are listed first; filled
     * by an instance initializer of an anonymous ArrayList subclass.
     */
    private static final List<String> shareTargetPackages = new ArrayList<String>() {
        {
            add("com.whatsapp");
            add("com.facebook.katana");
        }
    };

    public static Bitmap getDrawableBitmap(Context context, int applicationDrawable) {
        // Resource id 0 means no drawable, so null is returned before any resource lookup.
        if (applicationDrawable == 0) return null;
        Drawable applicationIconDrawable = context.getResources().getDrawable(applicationDrawable);
        return ViewUtils.drawableToBitmap(applicationIconDrawable);
    }

    /**
     * The loop does not stop at the first match, so with several matching entries the last key in
     * HashMap iteration order is returned; no match gives null.
     */
    public static String findKeyByValue(HashMap<String, String> map, String value) {
        String key = null;

        // Iterate through all keys and compare the value against the value of
        // the current key.
        for (String currentKey : map.keySet()) {
            if (!map.get(currentKey).equals(value)) {
                continue;
            }
            key = currentKey;
        }
        return key;
    }

    /**
     * Collects trimmed lines until end of stream or the first empty line, since TextUtils.isEmpty
     * is true for both null and ""; for "a\n b \n\nc" the result is [a, b]. A line of spaces is
     * kept as "".
     */
    public static List<String> readLines(Reader reader) {
        List<String> list = new ArrayList<>();
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(reader, 1024);
            String packageName = null;
            while (!TextUtils.isEmpty(packageName = bf.readLine())) {
                list.add(packageName.trim());
                Log.d(logTag, "get config: " + packageName);
            }
        } catch (Exception e) {
            Log.e(logTag, "read config file failed", e);
            // A read error drops any lines already read, so the caller gets an empty list rather
            // than a partial one.
            list = new ArrayList<>(0);
        } finally {
            try {
                // Closing the BufferedReader also closes the caller's reader; an error while
                // closing is ignored.
                if (bf != null) bf.close();
            } catch (Exception e) {
            }
        }
        if (list.size() <= 0) {
            list = new ArrayList<>(0);
        }
        return list;
    }

    public static String getFacebookUrl(Context context) {
        PackageManager pm = context.getPackageManager();
        String facebookUrl;
        try {
            PackageInfo info = pm.getPackageInfo("com.facebook.katana", 0);
            int versionCode = info.versionCode;
            facebookUrl = "fb://page/" + facebookPageId;
        } catch (PackageManager.NameNotFoundException e) {
            facebookUrl = facebookPageUrl; //normal web url
        }
        return facebookUrl;
    }

    /**
     * Strips the 8-character "package:" prefix: "package:com.example.app" gives "com.example.app";
     * a null intent, no data, another scheme or a bare "package:" gives null.
     */
    public static final String getPackageFromIntent(Intent intent) {
        String packageName = null;
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String uriStr = uri.toString();
                if (uriStr.startsWith("package:") && uriStr.length() > 8) {
                    packageName = uriStr.substring(8);
                }
            }
        }
        return packageName;
    }

    /**
     * Sends one feedback report; product goes out as umsg and category as contact, beside the JSON
     * content.
     */
    public static void sendFeedback(Context context, String product, String category, String issue){
        try {
            final String host = feedbackHost;
            final String project = "/care/upload";
            final String projectName = "BelvaTia_64Bit";
            final String secret = "YOUR_FEEDBACK_SECRET";

            String url = String.format("http://%s%s", host, project);
            Map<String, String> params = new HashMap<String, String>();

            JSONObject json = new JSONObject();
            json.put("content", issue);
            json.put("model", Build.MODEL);
            json.put("app_version", "1.0.3");
            json.put("app_build", "1022");
            JSONObject jsonObject = new JSONObject();
            // Plugins from every group go into one JSON object keyed by package name; a package in
            // several groups is recorded once, with the versionName of the first entry met.
            Map<Integer, Set<UserPluginHelper.PluginEntry>> entries = UserPluginHelper.getInstalledPluginGroups(context);
            for (Map.Entry<Integer, Set<UserPluginHelper.PluginEntry>> entry : entries.entrySet()) {
                Set<UserPluginHelper.PluginEntry> value = entry.getValue();
                for (UserPluginHelper.PluginEntry userPluginEntry : value) {
                    if (jsonObject.opt(userPluginEntry.packageInfo.packageName) == null) {
                        jsonObject.put(userPluginEntry.packageInfo.packageName, userPluginEntry.packageInfo.versionName);
                    } // skip duplicate packages
                }
            }
            // plugins_info is nested as a JSON string, not as an object, inside the outer JSON.
            json.put("plugins_info", jsonObject.toString());
            // detail and the content parameter come from toString on the same unchanged object, so
            // the verify hash covers exactly the content that is sent.
            final String detail = json.toString();

            params.put("content", json.toString());
            params.put("project", projectName);
            params.put("tag", "feedback");
            // verify hashes projectName, detail and secret joined with no separator.
            params.put("verify", HashUtils.hash(
                    projectName +
                    detail +
                    secret));
            params.put("sys", Build.VERSION.RELEASE);
            params.put("umsg", product);
            params.put("contact", category);

            if (debugEnabled) Log.d(logTag, params.toString());

            // parseError turns the response into an Exception, or null when it carries no error.
            Exception exception = ApiResponseException.parseError(
                    NetworkUtil2.httpGet(context, url, params, "UTF-8", null));

            if (exception != null)
                throw exception;
        } catch (Throwable e) {
            // Every Throwable, including the one thrown just above, leaves through rethrow
            // unchanged and unwrapped.
            throw rethrow(e);
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased and T is inferred as RuntimeException at the call site, so a
        // checked throwable passes the compiler; the method never returns normally, and its return
        // type exists only so callers can write throw rethrow(e).
        throw (T) thrown;
    }
}
