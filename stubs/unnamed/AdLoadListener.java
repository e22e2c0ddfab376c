// Stand-in for the PingStart ad SDK (its public API, named into package unnamed): native ad
// loader callbacks.
package unnamed;

public interface AdLoadListener {
    void onAdError(String error);

    void onAdClicked();
}
