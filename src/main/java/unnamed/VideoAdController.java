package unnamed;

public final class VideoAdController extends BaseController<VideoAdData> {
    private static final String TAG = VideoAdController.class.getCanonicalName();
    private AdData2.AdInfo.AppAdInfo appAd;
    private AdData2.AdInfo.VideoAdInfo videoAd;
    // 1: app ad, 3: video ad
    private int adType;

    public void closeAd() {
        if (adType == 1) {
            handleClick(appAd);
        } else if (adType == 3) {
            openLandingPage(videoAd);
        }
    }

    public void finishAd() {
        if (ad != null) {
            ad.finish();
        }
    }

    public void onImpression() {
        if (adType == 1) {
            reportImpression(appAd);
        }

        if (adType == 3) {
            trackUrls(videoAd);
        }
    }
}
