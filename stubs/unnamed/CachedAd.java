// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): a rewarded
// video ad from the ad server, and whether its video is saved on the device. The stand-in asks no
// server, so none is ever made.
package unnamed;

final class CachedAd {
    private String packageName;
    private AdData2.AdInfo.VideoAdInfo videoAd;
    private boolean cached;

    String getPackageName() {
        return packageName;
    }

    AdData2.AdInfo.VideoAdInfo getVideoAd() {
        return videoAd;
    }

    void setCached(boolean cached) {
        this.cached = cached;
    }
}
