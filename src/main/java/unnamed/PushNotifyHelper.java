/*
 * Decides whether the push notice is due by comparing a stamp saved at notify time with the config
 * file's latest time.
 */
package unnamed;

import com.dralerio.helper.Log;

public class PushNotifyHelper {

    public static boolean shouldNotify() {
        PushConfig config = PushConfig.getInstance();
        config.reloadIfChanged();
        PushConfig.NoticeConfig noticeConfig = config.getNotice();
        if (noticeConfig != null && noticeConfig.enabled) {
            long notifyTime = PrefsHelper.getPreferences(null).getLong("push_notify_timestamp", 0);
            long realTime = PushConfig.getLastModifiedTime();
            Log.d("PushManager", "notify " + notifyTime + "  real " + realTime);
            // For example, stamp 0 and file time 500 give true; after markNotified stores 500,
            // this stays false until the file's time moves past 500.
            return notifyTime < realTime;
        }
        return false;
    }

    public static void markNotified() {
        PushConfig.NoticeConfig noticeConfig = PushConfig.getInstance().getNotice();
        if (noticeConfig != null) {
            PrefsHelper.getPreferences(null).edit().putLong("push_notify_timestamp", PushConfig.getLastModifiedTime()).commit();
        }
    }
}
