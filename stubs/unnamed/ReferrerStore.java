// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): the install
// referrer kept for each advertised app, stored with its settings.
package unnamed;

final class ReferrerStore {
    private static final ReferrerStore INSTANCE = new ReferrerStore();
    private static final String PREFIX = "referrer_";

    static ReferrerStore getInstance() {
        return INSTANCE;
    }

    String getReferrer(String pkg) {
        return ConfigCenter.getInstance().get(PREFIX + pkg);
    }

    void putReferrer(String pkg, String referrer) {
        ConfigCenter.getInstance().put(PREFIX + pkg, referrer);
    }

    void removeReferrer(String pkg) {
        ConfigCenter.getInstance().put(PREFIX + pkg, "");
    }
}
