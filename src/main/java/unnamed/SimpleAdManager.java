/*
 * Loads native and interstitial ads from several ad SDKs for numbered placements (mids) and hands
 * finished views to display callbacks. A native request first tries a cached view for its mid. On
 * a miss it records the start time, calls onBeforeShow and starts the SDK request, whose load
 * callback fills an AdData and passes it to the image loader together with imageHandler.
 * imageHandler then builds the view on the main thread, binds it to its SDK object, and either
 * gives it to the callback registered in MultipleAdManager or caches it for a later request.
 * App-open interstitials walk a fallback chain across the SDKs, and each successful load pushes
 * the next allowed show time five minutes ahead in the locker preferences; all of this state lives
 * in the one instance returned by getInstance.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.duapps.ad.AbsInterstitialListener;
import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.duapps.ad.InterstitialAd;
import com.duapps.ad.base.DuAdNetwork;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.InMobiNative;
import com.inmobi.sdk.InMobiSdk;

import info.cloneapp.belvatia.arm64.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告管理对象
 */
public class SimpleAdManager {
    /**
     * Single shared instance, volatile so that the double-checked lock in getInstance publishes a
     * fully built object to other threads.
     */
    private static volatile SimpleAdManager instance;
    /**
     * Application context captured by the constructor and used for every SDK object, string
     * resource and the locker preferences, so the singleton holds no Activity.
     */
    private Context context;
    private boolean firstRun = true;

