package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pingstart.adsdk.PingStartBrowser;
import com.pingstart.adsdk.service.OptimizeService;

import java.lang.ref.WeakReference;

public abstract class AdActionHandler<T extends Ad2> {
    protected Context context;
    protected T ad;


    protected void notifyAdClosed() {
        if (ad != null) {
            ad.onClosed();
        }
    }

    void handleClick(AdData2.AdInfo.AppAdInfo adInfo) {
        if (adInfo.getLinkType() == 1) {
            handleDownload(context, adInfo);
            followRedirect(context, adInfo);
        } else {
            UrlLauncher.openUrlSafely(context, adInfo.getLinkUrl());
            notifyAdClosed();
            AdLog.logVerbose("PingStart", "openBrowser");
        }
        TrackingUtils.track(context, adInfo.getClickTrackingUrls());
    }

    void openLandingPage(AdData2.AdInfo.VideoAdInfo videoAd) {
        if (videoAd.isTrackingEnabled()) {
            TrackingUtils.track(context, videoAd.getClickTrackingUrls());
        }
        String url = videoAd.getLandingUrl();

        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(context, PingStartBrowser.class);
                intent.putExtra("extra_url", url);
                context.startActivity(intent);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    private void handleDownload(Context context, AdData2.AdInfo.AppAdInfo adInfo) {
        final boolean hasWriteStoragePermission = PermissionUtils.hasPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AdLog.logVerbose("lclclc", "permission-->" + hasWriteStoragePermission + "-- geturl-->" + adInfo.getDownloadUrl());
        /**if can download in the background*/
        if (!TextUtils.isEmpty(adInfo.getDownloadUrl()) && hasWriteStoragePermission) {
            if (PermissionHelper.isNetworkAvailable(context)) {
                AdLog.logVerbose("lclclc", "install_from_server");
                downloadInBackground(context, adInfo);
            } else {
                Toast.makeText(context, "Please check your connection and try again.", Toast.LENGTH_SHORT).show();
            }
        } else {
            AdLog.logVerbose("lclclc", adInfo.getPackageName());
            installApk(context, adInfo.getPackageName());
            notifyAdClosed();
        }
    }

    private void installApk(Context context, String packageName) {
        UrlLauncher.openUrl(context, UrlUtils.buildMarketUrl(packageName));
    }

    private void downloadInBackground(Context context, AdData2.AdInfo.AppAdInfo adInfo) {
        startOptimizeService(context, adInfo);
    }

    private void startOptimizeService(Context context, AdData2.AdInfo.AppAdInfo adInfo) {
        Intent optimizeIntent = new Intent(context, OptimizeService.class);
        optimizeIntent.setAction("action_start_apk");
        optimizeIntent.putExtra("pkg",
                adInfo.getPackageName());
        optimizeIntent.putExtra("title",
                adInfo.getTitle());
        optimizeIntent.putExtra("url",
                adInfo.getDownloadUrl());
        context.startService(optimizeIntent);
        finishAd();
    }

    void reportImpression(AdData2.AdInfo.AppAdInfo adInfo) {
        if (adInfo == null) {
            Log.e("PingStart", "failed to report the impression: ad == null");
        } else {
            trackUrls(adInfo);
            String records = PrefStore.getInstance().getString(PrefConstants.Key.KEY_SHOWED_ADS.getValue());

            PrefStore.getInstance().putString(PrefConstants.Key.KEY_SHOWED_ADS.getValue(), records +
                    adInfo.getPackageName() + AdConstants.SEPARATOR_SHOWED_APP_PKGS.getValue());
            AdLog.logVerbose("PingStart", "impressReportAndPkgRecord");
        }
    }

    protected void trackUrls(AdMediaInfo mediaInfo) {
        String[] urls = null;
        if (mediaInfo instanceof AdData2.AdInfo.AppAdInfo) {
            urls = ((AdData2.AdInfo.AppAdInfo) mediaInfo).getImpressionUrls();
        }
        if (mediaInfo instanceof AdData2.AdInfo.VideoAdInfo) {
            urls = ((AdData2.AdInfo.VideoAdInfo) mediaInfo).getImpressionUrls();
        }
        TrackingUtils.track(context, urls);
    }

    private void followRedirect(Context context, AdData2.AdInfo.AppAdInfo adInfo) {
        if (UrlUtils.isMarketLink(adInfo.getLinkUrl())) {
            closeAd();
        } else {
            if (context != null) {
                RedirectLoaderLite.getInstance(context).load(adInfo.getLinkUrl(),
                        new RedirectCallback(this, context),
                        ConfigStore.getInstance().getLong(ConfigStore.Key.TIME_V3_OFFER.getValue(), 180000));
                AdLog.logVerbose("PingStart", "doRedirect");
            }
        }
    }

    private void closeAd() {
        finishAd();
    }

    private void finishAd() {
        notifyAdClosed();
    }

    static class RedirectCallback implements RedirectListener {
        private WeakReference<AdActionHandler> controllerRef;
        private Context appContext;

        RedirectCallback(AdActionHandler controller, Context context) {
            controllerRef = new WeakReference<>(controller);
            appContext = context;
        }

        @Override
        public void onResult(int code, String url, String md5) {
            AdActionHandler controller = controllerRef.get();
            if (controller == null) {
                return;
            }

            // 0 means the redirect succeeded
            if (code != 0) {
                return;
            }
            Uri uri = Uri.parse(url);
            String info = uri.getEncodedQuery();

            AdLog.logVerbose("PingStart", "info: " + info);

            ReferrerUtils.parseReferrer(info, new ReferrerListener());
            controller.closeAd();
            RedirectLoaderLite.getInstance(appContext).destroy();
        }
    }

    static class ReferrerListener implements PackageListener {
        @Override
        public void recordReferrer(String pkg, String referrer) {
            if (!TextUtils.isEmpty(ReferrerStore.getInstance().getReferrer(pkg))) {
                ReferrerStore.getInstance().removeReferrer(pkg);
            }
            AdLog.logVerbose("PingStart", "pkg : " + pkg + " ref : " + referrer);
            ReferrerStore.getInstance().putReferrer(pkg, referrer);
        }

        @Override
        public void onFinished() {
        }
    }


}
