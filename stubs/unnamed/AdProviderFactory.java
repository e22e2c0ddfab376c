// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): makes the
// AdProvider of an ad network. The stand-in carries no ad networks.
package unnamed;

final class AdProviderFactory {
    private AdProviderFactory() {
    }

    static AdProvider create(String adId) throws ClassNotFoundException {
        throw new ClassNotFoundException("No ad network " + adId);
    }
}
