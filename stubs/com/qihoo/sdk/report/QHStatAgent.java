// Stand-in for the 360 statistics SDK (com.qihoo.sdk.report): events are written to the device log
// instead of being uploaded.
package com.qihoo.sdk.report;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public final class QHStatAgent {
    private QHStatAgent() {
    }

    /**
     * How urgently an event is uploaded.
     */
    public enum DataUploadLevel {
        L5
    }

    /**
     * Which share of users report an event.
     */
    public enum SamplingPlan {
        B
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> attributes, int count,
            DataUploadLevel level, SamplingPlan plan) {
        Log.d("QHStatAgent", eventId + " " + attributes + " x" + count);
    }
}
