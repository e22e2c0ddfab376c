package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;

import java.io.File;

public final class RewardedVideoManager implements MessageCallback {

    private static RewardedVideoManager instance;
    private WeakHandlers.WeakHandler<RewardedVideoManager> handler = new WeakHandlers.WeakHandler<>(this);
    private Context context;
    private CachedAd currentAd;
    private AdListener2 listener;

    private String adUnitId;
    private boolean showing;


    public static void loadAd(String adUnitId) {

        if (instance == null) {
            logNotInitialized();
            return;
        }

        if (TextUtils.isEmpty(adUnitId)) {
            AdLog.logWarning("PingStart", "the adUnit id is null");
            return;
        }

        if (instance.showing) {
            AdLog.logWarning("PingStart", "the ad is showing");
            return;
        }
        instance.showing = true;
        instance.adUnitId = adUnitId;

        AdRequest2 adRequest2 = new AdRequest2(instance.context, adUnitId, new AdCallback<CachedAd>() {
            @Override
            public void onSuccess(final CachedAd ad) {

                if (ad == null) {
                    RewardedVideoManager.onError(ErrorCode.ERROR_NO_FILL.getCode());
                    return;
                }

                AdData2.AdInfo.VideoAdInfo videoInfo = ad.getVideoAd();
                if (videoInfo != null) {
                    instance.currentAd = ad;
                    String videoUrl = videoInfo.getVideoUrl();
                    String templateUrl = videoInfo.getTemplateUrl();
                    String videoPath = VideoCache.getInstance().getPath(videoUrl);
                    String tempPath = VideoCache.getInstance().getPath(templateUrl);
                    if (!TextUtils.isEmpty(templateUrl) && TextUtils.isEmpty(tempPath)) {
                        AdLog.logVerbose("PingStart", "download template");
                        instance.downloadTemplate(templateUrl);
                    }
                    if (TextUtils.isEmpty(videoPath)) {
                        instance.handler.sendEmptyMessage(1);
                        AdLog.logVerbose("PingStart", "download Video");
                        instance.downloadVideo(ad);
                    } else {
                        AdLog.logVerbose("PingStart", "video path is : " + videoPath);
                        instance.currentAd.setCached(true);
                        if (instance.listener != null) {
                            instance.listener.onAdLoaded();
                        }
                    }
                } else {
                    RewardedVideoManager.onError(ErrorCode.ERROR_NO_FILL.getCode());
                }
            }

            @Override
            public void onError(AdError2 adError2) {
                RewardedVideoManager.onError(adError2.getMessage());
            }
        });
        adRequest2.execute();

    }

