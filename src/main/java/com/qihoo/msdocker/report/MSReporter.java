package com.qihoo.msdocker.report;

import android.app.Activity;
import android.content.Context;

import com.qihoo.sdk.report.QHStatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The core's events, handed to the statistics agent.
 */
public final class MSReporter {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void onEvent(Context context, String eventId, String label, int count) {
        HashMap<String, String> attributes = new HashMap<String, String>();
        attributes.put("label", label);
        QHStatAgent.onEvent(context, eventId, attributes, count, QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        QHStatAgent.onEvent(context, eventId, new HashMap<String, String>(attributes), 1,
                QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
    }

    /**
     * A copy's screen comes to the front.
     */
    public static void onResume(Activity activity) {
        onEvent(appContext != null ? appContext : activity, "page_resume", activity.getComponentName().getClassName(), 1);
    }

    public static void onPause(Activity activity) {
        onEvent(appContext != null ? appContext : activity, "page_pause", activity.getComponentName().getClassName(), 1);
    }
}
