/*
 * Runs a timed chain of native ad requests for a place id on the main thread and hands the first
 * ad view reported ready to the caller. init must run first: it builds the single instance and
 * loads the per-id configs that every request looks up. requestNativeAd or preRequestAd registers
 * a SingleShowCallback for the id and posts step 1 to ChannelHandler. Each of steps 1 to 3 fires
 * two requests and posts the next step 2500 ms later, and step 4 makes one clock-chosen fallback
 * request. The first ready view clears the pending steps and reaches the AdResultCallback, while
 * cancelRequest clears the same steps and both callbacks.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.util.HashMap;

/**
 * A simple ad manager that requests native ads channel by channel, moving on to the next
 * group of ad ids after a delay until one of them is shown.
 */

public class MultipleAdManager {
    private static final String TAG = "SimpleADSdk";

    /**
     * Set once by init and read by every static entry point; each entry point throws a
     * RuntimeException while it is still null.
     */
    private volatile static MultipleAdManager instance;

    private Context context;
    private Handler handler;
    /**
     * Caller callbacks keyed by place id; a later request for the same id replaces the earlier
     * entry.
     */
    private HashMap<Integer, AdResultCallback> resultCallbacks;

    /**
     * Static although the constructor fills it, and keyed by place or scene id. ChannelHandler
     * reads it again at each step, so a step run after cancelRequest passes null as the show
     * callback.
     */
    static HashMap<Integer, SingleShowCallback> callbacks;


    public static void init(Context context) {
        Logger.debug(TAG, "Ad sdk init..., context: " + context);
        // Later calls keep the first context and do not reload the configs.
        if (instance == null) {
            // The application context is kept so that the manager does not hold on to an Activity.
            instance = new MultipleAdManager(context.getApplicationContext());
            AdViewFactory.loadAdConfigs(context.getPackageName());
        }
    }

    private MultipleAdManager(Context context) {
        this.context = context;
        // Built on the main looper, so every step of the request chain runs on the UI thread.
        this.handler = new ChannelHandler(Looper.getMainLooper());
        this.resultCallbacks = new HashMap<>();
        this.callbacks = new HashMap<>();
    }

    // Every channel is currently treated as enabled.
    static boolean isChannelEnabled(String channel) {
        return true;
    }


    public static synchronized Context getContext() {
        if (instance == null) {
            throw new RuntimeException("not init MutipleADManager!");
        }
        return instance.context;
    }


    public static void requestNativeAd(int placeId, AdResultCallback resultCallback) {
        Logger.debug(TAG, "Start request native ad, place id: " + placeId);

        if (instance == null) {
            throw new RuntimeException("not init MutipleADManager!");
        }

        instance.resultCallbacks.put(placeId, resultCallback);

        AdViewFactory.AdConfig config = AdViewFactory.adConfigsByType.get(placeId);
        if (config == null) {
            throw new RuntimeException("no ad config for placeID " + placeId);
        }
        // A fresh callback with shown set to false replaces any earlier one for this id, so a new
        // request can show an ad even after an earlier one was shown.
        SingleShowCallback adCallback = new SingleShowCallback(placeId);
        instance.callbacks.put(placeId, adCallback);
        // Message 1 starts the chain: arg1 carries the id and obj the config, the object that the
        // later removeMessages calls match against.
        instance.handler.sendMessage(instance.handler.obtainMessage(1, placeId, 0, config));
    }

    public static void preRequestAd(int sceneId) {
        if (instance == null) {
            throw new RuntimeException("not init MutipleADManager!");
        }
        AdViewFactory.AdConfig config = AdViewFactory.adConfigsByType.get(sceneId);
        if (config == null) {
            throw new RuntimeException("no ad config for sceneId " + sceneId);
        }

        Logger.debug(TAG, "PreRequesting ad, scene id: " + sceneId);
        // Unless an earlier requestNativeAd left a result callback for this id, a view that
        // becomes ready in this chain is marked shown but gets false from onAdViewReady.
        SingleShowCallback adCallback = new SingleShowCallback(sceneId);
        instance.callbacks.put(sceneId, adCallback);
        instance.handler.sendMessage(instance.handler.obtainMessage(1, sceneId, 0, config));
    }

    public static void cancelRequest(int placeId) {
        if (instance == null) {
            throw new RuntimeException("not init MutipleADManager!");
        }
        // Pending steps of this place id are removed and its show and result callbacks are dropped.
        // Ads that requests already sent load later find no show callback for this id.
        AdViewFactory.AdConfig config = AdViewFactory.adConfigsByType.get(placeId);
        // A null config means nothing was ever queued for this id, because both request methods
        // throw before posting when the config is missing.
        if (config != null) {
            instance.handler.removeMessages(3, config);
            instance.handler.removeMessages(4, config);
            instance.handler.removeMessages(1, config);
            instance.handler.removeMessages(2, config);
        }
        callbacks.remove(placeId);
        instance.resultCallbacks.remove(placeId);
    }

