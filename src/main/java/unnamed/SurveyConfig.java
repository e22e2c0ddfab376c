package unnamed;

import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyConfig {

    private static final String logTag = SurveyConfig.class.getSimpleName();

    private static SurveyConfig instance;

    /**
     * The class lock ensures the config file is read at most once per process.
     */
    public static SurveyConfig getInstance() {
        synchronized (SurveyConfig.class) {
            if (instance == null)
                instance = new SurveyConfig();
        }
        return instance;
    }

    private String hindiUrl;
    private String enUrl;

    private SurveyConfig() {
        loadConfig();
    }

    /**
     * If the config file is missing or unreadable, both URLs stay null. If only hindi_url is
     * missing, enUrl has already been set and is kept.
     */
    private void loadConfig() {
        JSONObject conf = readConfigJson();
        if (conf == null) return;

        try {
            this.enUrl = conf.getString("en_url");
            this.hindiUrl = conf.getString("hindi_url");
        } catch (JSONException e) {
            if (AppConfig.enabled) {
                Log.w(logTag, "parse survey info failed!!!");
            }
        }
    }
    
    /**
     * Returns null for an empty file or for any read or parse error. The stream is closed on every
     * path.
     */
    private static JSONObject readConfigJson() {
        InputStream is = null;

        try {
            is = FileStreams.open("survey_config.conf");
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

    /**
     * May be null when the config could not be loaded.
     */
    public String getEnUrl() {
        return enUrl;
    }
}
