// Stand-in for the PingStart ad SDK (its public API, named into package unnamed): full-screen ad
// callbacks.
package unnamed;

public interface VideoAdData {
    void onAdClicked();

    void onAdClosed();

    void onAdError(String error);
}