    public static void requestInterstitialAd() {
        Logger.debug(TAG, "requestInterstitialAd.");
        if (instance == null) {
            throw new RuntimeException("not init MutipleADManager!");
        }
        // Takes no place id and no callback; it only calls showOpenAppAd on the shared
        // SimpleAdManager.
        SimpleAdManager.getInstance(instance.context).showOpenAppAd();
    }

    public static WeatherContainer getSdkSettings() {
        if (instance == null) {
            throw new RuntimeException("not init MutipleADManager!");
        }
        return WeatherManager.getInstance(instance.context).createWeatherView();
    }

    public static void setDebugEnabled(boolean debugEnabled) {
        if (instance == null) {
            throw new RuntimeException("not init MutipleADManager!");
        }
        WeatherManager.getInstance(instance.context).setFloatSearchShown(debugEnabled);
    }

    public static void setCacheEnabled(boolean cacheEnabled) {
        if (instance == null) {
            throw new RuntimeException("not init MutipleADManager!");
        }
        WeatherManager.getInstance(instance.context).setNotificationClosed(cacheEnabled);
    }


    /**
     * One instance per request. Its shown flag lets at most one view reach the caller, even though
     * a full chain fires up to seven requests: two at each of steps 1 to 3 and one at step 4.
     */
    static class SingleShowCallback implements SimpleAdManager.AdShowCallback {
        private int placeId;
        private boolean shown;

        public SingleShowCallback(int placeId) {
            shown = false;
            this.placeId = placeId;
        }

        @Override
        public void onBeforeShow() {
            // do nothing.
        }

        /**
         * Returns true only for the first ready view, and only when a result callback is
         * registered. For example, if both step-1 requests load, the first view goes to onAdShow
         * and gets true, and the second gets false. Pending steps are cleared on every call.
         */
        @Override
        public boolean onAdViewReady(View view) {
            Logger.debug(TAG, "ADCallBack onShowAd " + view);
            // These removals drop pending steps of this place id only, because each step carries
            // that id's config.
            AdViewFactory.AdConfig config = AdViewFactory.adConfigsByType.get(placeId);
            // removeMessages with an object matches by identity, so this works because the map
            // returns the same config instance that was posted as msg.obj.
            instance.handler.removeMessages(3, config);
            instance.handler.removeMessages(4, config);
            instance.handler.removeMessages(1, config);
            instance.handler.removeMessages(2, config);

            if (shown) {
                Logger.info(TAG, "onShowAd, has show the view " + placeId);
                return false;
            } else {
                // Set before the callback check, so with no result callback this view is dropped
                // and any later view for this id is rejected too.
                shown = true;
                MultipleAdManager.AdResultCallback callback = instance.resultCallbacks.get(placeId);
                Logger.info(TAG, "onShowAd  resultCallBack " + callback);
                if (callback != null) {
                    callback.onAdShow(view);
                    Logger.info(TAG, "onShowAd,remove all other request， " + "placeID " + placeId);
                    return true;
                }
            }
            return false;
        }



        /**
         * Clicks are forwarded whether or not shown is set, to whichever result callback is
         * registered for the id at that moment.
         */
        @Override
        public void onAdClicked2() {
            AdResultCallback callback = instance.resultCallbacks.get(placeId);
            if (callback != null) {
                callback.onAdClick();
                Logger.info(TAG, "onHideAd，placeID " + placeId);
            }
        }


    }

