package unnamed;

import java.util.List;

public class NativeAdController extends AdActionHandler<NativeAdData> {
    private List<AdData2.AdInfo> ads;

    public void clickAd(int index) {
        if (index < 0 || ads == null || index >= ads.size()) {
            return;
        }
        handleClick(ads.get(index).getAppAd());
    }

    public void closeAd() {
        if (ad != null) {
            ad.finish();
        }
    }

    public void reportImpression(int index) {
        if (index < 0 || ads == null || index >= ads.size()) {
            return;
        }
        trackUrls(ads.get(index).getAppAd());
    }
}
