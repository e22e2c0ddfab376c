/*
 * Loads a list of package names from white_list.conf once per process and returns it through
 * getApps. The instance is built under the class lock, and a missing, empty or unparsable file
 * leaves the list empty.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WhiteList {

    /**
     * Log entries from this class carry the SurveyConfig tag.
     */
    private static final String logTag = SurveyConfig.class.getSimpleName();

    private static WhiteList instance;

    private ArrayList<String> apps = new ArrayList<String>();

    public static WhiteList getInstance() {
        synchronized (WhiteList.class) {
            if (instance == null) instance = new WhiteList();
        }
        return instance;
    }

    private WhiteList() {
        loadApps();
    }

    private void loadApps() {
        JSONObject conf = readConfigJson();
        if (conf == null) return;

        // Expects an "apps" array; if the value is missing or is not an array, nothing is added.
        // Each entry is added through optString, so non-string entries become text.
        JSONArray apps = conf.optJSONArray("apps");
        if (apps != null) {
            for (int i=0; i<apps.length(); i++) {
                String pkg = apps.optString(i);
                this.apps.add(pkg);
            }
        }
    }

    private static JSONObject readConfigJson() {
        InputStream is = null;

        try {
            is = FileStreams.open("white_list.conf");
            String json = IoUtils.readString(is);
            if (TextUtils.isEmpty(json)) return null;
            return new JSONObject(json);
        } catch (Throwable e) {
            if (AppConfig.enabled) {
                Log.e(logTag, e.getMessage(), e);
            }
            return null;
        } finally {
            IoUtils.closeQuietly(is);
        }
    }

    public ArrayList<String> getApps() {
        // Returns the stored list itself, so a caller's changes are seen by every later caller.
        return apps;
    }
}