    /**
     * A non-static inner class, so it can read the outer context field; steps 1 to 3 follow one
     * pattern and step 4 ends the chain.
     */
    class ChannelHandler extends Handler {
        public ChannelHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Looked up again by arg1 rather than taken from msg.obj; for messages posted by this
            // class, both point to the same config entry.
            final AdViewFactory.AdConfig config = AdViewFactory.adConfigsByType.get(msg.arg1);
            switch (msg.what) {
                case 1:
                    // isChannelEnabled always returns true, so only a null id array skips this
                    // step. The array needs at least two entries, since indexes 0 and 1 are both
                    // read.
                    if (isChannelEnabled("admob") && config.primaryAdIds != null) {
                        Logger.debug(TAG, "1. Request facebook now, scene id: " + msg.arg1 + ", place id: " + AdViewFactory.getAdUnitId(config.primaryAdIds[0])
                                + " and " + AdViewFactory.getAdUnitId(config.primaryAdIds[1]));
                        SimpleAdManager.getInstance(context).requestAdmobNativeAd(msg.arg1, AdViewFactory.getAdUnitId(config.primaryAdIds[0]), callbacks.get(msg.arg1));
                        SimpleAdManager.getInstance(context).requestAdmobNativeAd(msg.arg1, AdViewFactory.getAdUnitId(config.primaryAdIds[1]), callbacks.get(msg.arg1));
                        // The next step follows 2500 ms later unless a ready view removes it. With
                        // no ad shown, steps run at 0, 2500, 5000 and 7500 ms.
                        instance.handler.sendMessageDelayed(instance.handler.obtainMessage(2, msg.arg1, 0, msg.obj), 2500);
                    } else {
                        Logger.warn(TAG, "1. Facebook channel disabled or no placement id found, so next.");
                        // A skipped step posts the next one with no delay, so with no primary ids
                        // step 2 runs right away.
                        instance.handler.sendMessage(instance.handler.obtainMessage(2, msg.arg1, 0, msg.obj));
                    }
                    break;
                case 2:
                    if (isChannelEnabled("admob") && config.secondaryAdIds != null) {
                        Logger.debug(TAG, "2. Request facebook now, scene id: " + msg.arg1 + ", place id: " + AdViewFactory.getAdUnitId(config.secondaryAdIds[0])
                                + " and " + AdViewFactory.getAdUnitId(config.secondaryAdIds[1]));
                        SimpleAdManager.getInstance(context).requestAdmobNativeAd(msg.arg1, AdViewFactory.getAdUnitId(config.secondaryAdIds[0]), callbacks.get(msg.arg1));
                        SimpleAdManager.getInstance(context).requestAdmobNativeAd(msg.arg1, AdViewFactory.getAdUnitId(config.secondaryAdIds[1]), callbacks.get(msg.arg1));
                        instance.handler.sendMessageDelayed(instance.handler.obtainMessage(3, msg.arg1, 0, msg.obj), 2500);
                    } else {
                        Logger.warn(TAG, "2. Facebook channel disabled or no placement id found, so next.");
                        instance.handler.sendMessage(instance.handler.obtainMessage(3, msg.arg1, 0, msg.obj));
                    }

                    break;
                case 3:
                    if (isChannelEnabled("admob") && config.tertiaryAdIds != null) {
                        Logger.debug(TAG, "3. Request admob now, scene id: " + msg.arg1 + ", place id: " + AdViewFactory.getAdUnitId(config.tertiaryAdIds[0])
                                + " and " + AdViewFactory.getAdUnitId(config.tertiaryAdIds[1]));
                        SimpleAdManager.getInstance(context).requestAdmobNativeAd(msg.arg1, AdViewFactory.getAdUnitId(config.tertiaryAdIds[0]), callbacks.get(msg.arg1));
                        SimpleAdManager.getInstance(context).requestAdmobNativeAd(msg.arg1, AdViewFactory.getAdUnitId(config.tertiaryAdIds[1]), callbacks.get(msg.arg1));
                        instance.handler.sendMessageDelayed(instance.handler.obtainMessage(4, msg.arg1, 0, msg.obj), 2500);
                    } else {
                        Logger.warn(TAG, "3. AdMob channel disabled or no placement id found, so next.");
                        instance.handler.sendMessage(instance.handler.obtainMessage(4, msg.arg1, 0, msg.obj));
                    }

                    break;
                case 4:

                    // The fallback network is chosen from the clock. For example, a time of 1000
                    // ms gives 1000 % 3 = 1, which selects the second branch.
                    long currentTime = System.currentTimeMillis();
                    long results = currentTime % 3;
                    if (results == 0) {
                        // If the chosen branch has a null array, no fallback request is made, even
                        // when another branch's array is set.
                        if (isChannelEnabled("baidu") && config.fallbackAdIds != null) {
                            Logger.debug(TAG, "4. Request dap, scene id: " + msg.arg1 + ", place id: " + AdViewFactory.getPlacementId(config.fallbackAdIds[0]));
                            SimpleAdManager.getInstance(context).requestDuNativeAd(msg.arg1, AdViewFactory.getPlacementId(config.fallbackAdIds[0]),callbacks.get(msg.arg1));
                        }
                    } else if (results == 1) {
                        if (isChannelEnabled("solo") && config.ctaAdIds != null) {
                            Logger.debug(TAG, "4. Request solo, scene id: " + msg.arg1 + ", place id: " + AdViewFactory.getSlotId(config.ctaAdIds[0]));
                            SimpleAdManager.getInstance(context).requestPingStartNativeAd(msg.arg1, AdViewFactory.getSlotId(config.ctaAdIds[0]),callbacks.get(msg.arg1));
                        }
                    } else if (results == 2) {
                        if (isChannelEnabled("inmobi") && config.flashAdIds != null) {
                            Logger.debug(TAG, "4. Request inmobi, scene id: " + msg.arg1 + ", place id: " + AdViewFactory.getTrackingId(config.flashAdIds[0]));
                            SimpleAdManager.getInstance(context).requestInMobiNativeAd(msg.arg1, AdViewFactory.getTrackingId(config.flashAdIds[0]),callbacks.get(msg.arg1));
                        }
                    }
                    // Step 4 posts no further message, so the chain ends here whether or not its
                    // request returns an ad.
                    break;
            }
        }
    }

    /**
     * onAdShow receives the single view accepted by onAdViewReady, and onAdClick receives every
     * click forwarded by onAdClicked2.
     */
    public interface AdResultCallback {
        void onAdShow(View adView);
        void onAdClick();
    }
}
