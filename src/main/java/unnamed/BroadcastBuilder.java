package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Builds an in-process broadcast, received by the receivers that BroadcastUtils registers.
 */
public class BroadcastBuilder {
    private final Intent intent = new Intent();

    public BroadcastBuilder setAction(String action) {
        intent.setAction(action);
        return this;
    }

    public BroadcastBuilder putExtra(String key, int value) {
        intent.putExtra(key, value);
        return this;
    }

    public BroadcastBuilder putExtra(String key, String value) {
        intent.putExtra(key, value);
        return this;
    }

    public void send(Context context) {
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
