// Stand-in for the PingStart ad SDK (its public API, named into package unnamed): full-screen ad
// callbacks.
package unnamed;

public interface VideoAdData extends Ad2 {
    void onAdClicked();

    void onAdClosed();

    void onAdError(String error);

    // A click took the user away from the ad: it counts as closed.
    @Override
    default void onClosed() {
        onAdClosed();
    }

    // The listener has no screen of its own to close.
    @Override
    default void finish() {
    }
}
