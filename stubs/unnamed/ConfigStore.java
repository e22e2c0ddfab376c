// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): number
// settings, read from its settings.
package unnamed;

import android.text.TextUtils;

final class ConfigStore {
    private static final ConfigStore INSTANCE = new ConfigStore();

    enum Key {
        // How long, in ms, to follow an ad's redirects.
        TIME_V3_OFFER("time_v3_offer");

        private final String value;

        Key(String value) {
            this.value = value;
        }

        String getValue() {
            return value;
        }
    }

    static ConfigStore getInstance() {
        return INSTANCE;
    }

    long getLong(String key, long defValue) {
        String value = ConfigCenter.getInstance().get(key);
        return TextUtils.isEmpty(value) ? defValue : Long.parseLong(value);
    }
}
