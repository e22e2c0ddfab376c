// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): its stored
// values, kept with its settings.
package unnamed;

final class PrefStore {
    private static final PrefStore INSTANCE = new PrefStore();

    static PrefStore getInstance() {
        return INSTANCE;
    }

    String getString(String key) {
        return ConfigCenter.getInstance().get(key);
    }

    void putString(String key, String value) {
        ConfigCenter.getInstance().put(key, value);
    }
}
