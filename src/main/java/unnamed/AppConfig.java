package unnamed;

import android.content.Context;

/**
 * Build settings: one debug flag, read under the names its callers use, and the channel.
 */
public class AppConfig {

    public static final boolean DEBUG = false;
    public static final boolean debug = DEBUG;
    public static final boolean debugEnabled = DEBUG;
    public static final boolean enabled = DEBUG;

    public static int getChannelCode(Context context) {
        return ChannelManager.getChannel(context);
    }

    public static int getChannelId(Context context) {
        return getChannelCode(context);
    }
}
