// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): names of its
// stored values.
package unnamed;

final class PrefConstants {
    private PrefConstants() {
    }

    enum Key {
        // The packages of the apps whose ads were shown, each followed by a separator.
        KEY_SHOWED_ADS("showed_ads");

        private final String value;

        Key(String value) {
            this.value = value;
        }

        String getValue() {
            return value;
        }
    }
}