    private void downloadVideo(final CachedAd ad) {
        final String videoUrl = ad.getVideoAd().getVideoUrl();
        RequestCallbacks.SuccessListener<byte[]> sl = new RequestCallbacks.SuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] responseData) {
                AdLog.logVerbose("PingStart", " download video data success");
                File videoFile = new File(getVideoDir(context), getVideoFileName(videoUrl));
                boolean success = FileUtils2.write(videoFile, responseData);
                instance.currentAd.setCached(success);

                if (success) {
                    VideoCache.getInstance().putPath(ad.getVideoAd().getVideoUrl(), videoFile.getAbsolutePath());
                    VideoCache.getInstance().putPath(videoFile.getName(), ad.getVideoAd().getVideoUrl());
                    if (instance.listener != null) {
                        instance.listener.onAdLoaded();
                    }
                } else {
                    onError("write video to file error");
                }
            }
        };
        RequestCallbacks.ErrorListener el = new RequestCallbacks.ErrorListener() {
            @Override
            public void onError(AdError2 adError2) {
                AdLog.logWarning("PingStart", "Video download fail :" + adError2.getMessage());
                RewardedVideoManager.onError(adError2.getMessage());
            }
        };
        new BinaryRequest(videoUrl, sl, el).execute();

    }

    private static void onError(String errorMsg) {
        if (instance.listener != null) {
            instance.listener.onAdError(errorMsg);
        }
        if (instance != null) {
            instance.showing = false;
        }
    }

    private void downloadTemplate(final String templateUrl) {
        RequestCallbacks.SuccessListener<String> tmpSl = new RequestCallbacks.SuccessListener<String>() {
            @Override
            public void onSuccess(String tmpData) {
                AdLog.logVerbose("PingStart", "tmp_url:" + Html.fromHtml(tmpData));
                if (!TextUtils.isEmpty(tmpData)) {
                    VideoCache.getInstance().putPath(templateUrl, tmpData);
                }
            }
        };
        RequestCallbacks.ErrorListener tmpEl = new RequestCallbacks.ErrorListener() {
            @Override
            public void onError(AdError2 adError2) {
                AdLog.logVerbose("PingStart", "error:" + adError2.getMessage());
            }
        };
        new TextRequest(0, templateUrl, tmpSl, tmpEl).execute();

    }


    public static void reset() {
        if (instance != null) {
            instance.currentAd = null;
            instance.listener = null;
            instance.adUnitId = null;
            instance.showing = false;
        }

    }

    public static void reportAdClosed(boolean skipTracker) {
        if (!skipTracker) {
            if (instance == null) {
                logNotInitialized();
                return;
            }

            TrackingUtils.trackEvent(instance.context, instance.currentAd.getVideoAd().getImpressionUrls());
            if (instance.listener != null) {
                instance.listener.onAdClosed();
            }
        }
    }

    public static void openOffer() {
        if (instance == null) {
            logNotInitialized();
        } else {
            RedirectLoaderLite.getInstance(instance.context).load(
                    instance.currentAd.getVideoAd().getLandingUrl(),
                    new RewardedVideoManager.RedirectCallback(),
                    ConfigStore.getInstance().getLong(ConfigStore.Key.TIME_V3_OFFER.getValue(), 60000));
            TrackingUtils.trackEvent(instance.context, instance.currentAd.getVideoAd().getClickTrackingUrls());
        }
    }


    public static void destroy() {
        if (instance == null) {
            logNotInitialized();
        } else {
            if (instance.listener != null) {
                instance.listener.onAdReset();
            }
            reloadAd(instance.adUnitId);
        }
    }

    public static void setVolume(String adUnitId, float volume) {
        if (instance == null) {
            logNotInitialized();
            return;
        }

        if (instance.listener != null) {
            instance.listener.onVolumeChanged(TaggedValue.of(adUnitId, (int) volume));
        }
    }

    public static void reportPlayback(int total, int position, boolean skipTracker) {
        if (!skipTracker) {
            if (instance == null) {
                logNotInitialized();
                return;
            }

            String vvUrl = instance.currentAd.getVideoAd().getPlaybackUrls()[0];
            AdLog.logVerbose("PingStart", "total : " + total + " position: " + position);
            AdLog.logVerbose("PingStart", "vvUrl : " + vvUrl);
            if (!TextUtils.isEmpty(vvUrl)) {
                String realVVUrl = vvUrl.replace("{PLAT_TIME}", ("" + position))
                        .replace("{PLAT_TOTAL_TIME}", ("" + total))
                        .replace("%7BPLAT_TIME%7D", ("" + position))
                        .replace("%7BPLAT_TOTAL_TIME%7D", ("" + total));
                TrackingUtils.trackEvent(instance.context, new String[]{realVVUrl});
            }

        }
    }

    private static void reloadAd(String adUnitId) {
        instance.currentAd = null;
        instance.listener = null;
        instance.showing = false;

        loadAd(adUnitId);
    }

    @Override
    public void onMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }

        File cacheDir = new File(getVideoDir(instance.context));
        String[] videoList = cacheDir.list();
        if (videoList == null || videoList.length == 0) {
            return;
        }
        long totalSize = 0;

        //Caculate video total size
        for (String item : videoList) {
            AdLog.logVerbose("PingStart", "video file name: " + item);
            File file = new File(cacheDir, item);
            if (file.exists() && !file.isDirectory()) {
                totalSize += file.length();
                AdLog.logVerbose("PingStart", "video file size: " + totalSize / 1048576L);
            }
        }

        //if totalsize is more than 50 MB and file count is more than 5
        //delete half of videos
        if (totalSize > 52428800L && videoList.length > 5) {
            int halfCount = (videoList.length + 1) / 2;
            for (int i = 0; i < halfCount; i++) {
                File file = new File(cacheDir, videoList[i]);
                String videoUrl = VideoCache.getInstance().getPath(videoList[i]);
                if (!TextUtils.isEmpty(videoUrl)) {
                    VideoCache.getInstance().remove(videoUrl);
                    VideoCache.getInstance().remove(videoList[i]);
                }
                file.delete();
            }
        }

    }

    public static CachedAd getCurrentAd() {
        if (instance == null) {
            logNotInitialized();
            return null;
        } else {
            return instance.currentAd;
        }
    }

    private static void logNotInitialized() {
        AdLog.logWarning("PingStart",
                "PingStart rewarded ad was not initialized. You must call PingStart.initializeRewardedVideo() " +
                        "before loading or attempting to play rewarded ads.");
    }


    private String getVideoDir(Context context) {
        File dir = context.getFilesDir();
        return dir.getAbsolutePath() + File.separator + "video";
    }

    private String getVideoFileName(String url) {
        if (!TextUtils.isEmpty(url)) {
            int end = url.indexOf(".mp4");
            return url.substring(url.lastIndexOf("/") + 1, end < 0 ? url.length() : end);
        }
        return "";
    }

    static class RedirectCallback implements RedirectListener {

        private RedirectCallback() {
        }

        @Override
        public void onResult(int code, String url, String md5) {
            // 0 means the redirect succeeded
            if (code == 0) {
                UrlLauncher.openUrl(instance.context, UrlUtils.toMarketUrl(url));
                Uri uri = Uri.parse(url);
                String info = uri.getEncodedQuery();
                AdLog.logVerbose("PingStart", "info: " + info);
                ReferrerUtils.parseReferrer(info, new ReferrerCallback());
            } else {
                UrlLauncher.openUrl(instance.context, UrlUtils
                        .buildMarketUrl(instance.currentAd.getPackageName()));
            }
            if (instance.listener != null) {
                instance.listener.onRedirectFinished();
            }
        }

    }


    static class ReferrerCallback implements PackageListener {
        private ReferrerCallback() {
        }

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

    public static void reportProgress(int progress, boolean trackProgressEnd) {
        if (trackProgressEnd) {
            return;
        }
        TrackingUtils.trackProgress(instance.context, instance.currentAd.getVideoAd(), progress);
        AdLog.logVerbose("PingStart", "report:::trackProgress" + progress);
    }

    public static void reportClick(boolean clickTrackerDone) {
        if (clickTrackerDone) {
            return;
        }
        AdData2.AdInfo.VideoAdInfo videoAd = instance.currentAd.getVideoAd();

        if (videoAd.isTrackingEnabled()) {
            TrackingUtils.track(instance.context, videoAd.getClickTrackingUrls());
            AdLog.logVerbose("PingStart", "report:::trackClick");
        }

    }

    public static void reportCreateView(boolean createViewTrackerDone) {

        if (createViewTrackerDone) {
            return;
        }
        AdData2.AdInfo.VideoAdInfo videoAd = instance.currentAd.getVideoAd();
        if (videoAd.isTrackingEnabled()) {
            AdData2.AdInfo.VideoAdInfo.VideoAdTracking.TrackingUrls urls = videoAd.getTracking().getUrls();
            TrackingUtils.track(instance.context, urls.getCreateViewUrls());
            AdLog.logVerbose("PingStart", "report:::trackCreateView");
        }

    }

    public static void reportSkip(boolean skipTrackerDone) {
        if (skipTrackerDone) {
            return;
        }
        AdData2.AdInfo.VideoAdInfo videoAd = instance.currentAd.getVideoAd();
        if (videoAd.isTrackingEnabled()) {
            AdData2.AdInfo.VideoAdInfo.VideoAdTracking.TrackingUrls urls = videoAd.getTracking().getUrls();
            TrackingUtils.track(instance.context, urls.getSkipUrls());
            AdLog.logVerbose("PingStart", "report:::trackSkip");
        }

    }


}
