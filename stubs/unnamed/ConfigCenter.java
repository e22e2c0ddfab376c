// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): the SDK's
// settings, kept in shared preferences.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

final class ConfigCenter {
    private static final ConfigCenter INSTANCE = new ConfigCenter();

    private SharedPreferences prefs;

    enum ConfigKey {
        PROXY_CONTROL("proxy_control"),
        USER_INFO_CHANNEL_ID("channel_id"),
        USER_INFO_GAID("gaid"),
        USER_INFO_UA("user_agent"),
        USER_INFO_PUBLISHER_ID("publisher_id"),
        USER_INFO_ANDROID_ID("android_id"),
        USER_INFO_UUID("uuid");

        private final String key;

        ConfigKey(String key) {
            this.key = key;
        }

        String getKey() {
            return key;
        }
    }

    static ConfigCenter getInstance() {
        return INSTANCE;
    }

    synchronized void init(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("pingstart_config", Context.MODE_PRIVATE);
        }
    }

    // Reads and writes before init use the context SdkEnvironment holds.
    String get(String key) {
        init(SdkEnvironment.getContext());
        return prefs.getString(key, "");
    }

    void put(String key, String value) {
        init(SdkEnvironment.getContext());
        prefs.edit().putString(key, value).apply();
    }
}
