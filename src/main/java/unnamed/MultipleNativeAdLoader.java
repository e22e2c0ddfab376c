package unnamed;

import android.content.Context;
import android.view.View;

import java.util.List;
import java.util.Map;

final class MultipleNativeAdLoader extends NativeAdLoader implements AdProvider.Callback {
    private static final String TAG = MultipleNativeAdLoader.class.getSimpleName();

    private AdLoadListener listener;
    private AdProvider adProvider;
    private int maxAds;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            AdLog.logInfo(TAG, TAG + "Load ad TimeOut ");
            reportError(ErrorCode.ERROR_TIMEOUT.getCode());
        }
    };

    MultipleNativeAdLoader(Context context, List<String> adIds,
                           List<Integer> adTypes,
                           Map<String, Map<String, String>> extras,
                           int maxAds, AdLoadListener listener) {
        super(context, adIds, adTypes, extras);
        this.listener = listener;
        this.maxAds = maxAds;
    }


    public void bindView(AdMediaInfo adMediaInfo, View view) {
        if (adProvider != null) {
            adProvider.bindView(adMediaInfo, view);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (adProvider != null) {
            adProvider.destroy();
        }
    }

    @Override
    protected void loadAd() {
        try {
            String adId = adIds.get(index).split("#")[1];
            int adType = adTypes.get(index);
            AdLog.logInfo(TAG, " start loading " + adId);
            adProvider = AdProviderFactory.create(adId);
            adProvider.load(context, extras.get(adType + adId), maxAds, this);
            handler.postDelayed(timeoutRunnable, 30000L);
        } catch (Exception e) {
            AdLog.logInfo(TAG, "Load Multiple Natives ad exception: " + e.getMessage());
            reportError(ErrorCode.ERROR_CLASS_NOT_FOUND.getCode());
            ErrorReporter.getInstance().report(e);
        }
    }

    @Override
    protected void onLoadFailed(String msg) {
        listener.onAdError(msg);
    }

}
