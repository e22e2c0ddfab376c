// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): hears what
// becomes of a rewarded video ad.
package unnamed;

interface AdListener2 {
    void onAdLoaded();

    void onAdError(String error);

    void onAdClosed();

    // The ad was left and another is being loaded.
    void onAdReset();

    void onVolumeChanged(TaggedValue volume);

    void onRedirectFinished();
}