    private int pendingMid = -1;
    private int lastMid = -1;
    /**
     * Maps a mid to the wall-clock millis at which its latest native request started. Load,
     * failure and image-download handlers subtract it from the current time to log durations, and
     * a later request for the same mid overwrites the entry.
     */
    private HashMap<Integer, Long> requestTimes = new HashMap<>(3);
    /**
     * Receives image-download results on the main looper. what 1 carries an AdHolder whose images
     * are ready; what 0 carries the AdData whose download failed. The same handler also runs the
     * delayed InMobi interstitial show.
     */
    private Handler imageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1) {
                try {
                    // If no start time was stored for this mid, unboxing the null Long throws. The
                    // empty catch then skips only the duration event, and the view is still built
                    // below.
                    long prev = requestTimes.get(((AdHolder) msg.obj).getAdData().mid);
                    Analytics.logEvent("ad_fb_suc_duration", "duration(ms)", "" + (System.currentTimeMillis()-prev));
                } catch (Exception e) {
                }
                AdHolder adHolder = (AdHolder) msg.obj;
                Logger.debug("SimpleADSdk", "download ad image success, AdData " + adHolder);

                int mid = adHolder.getAdData().mid;
                // The mid is the place id, whose config picks the template.
                adHolder.getAdData().configId = mid;
                // The display callback comes from MultipleAdManager's shared map, not from this
                // class's callbacks map. When none is registered for the mid, the loaded ad is
                // neither shown nor cached.
                AdShowCallback ad = MultipleAdManager.callbacks.get(mid);
                Logger.debug("SimpleADSdk", "type " + mid + ", callback " + ad);
                // AdViewFactory builds the layout from the AdHolder. The branches below tie it to
                // whichever SDK object the AdData holds, tested in the order DU, nativeAd, AdMob
                // wrapper, adBinder, InMobi, so only the first non-null one is used.
                View view = AdViewFactory.createAdView(adHolder);
                if(ad != null) {
                    if(view != null) {
                        if(adHolder.getAdData().duNativeAd != null) {
                            // Passes the layout's ad_root child to the DU ad object for
                            // interaction handling; the layout must contain that id.
                            adHolder.getAdData().duNativeAd.registerViewForInteraction(view.findViewById(R.id.ad_root));
                        }else if(adHolder.getAdData().nativeAd != null) {
                            adHolder.getAdData().nativeAd.registerViewForInteraction(view.findViewById(R.id.ad_root));
                        }else if(adHolder.getAdData().appInstallAdView != null) {
                            // An AdMob ad has to be shown inside its NativeAppInstallAdView. The
                            // built view goes into that wrapper, and the wrapper, carrying the
                            // view's tag map, replaces it for the rest of this method.
                            NativeAppInstallAdView adView = adHolder.getAdData().appInstallAdView;
                            adView.addView(view);
                            // The whole built layout is set as the call-to-action view, so a tap
                            // anywhere on it counts as a tap on the AdMob ad.
                            adView.setCallToActionView(view);
                            // Copying the adRootTagKey tag keeps whatever AdViewFactory stored
                            // there reachable from the wrapper, which is the view passed on from
                            // here.
                            adView.setTag(AdViewFactory.adRootTagKey, view.getTag(AdViewFactory.adRootTagKey));
                            view = adView;
                        }else if(adHolder.getAdData().adBinder != null){
                            adHolder.getAdData().adBinder.bindView(adHolder.getAdData().adContent, view);
                        }else if(adHolder.getAdData().inMobiNative != null){
                            Logger.info("SimpleADSdk", "handleMessage: InMobiNative，增加一个1*1的像素点加载InMobi广告view");
                            // The layout must contain an fl_inmobi_px FrameLayout. It is emptied
                            // first so it holds only this ad's primary view, which is requested at
                            // width 1 with the same frame as parent and container.
                            FrameLayout inMobiView = (FrameLayout) view.findViewById(R.id.fl_inmobi_px);
                            inMobiView.removeAllViews();
                            inMobiView.addView(adHolder.getAdData().inMobiNative.getPrimaryViewOfWidth(context, inMobiView, inMobiView, 1));
                        }
                        // Tagging with the mid lets later code tell which placement a view belongs
                        // to. For AdMob the tag lands on the wrapper, since view was replaced
                        // above.
                        view.setTag(mid);
                        // The callback returns whether it actually put the view on screen, and
                        // that result decides between registering it for clicks and caching the
                        // view.
                        boolean isShow = ad.onAdViewReady(view);
                        Logger.debug("SimpleADSdk", "view " + view + " isShow " + isShow);
                        if(isShow) {
                            Analytics.logEvent("event_ad_impression", "ID", "" + mid);
                            // Storing the callback here is what lets notifyAdClicked forward later
                            // SDK click events for this mid to the screen that displayed the ad.
                            callbacks.put(mid, MultipleAdManager.callbacks.get(mid));
                        } else {
                            // A view the callback declined is kept with its creation time, so the
                            // next request for this mid can reuse it through tryCachedAd instead
                            // of loading a new ad. It replaces any view already cached for the
                            // mid.
                            CachedView cachedView = new CachedView();
                            cachedView.timestamp = System.currentTimeMillis();
                            cachedView.view = view;
                            cachedViews.put(mid, cachedView);
                        }
                    } else {
                        if(view != null) {
                            if(adHolder.getAdData().duNativeAd != null) {
                                adHolder.getAdData().duNativeAd.registerViewForInteraction(view.findViewById(R.id.ad_root));
                            }else if(adHolder.getAdData().nativeAd != null){
                                adHolder.getAdData().nativeAd.registerViewForInteraction(view.findViewById(R.id.ad_root));
                            }else if(adHolder.getAdData().appInstallAdView != null) {
                                NativeAppInstallAdView adView = adHolder.getAdData().appInstallAdView;
                                adView.addView(view);
                                adView.setCallToActionView(view);
                                adView.setTag(AdViewFactory.adRootTagKey, view.getTag(AdViewFactory.adRootTagKey));
                                view = adView;
                            }else if(adHolder.getAdData().adBinder != null){
                                adHolder.getAdData().adBinder.bindView(adHolder.getAdData().adContent, view);
                            }
                            view.setTag(mid);
                            CachedView cachedView = new CachedView();
                            cachedView.timestamp = System.currentTimeMillis();
                            cachedView.view = view;
                            cachedViews.put(mid, cachedView);
                        }
                    }
                }
            } else if(msg.what == 0) {
                try {
                    // On failure msg.obj is the AdData itself rather than an AdHolder; a missing
                    // start time is swallowed the same way as on success.
                    long prev = requestTimes.get(((AdData) msg.obj).mid);
                    Analytics.logEvent("ad_fb_fail_duration", "duration-failByImage(ms)", "" + (System.currentTimeMillis()-prev));
                } catch (Exception e) {
                }
                Logger.debug("SimpleADSdk", "download ad image fail");
            }
        }
    };

    private ImageLoader imageLoader;

    /**
     * Callbacks whose view was shown, keyed by mid. Only these receive clicks from
     * notifyAdClicked, and a later show for the same mid replaces the entry.
     */
    private HashMap<Integer, AdShowCallback> callbacks;
    /**
     * Built but unshown ad views, at most one per mid. tryCachedAd removes the entry every time it
     * looks one up.
     */
    private HashMap<Integer, CachedView> cachedViews;

    /**
     * 广告显示的回调接口。
     */
    public interface AdShowCallback {
        /**
         * 广告被点击。
         */
        public void onAdClicked2();
        /**
         * 广告请求之前的回调，可展示加载中界面。
         */
        public void onBeforeShow();
        /**
         * 广告展示时，对图片广告加载完毕后的回调，用以显示加载完毕的界面。在这里添加view
         * @param view 广告加载完毕的view。
         * @return true-广告被展示出来，false-广告未被展示出来。
         */
        public boolean onAdViewReady(View view);
    }

    /**
     * Runs once, from getInstance. The DU SDK is initialised with the JSON asset chosen by package
     * name. InMobi and SdkInitializer receive IDs only for the four listed package names, so any
     * other package starts without them.
     */
    private SimpleAdManager(Context context) {

        this.context = context.getApplicationContext();
        // readDapConfig needs this.context set first. For a package without its own asset it
        // returns an empty string, which is what DU then receives.
        DuAdNetwork.init(this.context, readDapConfig(this.context));

        if("com.boost.clean.security".equals(context.getPackageName())) {
            InMobiSdk.init(this.context, this.context.getString(R.string.clean_security_inmobi_app_id));
            SdkInitializer.init(this.context, this.context.getString(R.string.clean_security_solo_app_id));
        }else if("info.cloneapp.avatarmaster.intl".equals(context.getPackageName())) {
            InMobiSdk.init(this.context, this.context.getString(R.string.fun_clone_inmobi_app_id));
            SdkInitializer.init(this.context, this.context.getString(R.string.fun_clone_solo_app_id));
        }else if("info.cloneapp.belvatia.in.goast".equals(context.getPackageName())) {
            InMobiSdk.init(this.context, this.context.getString(R.string.belvatia_inmobi_app_id));
            SdkInitializer.init(this.context, this.context.getString(R.string.belvatia_solo_app_id));
        }else if("info.cloneapp.belvatia.arm64".equals(context.getPackageName())) {
            InMobiSdk.init(this.context, this.context.getString(R.string.belvatia64_inmobi_app_id));
            SdkInitializer.init(this.context, this.context.getString(R.string.belvatia64_solo_app_id));
        }

        callbacks = new HashMap<>();
        cachedViews = new HashMap<>();
        // The loader is created last, after every SDK is initialised. Its downloads report to
        // whichever handler a request passes in, which here is always imageHandler.
        imageLoader = new ImageLoader(this.context, 345, 180);
        // Every native request shares this one disk cache, named AdImages.
        ImageCache.CacheConfig cacheConfig = new ImageCache.CacheConfig(this.context, "AdImages");
        imageLoader.setCacheConfig(cacheConfig);
    }

    /**
     * Each SDK click listener calls this with the mid captured at request time. A click for a mid
     * whose view was never shown or served from cache finds no callback and is dropped.
     */
    public void notifyAdClicked(int mid) {
        AdShowCallback ad = callbacks.get(mid);
        if(ad != null) {
            ad.onAdClicked2();
        }
    }

    /**
     * 若那个app单独需要dap下面不同的mid，则根据包名进行判别
     * @param context
     */
    private String readDapConfig(Context context){
        // Picks the config asset by package name and reads it fully into memory. An unknown
        // package leaves in null, so the loop is skipped. An IOException is logged, and whatever
        // bytes were read before it are still returned.
        BufferedInputStream in = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if ("com.boost.clean.security".equals(context.getPackageName())) {
                in = new BufferedInputStream(context.getAssets().open("clean_security_dap_config.json"));
            }else if ("info.cloneapp.avatarmaster.intl".equals(context.getPackageName())) {
                in = new BufferedInputStream(context.getAssets().open("fun_clone_dap_config.json"));
            }else if ("info.cloneapp.belvatia.in.goast".equals(context.getPackageName())) {
                in = new BufferedInputStream(context.getAssets().open("belvatia_dap_config.json"));
            }else if ("info.cloneapp.belvatia.arm64".equals(context.getPackageName())) {
                in = new BufferedInputStream(context.getAssets().open("belvatia64_dap_config.json"));
            }

            int c;
            byte[] buffer = new byte[4096];
            // The in null check covers packages with no asset. read returns -1 at end of stream,
            // which ends the loop.
            while (in != null && (c = in.read(buffer)) > 0) {
                out.write(buffer, 0, c);
            }
        } catch (IOException e) {
            Logger.error("", "IOException :" + e.getMessage());
        } finally {
            // Closing in finally releases the asset stream after both success and an IOException.
            closeQuietly(in);
        }
        // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
        return out.toString();
    }

    /**
     * Close failures are ignored because the content has already been copied into memory.
     */
    private void closeQuietly(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Double-checked locking: the unsynchronized test keeps later calls lock-free, and the inner
     * test stops two threads that both saw null from building two instances. Only the first
     * caller's context is used; later arguments are ignored.
     */
    public static SimpleAdManager getInstance(Context context) {
        if(instance == null) {
            synchronized (SimpleAdManager.class) {
                if(instance == null) {
                    instance = new SimpleAdManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Consumes the cached view for a mid. The entry is removed before any check, so an expired
     * view is discarded and a valid one is handed out once. Returns true only for a non-null view
     * younger than 59 minutes with a non-null callback, which then gets onBeforeShow,
     * onAdViewReady and registration for clicks.
     */
    private boolean tryCachedAd(int mid, AdShowCallback showCallback) {
        Logger.debug("SimpleADSdk", "requestAdByCache mid " + mid);
        CachedView cachedView = cachedViews.remove(mid);
        if(cachedView != null && showCallback != null) {
            long timestamp = cachedView.timestamp;
            long cTime = System.currentTimeMillis();
            // 59 * 60 * 1000 = 3,540,000 ms; for example, a view cached at 10,000 is served up to
            // 3,549,999 and dropped from then on.
            if(cTime - timestamp < 59 * 60 * 1000) { // 59分钟时效
                View adView = cachedView.view;
                if(adView == null) {
                    return false;
                }
                Logger.debug("SimpleADSdk", "requestAd get adView from cache " + adView);
                showCallback.onBeforeShow();
                // The boolean from onAdViewReady is not checked on this path, so the callback is
                // registered for clicks either way.
                showCallback.onAdViewReady(adView);
                callbacks.put(mid, showCallback);
                return true;
            }
        }
        return false;
    }

    /**
     * On a cache miss, loads one AdMob app-install native ad for adUnit. The loaded listener
     * copies text and image URLs into an AdData, attaches the ad to a new NativeAppInstallAdView
     * that imageHandler later fills, and starts the image download. A failure only logs analytics
     * and triggers no other SDK.
     */
    public void requestAdmobNativeAd(int mid, String adUnit, AdShowCallback showListener) {
        Logger.debug("SimpleADSdk", "requestNativeAdByAdmob mid " + mid + " unit " + adUnit);
        if(!tryCachedAd(mid, showListener)) {
            requestTimes.put(mid, System.currentTimeMillis());
            if (showListener != null) {
                Logger.debug("SimpleADSdk", "requestNativeAdByAdmob: beforeShow " + mid);
                showListener.onBeforeShow();
            }
            requestTimes.put(mid, System.currentTimeMillis());
            // Only the app-install format is requested, through forAppInstallAd.
            AdLoader.Builder builder = new AdLoader.Builder(context, adUnit);
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                    Logger.debug("SimpleADSdk", "requestNativeAdByAdmob onAdLoaded " + mid);
                    Analytics.logEvent("event_ad_load", "ID", "" + mid);
                    String titleForAd = "" + ad.getHeadline();
                    String iconUrl = "" + ad.getIcon().getUri();
                    // With no images in the ad, the icon URL doubles as the main image URL, so the
                    // image loader still receives an image to fetch.
                    String imageUrl = ad.getImages().size() == 0 ? iconUrl : ad.getImages().get(0).getUri().toString();
                    String titleForAdButton = "" + ad.getCallToAction();
                    String textForAdBody = "" + ad.getBody();
                    Logger.debug("SimpleADSdk", "requestNativeAdByAdmob ad result titleForAd "+titleForAd+",textForAdBody "+textForAdBody+",titleForAdButton "+titleForAdButton+" "+iconUrl+" "+imageUrl);
                    AdData adData = new AdData();
                    adData.mid = mid;
                    adData.iconUrl = iconUrl;
                    adData.imageUrl = imageUrl;
                    adData.title = titleForAd;
                    adData.description = textForAdBody;
                    // The wrapper is created and bound to the ad here, while the content view it
                    // will hold is built later by imageHandler.
                    adData.appInstallAdView = new NativeAppInstallAdView(context);
                    adData.appInstallAdView.setNativeAd(ad);
                    adData.callToAction = "Download";//万一为空就给一个预设的默认值
                    if(!TextUtils.isEmpty(titleForAdButton)){
                        adData.callToAction = titleForAdButton;
                    }
                    // The image loader reports back through imageHandler, which finishes the view
                    // on the main thread.
                    imageLoader.load(adData, imageHandler);
                }
            });

            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // i is the AdMob error code and is logged as-is.
                    Analytics.logEventTwoParams("event_ad_err", "ID", "" + mid, "err", " " + i);
                    Logger.debug("SimpleADSdk", "requestNativeAdByAdmob onError " + i + ": mid," + mid);
                    try {
                        long prev = requestTimes.get(mid);
                        Analytics.logEvent("ad_fb_fail_duration", "duration-failByErr(ms)", "" + (System.currentTimeMillis()-prev));
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Logger.debug("SimpleADSdk", "requestNativeAdByAdmob onAdClosed " + mid);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    // AdMob's opened event is what this code forwards as the ad's click.
                    notifyAdClicked(mid);
                    Logger.debug("SimpleADSdk", "requestNativeAdByAdmob onAdClicked " + mid);
                    Analytics.logEvent("event_ad_click", "ID", "" + mid);
                }
            }).build().loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * On a cache miss with a non-empty unit, parses the unit as a DU slot ID. A non-numeric or
     * negative unit ends the call silently, before onBeforeShow. Otherwise one DuNativeAd is
     * loaded, and its listener builds an AdData for the image loader.
     */
    public void requestDuNativeAd(int mid, String unit, AdShowCallback showCallback) {
        Logger.debug("SimpleADSdk", "requestNativeAdByDU mid " + mid + ",unit " + unit);
        if(!tryCachedAd(mid, showCallback) && !TextUtils.isEmpty(unit)) {
            int slotId = -1;
            try {
                // Throwable is caught, so a malformed unit string just leaves slotId at -1.
                slotId = Integer.parseInt(unit);
            } catch (Throwable t) {
            }
            if (slotId >= 0) {
                requestTimes.put(mid, System.currentTimeMillis());
                if (showCallback != null) {
                    Logger.debug("SimpleADSdk", "requestNativeAdByDU: beforeShow " + mid);
                    showCallback.onBeforeShow();
                }
                requestTimes.put(mid, System.currentTimeMillis());
                final DuNativeAd nativeAd = new DuNativeAd(context, slotId, 2);
                nativeAd.setMobulaAdListener(new DuAdListener() {

                    @Override
                    public void onError(DuNativeAd failedAd, AdError error) {
                        Analytics.logEventTwoParams("event_ad_err", "ID", "" + mid, "err", error == null ? "du unknown" : "du ad:" + error.getErrorMessage());
                        Logger.debug("SimpleADSdk", "requestNativeAdByDU ad onError " + (error == null ? "null" : error.getErrorCode()+":"+error.getErrorMessage()) + " " + mid);
                        try {
                            long prev = requestTimes.get(mid);
                            Analytics.logEvent("ad_fb_fail_duration", "duration-failByErr(du ms)", ""+(System.currentTimeMillis()-prev));
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onAdLoaded(DuNativeAd ad) {
                        Logger.debug("SimpleADSdk", "requestNativeAdByDU onAdLoaded " + mid);
                        // The listener is bound to this request's nativeAd, so a load reported for
                        // any other DuNativeAd object is only logged.
                        if (nativeAd != ad) {
                            Logger.debug("SimpleADSdk", "requestNativeAdByDU Race condition, load() called again before last ad was displayed");
                        } else {
                            Analytics.logEvent("event_ad_load", "ID", "" + mid);
                            // Drops any earlier view registration on the ad before imageHandler
                            // registers the newly built view.
                            ad.unregisterView();
                            AdData adData = new AdData();
                            adData.mid = mid;
                            adData.iconUrl = ad.getIconUrl();
                            adData.imageUrl = ad.getImageUrl();
                            adData.title = ad.getTitle();
                            adData.description = ad.getShortDesc();
                            adData.duNativeAd = ad;
                            adData.callToAction = "Download";//万一为空就给一个预设的默认值
                            String actionTitle = ad.getCallToAction();
                            if(!TextUtils.isEmpty(actionTitle)){
                                adData.callToAction = actionTitle;
                            }
                            imageLoader.load(adData, imageHandler);
                        }
                    }

                    @Override
                    public void onClick(DuNativeAd clickedAd) {
                        // The clicked DU ad object is destroyed, and then the click is forwarded
                        // to the callback registered for this mid.
                        clickedAd.destory();
                        notifyAdClicked(mid);
                        Logger.debug("SimpleADSdk", "requestNativeAdByDU onAdClicked " + mid);
                        Analytics.logEvent("event_ad_click", "ID", "" + mid);
                    }
                });
                nativeAd.fill();
                nativeAd.load();
            }
        }

    }

    /**
     * The unit must parse as a non-negative int, but the original string is what
     * PingStartNativeLoader receives. Its listener handles errors, which are logged with their
     * duration, and clicks, which are forwarded through notifyAdClicked.
     */
    public void requestPingStartNativeAd(final int mid, String unit, AdShowCallback showCallback) {
        Logger.debug("SimpleADSdk", "requestNativeAdByPingStart, mid: " + mid + ", unit: " + unit);
        if(!tryCachedAd(mid, showCallback) && !TextUtils.isEmpty(unit)) {
            int slotId = -1;
            try {
                slotId = Integer.parseInt(unit);
            } catch (Throwable t) {
            }
            if (slotId >= 0) {
                if (showCallback != null) {
                    Logger.debug("SimpleADSdk", "requestNativeAdByPingStart: beforeShow " + mid);
                    showCallback.onBeforeShow();
                }
                requestTimes.put(mid, System.currentTimeMillis());
                PingStartNativeLoader adHolder = new PingStartNativeLoader(context, unit, 10);

                adHolder.setListener(new AdLoadListener() {
                    @Override
                    public void onAdError(String error) {
                        Analytics.logEventTwoParams("event_ad_err", "ID", "" + mid, "err", error == null ? "pingStart unknown" : "pingStart ad:" + error);
                        Logger.debug("SimpleADSdk", "requestNativeAdByPingStart ad onError: " + error + ", mid: " + mid);
                        try {
                            long prev = requestTimes.get(mid);
                            Analytics.logEvent("ad_fb_fail_duration", "duration-failByErr(du ms)", "" + (System.currentTimeMillis()-prev));
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        notifyAdClicked(mid);
                        Logger.debug("SimpleADSdk", "requestNativeAdByPingStart onAdClicked " + mid);
                        Analytics.logEvent("event_ad_click", "ID", "" + mid);
                    }
                });
                adHolder.load();
            }
        }
    }

    /**
     * The unit is parsed as a long InMobi placement ID, and a negative or unparsable value stops
     * the request. On load, the InMobi object is stored in AdData so imageHandler can add its
     * primary view to the layout.
     */
    public void requestInMobiNativeAd(final int mid, String unit, AdShowCallback showCallback) {
        Logger.debug("SimpleADSdk", "requestNativeAdByInMobi, mid: " + mid + ", unit: " + unit);
        if(!tryCachedAd(mid, showCallback) && !TextUtils.isEmpty(unit)) {
            long slotId = -1;
            try {
                slotId = Long.parseLong(unit);
            } catch (Throwable t) {
            }
            if (slotId >= 0) {
                if (showCallback != null) {
                    Logger.debug("SimpleADSdk", "requestNativeAdByInMobi: beforeShow " + mid);
                    showCallback.onBeforeShow();
                }
                requestTimes.put(mid, System.currentTimeMillis());

                InMobiNative inMobiNative = new InMobiNative(context, slotId, new InMobiNative.NativeAdListener() {
                    @Override
                    public void onAdLoadSucceeded(@NonNull InMobiNative imn) {
                        Logger.debug("SimpleADSdk", "requestNativeAdByInMobi onAdLoaded " + mid);
                        Analytics.logEvent("event_ad_load", "ID", "" + mid + " InMobi");
                        AdData adData = new AdData();
                        adData.mid = mid;
                        adData.iconUrl = imn.getAdIconUrl();
                        // The icon URL fills both the icon and image fields.
                        adData.imageUrl = imn.getAdIconUrl();
                        adData.title = imn.getAdTitle();
                        adData.description = imn.getAdDescription();
                        adData.inMobiNative = imn;
                        adData.callToAction = "Download";//万一为空就给一个预设的默认值
                        String actionTitle = imn.getAdCtaText();
                        if(!TextUtils.isEmpty(actionTitle)){
                            adData.callToAction = actionTitle;
                        }
                        imageLoader.load(adData, imageHandler);
                    }

                    @Override
                    public void onAdLoadFailed(@NonNull InMobiNative imn, @NonNull InMobiAdRequestStatus status) {
                        Analytics.logEventTwoParams("event_ad_err", "ID", "" + mid, "err", status == null ? "inmobi unknown" : "inmobi ad:" + status.getMessage());
                        Logger.debug("SimpleADSdk", "requestNativeAdByInMobi ad onError " + status.getStatusCode()+":"+status.getMessage() + " " + mid);
                        try {
                            long prev = requestTimes.get(mid);
                            Analytics.logEvent("ad_fb_fail_duration", "duration-failByErr(inmobi ms)", ""+(System.currentTimeMillis()-prev));
                        } catch (Exception e) {
                        }
                    }

                    // These listener events are required overrides and are ignored.
                    @Override
                    public void onAdFullScreenDismissed(InMobiNative imn) {
                    }

                    @Override
                    public void onAdFullScreenWillDisplay(InMobiNative imn) {
                    }

                    @Override
                    public void onAdFullScreenDisplayed(InMobiNative imn) {
                    }

                    @Override
                    public void onUserWillLeaveApplication(InMobiNative imn) {
                    }

                    @Override
                    public void onAdImpressed(@NonNull InMobiNative imn) {

                    }

                    @Override
                    public void onAdClicked(@NonNull InMobiNative imn) {
                        notifyAdClicked(mid);
                        Logger.debug("SimpleADSdk", "requestNativeAdByInMobi onAdClicked " + mid);
                        Analytics.logEvent("event_ad_click", "ID", "" + mid + " InMobi");
                    }

                    @Override
                    public void onMediaPlaybackComplete(@NonNull InMobiNative imn) {

                    }

                    @Override
                    public void onAdStatusChanged(@NonNull InMobiNative imn) {

                    }
                });
                inMobiNative.load();
            }
        }
    }

    /**
     * The DU interstitial last created. onAdReceive shows whatever this field holds when it fires,
     * and stopDuInterstitialAd destroys and clears it.
     */
    private InterstitialAd duInterstitial;
    /**
     * 显示广告启动广告。
     */
    public void showOpenAppAd() {
        // ad_next in the locker preferences holds the earliest time another interstitial may load;
        // with nothing stored, the default 0 lets the call proceed. A load at 1,000,000 ms writes
        // 1,300,000, so calls up to and including that time return early.
        if (System.currentTimeMillis() <= context.getSharedPreferences("locker", 0).getLong("ad_next", 0)) {
            Logger.debug("SimpleADSdk", "showOpenAppAd time not right ");
            return;
        } else {
            // The app-open chain always starts at AdMob with mid 500.
            this.showAdmobInterstitialAd(500);
        }
    }

    /**
     * Fallbacks: with its channel disabled it jumps to the PingStart interstitial, with no
     * placement ID it goes to InMobi, and a load failure for mid 500 also goes to InMobi. An ID
     * that is present but unparsable or negative ends the chain with nothing shown.
     */
    public void showDuInterstitialAd(final int mid) {
        if (!MultipleAdManager.isChannelEnabled("baidu")) {
            this.showPingStartInterstitialAd(500);
            return;
        }
        Logger.debug("SimpleADSdk", "showDUInterstitialAd  mid "+mid);
        String unitString = AdViewFactory.getPlacementId(mid);
        int slotId = -1;
        if(!TextUtils.isEmpty(unitString)) {
            try {
                slotId = Integer.parseInt(unitString);
            } catch (Throwable t) {
            }
            if (slotId >= 0) {
                // Kept in the field so the listener and stopDuInterstitialAd can reach it after
                // this method returns.
                duInterstitial = new InterstitialAd(context, slotId);
                duInterstitial.setInterstitialListener(new AbsInterstitialListener() {
                    @Override
                    public void onAdFail(int errorCode) {
                        Logger.debug("SimpleADSdk", "showDUInterstitialAd fail " + errorCode);
                        Analytics.logEvent("event_ad_err", "ID", "" + mid + " type du " + errorCode);
                        // The failed ad is destroyed before falling back. Only the app-open mid
                        // 500 falls back; a failure for any other mid ends here.
                        stopDuInterstitialAd();
                        if(mid == 500) {
                            showInMobiInterstitialAd(500);
                        }
                    }

                    @Override
                    public void onAdReceive() {
                        Logger.debug("SimpleADSdk", "showDUInterstitialAd onAdReceive");
                        Analytics.logEvent("event_ad_load", "ID", "" + mid);
                        // commit writes synchronously before the ad is shown, pushing ad_next
                        // 300,000 ms ahead so showOpenAppAd skips for five minutes.
                        context.getSharedPreferences("locker", 0).edit().putLong("ad_next", System.currentTimeMillis() + 5 * 60 * 1000).commit();
                        if(duInterstitial!=null){
                            duInterstitial.show();
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        stopDuInterstitialAd();
                    }
                });
                duInterstitial.load();
            }
        }else{
            this.showInMobiInterstitialAd(500);
        }
    }

    /**
     * Destroys and clears duInterstitial. A null field makes it a no-op, and exceptions from
     * destory are swallowed.
     */
    private void stopDuInterstitialAd() {
        Logger.debug("SimpleADSdk", "stopDUInterstitialAd ");
        try{
            if (duInterstitial != null) {
                duInterstitial.destory();
                duInterstitial = null;
            }
        }catch(Exception e){

        }
    }

    /**
     * The InMobi interstitial last created. onAdReceived shows whatever this field holds when it
     * fires, and stopInMobiInterstitialAd only clears the reference.
     */
    private  InMobiInterstitial inMobiInterstitial;
    /**
     * Uses AdViewFactory.getTrackingId as the placement, parsed as a long. With its channel
     * disabled it falls back to DU with mid 500, with no ID it goes to PingStart, and a load
     * failure for mid 500 also goes to PingStart; an unparsable or negative ID ends the chain.
     */
    public void showInMobiInterstitialAd(final int mid) {
        if (!MultipleAdManager.isChannelEnabled("inmobi")) {
            this.showDuInterstitialAd(500);
            return;
        }
        String placeID = AdViewFactory.getTrackingId(mid);
        Logger.debug("SimpleADSdk", "showInMobiInterstitialAd " + mid + "  placeID "+placeID);
        long aLong = -1;
        if(!TextUtils.isEmpty(placeID)) {
            try {
                aLong = Long.parseLong(placeID);
            } catch (Throwable t) {
            }
            if (aLong >= 0) {
                inMobiInterstitial = new InMobiInterstitial(context, aLong,
                        new InMobiInterstitial.InterstitialAdListener2() {
                            @Override
                            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                            }

                            @Override
                            public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                            }

                            @Override
                            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                                Logger.debug("SimpleADSdk", "showInMobiInterstitialAd fail " + inMobiAdRequestStatus.getMessage());
                                Analytics.logEvent("event_ad_err", "ID", "" + mid + " type inmobi " + inMobiAdRequestStatus.getMessage());
                                stopInMobiInterstitialAd();
                                if(mid == 500) {
                                    showPingStartInterstitialAd(500);
                                }
                            }

                            @Override
                            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                            }

                            @Override
                            public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {

                            }

                            @Override
                            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
                                // Once displayed, the field is cleared, so a later call starts
                                // from a fresh object.
                                stopInMobiInterstitialAd();
                            }

                            @Override
                            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                            }

                            @Override
                            public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {

                            }

                            @Override
                            public void onAdReceived(InMobiInterstitial interstitial) {
                                Analytics.logEvent("event_ad_load", "ID", "" + mid );
                                // Like the other interstitials, a received ad moves ad_next five
                                // minutes ahead before it is shown.
                                context.getSharedPreferences("locker", 0).edit().putLong("ad_next", System.currentTimeMillis() + 5 * 60 * 1000).commit();
                                // inMobiInterstitial here is the manager's field, not the
                                // interstitial argument, so it is whichever InMobi interstitial
                                // this class created last.
                                if(inMobiInterstitial != null){
                                    if(!inMobiInterstitial.isReady()){
                                        // The delayed runnable is posted on imageHandler, so it
                                        // runs on the main looper and reads the field again when
                                        // it fires.
                                        imageHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                inMobiInterstitial.show();//令加载好的广告延迟500毫秒展示
                                            }
                                        }, 500);
                                    }
                                    else{
                                        inMobiInterstitial.show();
                                    }

                                }
                            }

                            @Override
                            public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {

                            }
                        });

                inMobiInterstitial.load();
            }
        }else{
            this.showPingStartInterstitialAd(500);
        }

    }

    private void stopInMobiInterstitialAd() {
        Logger.debug("SimpleADSdk", "stopInMobiInterstitialAd ");
        try{
            if (inMobiInterstitial != null) {
                inMobiInterstitial = null;
            }
        }catch(Exception e){

        }
    }

    /**
     * Each failed load retries AdMob with the next mid from 500 through 505, each mapped to its
     * own unit by getAdUnitId, and a failure at 505 moves to DU with mid 500. An empty unit for
     * any mid jumps straight to DU, and a disabled channel goes to InMobi instead. Example: if 500
     * and 501 fail and 502 loads, three requests run and ad_next is written once.
     */
    private void showAdmobInterstitialAd(final int mid) {
        if (!MultipleAdManager.isChannelEnabled("admob")) {
            showInMobiInterstitialAd(500);
            return;
        }
        String unitKey = AdViewFactory.getAdUnitId(mid);
        if(!TextUtils.isEmpty(unitKey)) {
            Logger.debug("SimpleADSdk", "showAdmobInterstitialAd Admob, mid " + mid);
            // A fresh local interstitial per call, captured by the listener; no field tracks AdMob
            // interstitials.
            final com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(context);
            interstitial.setAdUnitId(unitKey);
            AdRequest adRequest = new AdRequest.Builder().build();

            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Written before show, so the five-minute gap counts from the moment the load
                    // succeeded.
                    context.getSharedPreferences("locker", 0).edit().putLong("ad_next", System.currentTimeMillis() + 5 * 60 * 1000).commit();
                    Logger.debug("SimpleADSdk", "showAdmobInterstitialAd onAdLoaded");
                    interstitial.show();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    Logger.debug("SimpleADSdk", "showAdmobInterstitialAd showAdmobInsertAd onAdFailedToLoad type " + i);
                    // Failures for mids outside 500 to 505 match no branch and end the chain.
                    if(mid == 500) {
                        showAdmobInterstitialAd(501);
                    } else if(mid == 501) {
                        showAdmobInterstitialAd(502);
                    } else if(mid == 502) {
                        showAdmobInterstitialAd(503);
                    } else if(mid == 503) {
                        showAdmobInterstitialAd(504);
                    } else if(mid == 504) {
                        showAdmobInterstitialAd(505);
                    } else if(mid == 505) {
                        showDuInterstitialAd(500);
                    }
                }

                @Override
                public void onAdClosed() {
                    Logger.debug("SimpleADSdk", "showAdmobInterstitialAd onAdClosed");
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });


            interstitial.loadAd(adRequest);

        }else{
            this.showDuInterstitialAd(500);
        }
    }

    /**
     * The end of every chain. With its channel disabled or no slot ID for the mid, it returns with
     * nothing shown, and unlike the other interstitials it never writes ad_next.
     */
    public void showPingStartInterstitialAd(final int mid) {
        if (!MultipleAdManager.isChannelEnabled("solo"))
            return;
        String slotId = AdViewFactory.getSlotId(mid);
        if (!TextUtils.isEmpty(slotId)) {
            Logger.debug("SimpleADSdk", "showPingStartInterstitialAd, mid: " + mid + ", unit: " + slotId);
            final PingStartInterstitial con = new PingStartInterstitial(context, slotId);
            // With auto-show on, the ad is displayed once loaded, so the listener only logs and
            // destroys the object when it is closed.
            con.setAutoShow(true);
            con.setListener(new VideoAdData() {
                @Override
                public void onAdClicked() {
                    Logger.debug("SimpleADSdk", "showPingStartInterstitialAd, onAdClicked");
                    Logger.info("SimpleADSdk", "interClick");
                }

                @Override
                public void onAdClosed() {
                    Logger.debug("SimpleADSdk", "showPingStartInterstitialAd, onAdClosed");
                    if (con != null)
                        con.destroy();
                }

                @Override
                public void onAdError(String error) {
                    Logger.error("SimpleADSdk", "showPingStartInterstitialAd, error: " + error);
                }
            });

            con.load();
        }
    }

    /**
     * Holds a prepared but unshown ad view. timestamp is System.currentTimeMillis at caching time
     * and is compared against the 59-minute limit in tryCachedAd.
     */
    public static class CachedView {
        public long timestamp;
        public View view;
    }
}
