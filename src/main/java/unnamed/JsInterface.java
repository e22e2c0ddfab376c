/*
 * Exposes methods to JavaScript in a WebView through @JavascriptInterface: the device model, the
 * host's version, supported ABIs, installed packages as JSON arrays, intent checks and launches,
 * and a small stored draw counter. Lookups that fail return empty or default values rather than
 * throwing back to the page. The counter and phone number are read from and written to the private
 * "userInfo" preferences opened in the constructor.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.dralerio.droidplugin.utils.PackageManagerWrapper;
import com.qihoo.magic.FeedbackActivity;

import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsInterface {
    Context context;
    private SharedPreferences prefs;
    /**
     * Upper bound for the stored draw count; setDrawLotteryTime folds and caps input so it never
     * exceeds 5.
     */
    private final int maxCount = 5;

    public JsInterface(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    @JavascriptInterface
    public String getModel() {
        return android.os.Build.MODEL;
    }

    @JavascriptInterface
    public String getInstalledPackages() {
        JSONArray jsonArray = new JSONArray();
        try {
            List<PackageInfo> applicationInfos = new PackageManagerWrapper(context).getInstalledPackages(0);
            for (PackageInfo info : applicationInfos) {
                jsonArray.put(info.packageName);
            }
        } catch (Exception e) {

        }
        return jsonArray.toString();
    }

    @JavascriptInterface
    public String getPackageInfo() {
        JSONArray jsonArray = new JSONArray();
        try {
            List<PackageInfo> applicationInfos = new PackageManagerWrapper(context).getInstalledPackages(0);
            for (PackageInfo info : applicationInfos) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("package", info.packageName);
                jsonObject.put("versionCode", info.versionCode);
                jsonArray.put(jsonObject);
            }
        } catch (Exception e) {

        }
        return jsonArray.toString();
    }

    @JavascriptInterface
    public String getSupportAbis() {
        // A set drops repeats between the legacy CPU_ABI fields and the per-bitness arrays, and
        // the order of the resulting JSON array is not defined; the arrays are read only above API
        // 21.
        HashSet<String> abis = new HashSet<>();
        abis.add(android.os.Build.CPU_ABI);
        abis.add(android.os.Build.CPU_ABI2);
        if (Build.VERSION.SDK_INT > 21) {
            for (String abi : Build.SUPPORTED_ABIS) {
                abis.add(abi);
            }

            for (String abi : Build.SUPPORTED_32_BIT_ABIS) {
                abis.add(abi);
            }

            for (String abi : Build.SUPPORTED_64_BIT_ABIS) {
                abis.add(abi);
            }
        }

        JSONArray jsonArray = new JSONArray();
        for (String abi : abis) {
            jsonArray.put(abi);
        }
        return jsonArray.toString();
    }

    @JavascriptInterface
    public int getVersionCode() {
        // Stays 0 if the host's own package info cannot be read.
        int code = 0;
        try {
            code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {

        }
        return code;
    }

    @JavascriptInterface
    public String getVersionName() {
        String name = "";
        try {
            name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {

        }
        return name;
    }

    @JavascriptInterface
    public boolean isExist(String str) {
        boolean result = false;
        if (!TextUtils.isEmpty(str)) {
            result = true;
            try {
                Intent intent = Intent.parseUri(str, Intent.URI_INTENT_SCHEME);
                ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
                if (info == null) {
                    return false;
                }
            } catch (URISyntaxException e) {
                return false;
            }

        }
        return result;
    }

    @JavascriptInterface
    public void openFeedBack() {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @JavascriptInterface
    public void openIntent(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                Intent intent = Intent.parseUri(str, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    @JavascriptInterface
    public String getDrawLotteryPhoneNumber() {
        String number = prefs.getString("number", "");
        return number;
    }

    @JavascriptInterface
    public String getDrawLotteryMID() {
        return DeviceIdUtil.getDeviceId(context);
    }

    @JavascriptInterface
    public int getDrawLotteryTime() {
        int count = prefs.getInt("count", 0);
        return count;
    }

    @JavascriptInterface
    public void setDrawLotteryTime(String count) {
        if (!TextUtils.isEmpty(count)) {
            int num;
            try {
                num = Integer.parseInt(count);
            } catch (NumberFormatException e) {
                return;
            }
            if (num > maxCount * 2) {
                num = num % (maxCount * 2);
            }
            if (num > maxCount) {
                num = maxCount;
            }
            prefs.edit().putInt("count", num).commit();
        }
    }
}
