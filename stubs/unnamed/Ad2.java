// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): an ad that a
// controller acts for.
package unnamed;

interface Ad2 {
    // The ad was closed, as a click took the user away from it.
    void onClosed();

    // Closes the ad's screen.
    void finish();
}
