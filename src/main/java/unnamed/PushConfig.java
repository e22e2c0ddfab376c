/*
 * Keeps the parsed contents of push_config.dat in memory, as a notice section and a promotion
 * section read from one JSON object. The singleton loads on first access. reloadIfChanged loads
 * again once the file's modified time passes the time saved after the last successful parse.
 * PushNotifier and PushNotifyHelper read the notice through getNotice.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dralerio.helper.Log;
import com.qihoo.magic.DockerApplication;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PushConfig {
    private static final String TAG = PushConfig.class.getSimpleName();
    /**
     * 单例实例
     */
    private static volatile PushConfig instance;
    /**
     * 本地数据最后一次加载时间的键
     */
    private static String lastLoadTimeKey = "LAST_LOAD_TIME";

    /**
     * 私有化构造函数
     */
    private PushConfig() {
        loadConfig();
    }

    /**
     * Double-checked locking; the volatile field makes the constructor's loaded state visible to
     * any thread that sees a non-null instance.
     */
    public static PushConfig getInstance() {
        if (instance == null) {
            synchronized (PushConfig.class) {
                if (instance == null) {
                    instance = new PushConfig();
                }
            }
        }
        return instance;
    }


    /**
     * Only loadConfig writes these. A section missing from the file leaves the previous value in
     * place, while a section that fails to parse replaces it with null.
     */
    private NoticeConfig notice;
    private PromotionConfig promotion;

    /**
     * 配置文件有变化时重新加载本地数据
     */
    public void reloadIfChanged() {
        //比较配置文件时间与最后加载时间
        long lastModifiedTime = FileUtils3.getModifiedTime(DockerApplication.getAppContext(), "push_config.dat");
        long lastLoadTime = DockerApplication.getAppContext().
                getSharedPreferences((String) null, Context.MODE_PRIVATE).getLong(lastLoadTimeKey, 0);
        // A stored time of 0 means no load has ever parsed, so any existing file is loaded. The
        // stored value is the larger of the modified and updated times, so the modified time must
        // pass both.
        if (lastModifiedTime > lastLoadTime) {
            // For example, with modified 100 and updated 200, 200 is saved; a new file modified at
            // 150 is then skipped and one modified at 250 is loaded.
            loadConfig();
        }
    }

    public NoticeConfig getNotice() {
        return notice;
    }

    /**
     * Returns the parsed object, or null when the file is empty, cannot be opened or read, or is
     * not valid JSON; each failure is caught and logged, and the stream is passed to closeQuietly
     * on every path.
     */
    private static JSONObject readConfigJson() {
        InputStream in = null;
        try {
            in = FileStreams.open("push_config.dat");
            String json = IoUtils.readString(in);
            if (!TextUtils.isEmpty(json)) {
                return new JSONObject(json);
            }
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            IoUtils.closeQuietly(in);
        }
        return null;
    }

    /**
     * 加载本地文件
     */
    private void loadConfig() {
        // A null result changes nothing and skips saveLoadTime, so reloadIfChanged tries again on
        // later calls while the file stays newer than the saved time.
        JSONObject json = readConfigJson();
        if (json != null) {
            JSONObject noticeJson = json.optJSONObject("notify");
            if (noticeJson != null) {
                notice = NoticeConfig.parse(noticeJson);
            }
            Log.d(TAG, "Notice: " + notice);

            JSONObject promotionJson = json.optJSONObject("promotion");
            if (promotionJson != null) {
                promotion = PromotionConfig.parse(promotionJson);
            }
            Log.d(TAG, "Promotion: " + promotion);
            // 保存最后一次加载时间
            saveLoadTime();
        }
    }

    /**
     * 保存最后加载时间
     */

    private void saveLoadTime() {
        SharedPreferences sp = DockerApplication.getAppContext().
                getSharedPreferences((String) null, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Stores the later of the file's two times rather than the current clock, so
        // reloadIfChanged compares file timestamps only with each other.
        edit.putLong(lastLoadTimeKey, getLastModifiedTime());
        edit.commit();
    }

    /**
     * 获取push配置文件两个时间中较新的一个
     *
     * @return 返回最新时间
     */

    public static long getLastModifiedTime() {
        // For example, modified 100 and updated 200 returns 200; PushNotifyHelper uses this same
        // value as its notify stamp.
        long lastTime = Math.max(FileUtils3.getModifiedTime(DockerApplication.getAppContext(), "push_config.dat"),
                FileUtils3.getUpdatedTime(DockerApplication.getAppContext(), "push_config.dat"));

        return lastTime;
    }

    public final static class NoticeConfig {

        public final boolean enabled;
        public final int type;
        public final String title;
        public final String content;
        public final String dest;
        public final String url;

        /**
         * enabled is required: a missing key throws and parse returns null. When it is true,
         * title, content, dest and url are required too, and type defaults to 0. When it is false,
         * type is -1 and the strings are null, so {"enabled":false} parses fine.
         */
        private NoticeConfig(JSONObject json) throws JSONException {
            this.enabled = json != null ? json.getBoolean("enabled") : false;

            this.type = this.enabled ? json.optInt("type", 0) : -1;
            this.title = this.enabled ? json.getString("title") : null;
            this.content = this.enabled ? json.getString("content") : null;
            this.dest = this.enabled ? json.getString("dest") : null;
            this.url = this.enabled ? json.getString("url") : null;

        }

        /**
         * Turns a JSONException into a null result with a warning; a null argument also gives
         * null.
         */
        private static NoticeConfig parse(JSONObject json) {
            if (json != null) {
                try {
                    return new NoticeConfig(json);
                } catch (JSONException e) {
                    Log.w(TAG, "PushNotify.parse failed!!!");
                }
            }
            return null;
        }

    }

    public final static class PromotionConfig {

        public final boolean enabled;
        public final int type;
        public final String title;
        public final String content;
        public final String dest;
        public final String url;
        public final String okText;
        public final String cancelText;

        private PromotionConfig(JSONObject json) throws JSONException {
            this.enabled = json != null ? json.getBoolean("enabled") : false;

            this.type = this.enabled ? json.optInt("type", 0) : -1;
            this.title = this.enabled ? json.getString("title") : null;
            this.content = this.enabled ? json.getString("content") : null;
            this.dest = this.enabled ? json.getString("dest") : null;
            this.url = this.enabled ? json.getString("url") : null;

            // Button labels are required when enabled; a disabled promotion falls back to "OK" and
            // "Cancel".
            this.okText = this.enabled ? json.getString("ok") : "OK";
            this.cancelText = this.enabled ? json.getString("cancel") : "Cancel";
        }

        private static PromotionConfig parse(JSONObject json) {
            if (json != null) {
                try {
                    return new PromotionConfig(json);
                } catch (JSONException e) {
                    Log.w(TAG, "PushNotify.parse failed!!!");
                }
            }
            return null;
        }

    }
}
