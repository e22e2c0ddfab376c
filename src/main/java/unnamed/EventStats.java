/*
 * Wraps the QHStatAgent analytics SDK and the MSDocker plugin manager behind static helpers. Only
 * reportEvent and reportEventMap reach the SDK, both with the same upload level and sampling plan.
 * reportMultiple500mInstall and EventReporter send their events through those two.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.magic.DockerApplication;
import com.qihoo.msdocker.MSDocker;
import com.qihoo.sdk.report.QHStatAgent;

import java.util.HashMap;

public class EventStats {

    private static final String TAG = EventStats.class.getSimpleName();

    public static void logEventName(String name) {
    }

    public static void logDefault() {
    }

    public static void reportMultiple500mInstall(boolean isMutipleApp) {
        // Encodes the flag as the event count: 1 when true, 0 when false.
        reportEvent(DockerApplication.getAppContext(), "mutiple_500m_install", isMutipleApp ? 1 : 0);
    }

    public static void logCount(int count) {
    }

    public static void logKey(String key) {
    }

    public static void logValue(String value) {
    }

    public static void logTag(String tag) {
    }

    public static void logLabel(String label) {
    }

    public static void logName(String name) {
    }

    public static void logActivity(Activity a) {
    }

    public static void logOpen() {
    }

    public static void logClose() {
    }

    public static void logResume() {
    }

    public static void logPause() {
    }

    public static void logStart() {
    }

    public static void logStop() {
    }


    public static void logAction(String action) {
    }

    public static void logScreen(String screen) {
    }

    public static void logFlush() {
    }

    public static void logInit() {
    }

    public static void logCountValue(String prop, int value) {
    }

    public static void logSource(String source) {
    }

    public static void logTarget(String target) {
    }

    public static void logExtra(String extra) {
    }

    public static void logEnabled(boolean enabled) {
    }

    /**
     * 处理360的event事件
     *
     * @param intent 包含event intent
     * @return 是否处理360的event事件
     */
    public static boolean handle360Event(Intent intent) {
        return MSDocker.pluginManager().handle360OSEvent(intent);
    }

    public static void logReset() {
    }

    public static void reportEvent(Context mContext, String eventlabel, int count) {
        // The map argument is null, so only the label and the given count are recorded.
        QHStatAgent.onEvent(mContext, eventlabel, (HashMap) null, count,
                QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
    }

    public static void reportEventMap(Context mContext, String eventlabel, HashMap<String, String> map) {
        // Always reports a count of 1; the map carries the event parameters, as built by
        // EventReporter.reportWithParams.
        QHStatAgent.onEvent(mContext, eventlabel, map, 1,
                QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
    }
}
