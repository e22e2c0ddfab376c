package unnamed;

import android.view.View;

import com.duapps.ad.DuNativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.inmobi.ads.InMobiNative;

/**
 * One native ad as SimpleAdManager received it from a network: its texts and image URLs, the place
 * it was requested for, and the network's own ad object, which the built view is handed to.
 */
public class AdData {
    /**
     * A network's native ad that tracks the view itself and opens its landing page on a click.
     */
    public interface NativeAd {
        void registerViewForInteraction(View view);

        void reportAdClickAndOpenLandingPage();
    }

    /**
     * Binds a network's ad content onto the built view.
     */
    public interface AdBinder {
        void bindView(Object adContent, View view);
    }

    public int mid;
    public int configId;
    public String iconUrl;
    public String imageUrl;
    public String title;
    public String description;
    public String callToAction;

    public DuNativeAd duNativeAd;
    public InMobiNative inMobiNative;
    public NativeAppInstallAdView appInstallAdView;
    public NativeAd nativeAd;
    public AdBinder adBinder;
    public Object adContent;
}
