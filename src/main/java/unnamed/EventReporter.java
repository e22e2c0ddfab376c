/*
 * Sends each analytics event to two sinks, EventStats and FirebaseHelper, and tracks the
 * previously seen version in a preference whose value gains a trailing "-4" once it has been read.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qihoo.magic.DockerApplication;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 事件上传
 */

public class EventReporter {
    /**
     * The event goes out with a count of 1 and no parameters.
     */
    public static void report(String id) {
        EventStats.reportEvent(DockerApplication.getAppContext(), id, 1);
        FirebaseHelper.logEventWithoutParams(id);

    }

    /**
     * Params are key-value pairs, e.g. ("from","menu","n","2") gives {from=menu, n=2}; an odd
     * count drops the event entirely, and a repeated key keeps its last value in the map.
     */
    public static void reportWithParams(String id, String... params) {
        if (params.length % 2 != 0) {
            return;
        }
        JSONObject json = new JSONObject();
        HashMap<String, String> kvMap = new HashMap<>();
        try {
            int i = 0;
            while (i < params.length) {
                json.put(params[i], params[i + 1]);
                kvMap.put(params[i], params[i + 1]);
                i = i + 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventStats.reportEventMap(DockerApplication.getAppContext(), id, kvMap);
        FirebaseHelper.logEventWithParams(id, params);
    }

    /**
     * Returns the part before the trailing "-4". A missing entry is written as "0-4" and yields
     * "0". "7-4" yields "7". "7" yields "7" and is rewritten as "7-4", so later calls keep
     * returning "7". A stored "4" throws on split[-1], which is caught, so it yields "0".
     */
    public static String getLastVersion() {
        String version = "0";
        try {
            SharedPreferences shared = PrefsHelper.getPreferences("last_version");
            String localVersion = shared.getString("last_version", "");
            String[] split;
            String cur;
            String last;
            if (TextUtils.isEmpty(localVersion)) {
                shared.edit().putString("last_version", "0-4").commit();
            } else {
                split = localVersion.split("-");
                last = split[split.length - 1];
                if (last.equals("4")) {
                    version = split[split.length - 2];
                } else {
                    version = last;
                    cur = localVersion + "-4";
                    shared.edit().putString("last_version", cur).commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

}
