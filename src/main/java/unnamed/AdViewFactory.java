/*
 * Keeps per-package ad settings in static lookup tables and turns a loaded ad into an inflated
 * Android view. loadAdConfigs must run first: it fills four string maps keyed by small integer
 * ids, and the AdConfig table whose id arrays point into those maps. The get* accessors then read
 * the maps. createAdView picks a layout from the ad's configId and hands off to inflateTemplate,
 * which checks the ad's text, inflates the layout, binds images, texts and click reporting, and
 * stores a summary map under the ad_root tag key. Every table is static, so all callers share one
 * copy for the life of the process.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatia.view.FlashTextView;

import info.cloneapp.belvatia.arm64.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members and reads no instance state, so it is used without creating an
 * instance.
 */
public class AdViewFactory {

    /**
     * Key for View.setTag(int, Object), whose keys must be resource ids declared by the app, which
     * is why an R.id value is used rather than a literal number.
     */
    public static final int adRootTagKey = R.id.ad_root;
    /**
     * Filled only by loadAdConfigs and keyed by the same number as each entry's configId; until
     * then it is empty.
     */
    static final HashMap<Integer, AdConfig> adConfigsByType = new HashMap<>();

    /**
     * Each of these maps takes an integer id to a string, and the AdConfig arrays refer to entries
     * here by those ids; an id that was never put gives null from the getters below.
     */
    static final HashMap<Integer, String> placementIds = new HashMap<>();
    static final HashMap<Integer, String> adUnitIds = new HashMap<>();
    static final HashMap<Integer, String> slotIds = new HashMap<>();
    static final HashMap<Integer, String> trackingIds = new HashMap<>();

    /**
     * Fills every table for one of two recognised package names; any other name leaves all tables
     * unchanged. A repeated call repeats the same puts, and HashMap.put replaces the old value, so
     * the maps do not grow. Nothing clears entries first, so anything already stored stays unless
     * a put overwrites it.
     */
    public static void loadAdConfigs(String pkgName) {
        // The string literal is the receiver of equals, so a null pkgName just fails the
        // comparison instead of throwing.
        if ("info.cloneapp.belvatia.in.goast".equals(pkgName)) {
            // adUnitId
            adUnitIds.put(500, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(501, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(502, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(503, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(1, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(2, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(3, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(4, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(40, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(41, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(60, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(61, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(80, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(81, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(82, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(83, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(100, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(101, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(102, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(103, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(120, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(121, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(122, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(123, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(140, "YOUR_FACEBOOK_PLACEMENT_ID");
            adUnitIds.put(141, "YOUR_FACEBOOK_PLACEMENT_ID");

            // These keys serve tertiary arrays and config 21, e.g. 5 and 6 are config 20's
            // tertiaryAdIds and 20 and 21 are config 21's primaryAdIds; key 20 here is an ad id,
            // separate from config id 20 in adConfigsByType.
            adUnitIds.put(20, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(21, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(504, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(505, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(5, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(6, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(84, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(85, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(104, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(105, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(124, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(125, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(142, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(143, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(22, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(23, "YOUR_ADMOB_AD_UNIT_ID");

            // placementId
            placementIds.put(500, "YOUR_PLACEMENT_ID");
            // Keys here are the fallbackAdIds values, e.g. 7 for config 20 and 24 for config 21.
            placementIds.put(7, "YOUR_PLACEMENT_ID");
            placementIds.put(24, "YOUR_PLACEMENT_ID");
            placementIds.put(42, "YOUR_PLACEMENT_ID");
            placementIds.put(62, "YOUR_PLACEMENT_ID");
            placementIds.put(86, "YOUR_PLACEMENT_ID");
            placementIds.put(106, "YOUR_PLACEMENT_ID");
            placementIds.put(126, "YOUR_PLACEMENT_ID");

            // Keys here are the flashAdIds values, e.g. 8 for config 20 and 25 for config 21.
            trackingIds.put(500, "YOUR_TRACKING_ID");
            trackingIds.put(8, "YOUR_TRACKING_ID");
            trackingIds.put(25, "YOUR_TRACKING_ID");
            trackingIds.put(43, "YOUR_TRACKING_ID");
            trackingIds.put(63, "YOUR_TRACKING_ID");
            trackingIds.put(87, "YOUR_TRACKING_ID");
            trackingIds.put(107, "YOUR_TRACKING_ID");
            trackingIds.put(127, "YOUR_TRACKING_ID");

            // slot_id
            slotIds.put(500, "YOUR_SLOT_ID");
            // Keys here are the ctaAdIds values, e.g. 9 for config 20 and 26 for config 21.
            slotIds.put(9, "YOUR_SLOT_ID");
            slotIds.put(44, "YOUR_SLOT_ID");
            slotIds.put(63, "YOUR_SLOT_ID");
            slotIds.put(88, "YOUR_SLOT_ID");
            slotIds.put(108, "YOUR_SLOT_ID");
            slotIds.put(128, "YOUR_SLOT_ID");
            slotIds.put(26, "YOUR_SLOT_ID");

            // Each block builds a fresh AdConfig and stores it under its configId. Arrays left
            // unassigned stay null, so readers must check: config 22 has no secondary or tertiary
            // ids, and config 27 has only primary and tertiary ids.
            AdConfig adConfig;
            // adType: 20
            adConfig = new AdConfig();
            // Trace for config 20: ids 1 to 6 resolve through adUnitIds, 7 through placementIds, 8
            // through trackingIds and 9 through slotIds.
            adConfig.configId = 20;
            adConfig.primaryAdIds = new int[]{1, 2};
            adConfig.secondaryAdIds = new int[]{3, 4};
            adConfig.tertiaryAdIds = new int[]{5, 6};
            adConfig.fallbackAdIds = new int[]{7};
            adConfig.flashAdIds = new int[]{8};
            adConfig.ctaAdIds = new int[]{9};
            adConfigsByType.put(20, adConfig);

            // adType: 22
            adConfig = new AdConfig();
            adConfig.configId = 22;
            adConfig.primaryAdIds = new int[]{40, 41};
            adConfig.fallbackAdIds = new int[]{42};
            adConfig.flashAdIds = new int[]{43};
            adConfig.ctaAdIds = new int[]{44};
            adConfigsByType.put(22, adConfig);
            // adType: 23
            adConfig = new AdConfig();
            adConfig.configId = 23;
            adConfig.primaryAdIds = new int[]{60, 61};
            adConfig.fallbackAdIds = new int[]{62};
            adConfig.flashAdIds = new int[]{63};
            adConfig.ctaAdIds = new int[]{63};
            adConfigsByType.put(23, adConfig);

            // adType: 24
            adConfig = new AdConfig();
            adConfig.configId = 24;
            adConfig.primaryAdIds = new int[]{80, 81};
            adConfig.secondaryAdIds = new int[]{82, 83};
            adConfig.tertiaryAdIds = new int[]{84, 85};
            adConfig.fallbackAdIds = new int[]{86};
            adConfig.flashAdIds = new int[]{87};
            adConfig.ctaAdIds = new int[]{88};
            adConfigsByType.put(24, adConfig);
            // adType: 25
            adConfig = new AdConfig();
            adConfig.configId = 25;
            adConfig.primaryAdIds = new int[]{100, 101};
            adConfig.secondaryAdIds = new int[]{102, 103};
            adConfig.tertiaryAdIds = new int[]{104, 105};
            adConfig.fallbackAdIds = new int[]{106};
            adConfig.flashAdIds = new int[]{107};
            adConfig.ctaAdIds = new int[]{108};
            adConfigsByType.put(25, adConfig);
            // adType: 26
            adConfig = new AdConfig();
            adConfig.configId = 26;
            adConfig.primaryAdIds = new int[]{120, 121};
            adConfig.secondaryAdIds = new int[]{122, 123};
            adConfig.tertiaryAdIds = new int[]{124, 125};
            adConfig.fallbackAdIds = new int[]{126};
            adConfig.flashAdIds = new int[]{127};
            adConfig.ctaAdIds = new int[]{128};
            adConfigsByType.put(26, adConfig);

            // adType: 27
            adConfig = new AdConfig();
            adConfig.configId = 27;
            adConfig.primaryAdIds = new int[]{140, 141};
            adConfig.tertiaryAdIds = new int[]{142, 143};
            adConfigsByType.put(27, adConfig);

            // adType: 21
            adConfig = new AdConfig();
            adConfig.configId = 21;
            adConfig.primaryAdIds = new int[]{20, 21};
            adConfig.tertiaryAdIds = new int[]{22, 23};
            adConfig.fallbackAdIds = new int[]{24};
            adConfig.flashAdIds = new int[]{25};
            adConfig.ctaAdIds = new int[]{26};
            adConfigsByType.put(21, adConfig);

        } else if ("info.cloneapp.belvatia.arm64".equals(pkgName)) {
            // adUnitId
            adUnitIds.put(500, "YOUR_ADMOB_AD_UNIT_ID");
            // This branch puts the same set of keys and the same AdConfig entries as the first
            // one; the trackingIds puts come in a different order, which makes no difference to a
            // HashMap.
            adUnitIds.put(501, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(502, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(503, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(1, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(2, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(3, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(4, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(40, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(41, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(60, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(61, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(80, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(81, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(82, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(83, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(100, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(101, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(102, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(103, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(120, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(121, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(122, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(123, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(140, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(141, "YOUR_ADMOB_AD_UNIT_ID");

            adUnitIds.put(20, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(21, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(504, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(505, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(5, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(6, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(84, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(85, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(104, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(105, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(124, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(125, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(142, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(143, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(22, "YOUR_ADMOB_AD_UNIT_ID");
            adUnitIds.put(23, "YOUR_ADMOB_AD_UNIT_ID");

            // placementId
            placementIds.put(500, "YOUR_PLACEMENT_ID");
            placementIds.put(7, "YOUR_PLACEMENT_ID");
            placementIds.put(24, "YOUR_PLACEMENT_ID");
            placementIds.put(42, "YOUR_PLACEMENT_ID");
            placementIds.put(62, "YOUR_PLACEMENT_ID");
            placementIds.put(86, "YOUR_PLACEMENT_ID");
            placementIds.put(106, "YOUR_PLACEMENT_ID");
            placementIds.put(126, "YOUR_PLACEMENT_ID");

            trackingIds.put(500, "YOUR_TRACKING_ID");
            trackingIds.put(8, "YOUR_TRACKING_ID");
            trackingIds.put(43, "YOUR_TRACKING_ID");
            trackingIds.put(63, "YOUR_TRACKING_ID");
            trackingIds.put(87, "YOUR_TRACKING_ID");
            trackingIds.put(107, "YOUR_TRACKING_ID");
            trackingIds.put(127, "YOUR_TRACKING_ID");
            trackingIds.put(25, "YOUR_TRACKING_ID");

            // slot_id
            slotIds.put(500, "YOUR_SLOT_ID");
            slotIds.put(9, "YOUR_SLOT_ID");
            slotIds.put(44, "YOUR_SLOT_ID");
            slotIds.put(63, "YOUR_SLOT_ID");
            slotIds.put(88, "YOUR_SLOT_ID");
            slotIds.put(108, "YOUR_SLOT_ID");
            slotIds.put(128, "YOUR_SLOT_ID");
            slotIds.put(26, "YOUR_SLOT_ID");

            AdConfig adConfig;
            // adType: 20
            adConfig = new AdConfig();
            adConfig.configId = 20;
            adConfig.primaryAdIds = new int[]{1, 2};
            adConfig.secondaryAdIds = new int[]{3, 4};
            adConfig.tertiaryAdIds = new int[]{5, 6};
            adConfig.fallbackAdIds = new int[]{7};
            adConfig.flashAdIds = new int[]{8};
            adConfig.ctaAdIds = new int[]{9};
            adConfigsByType.put(20, adConfig);

            // adType: 22
            adConfig = new AdConfig();
            adConfig.configId = 22;
            adConfig.primaryAdIds = new int[]{40, 41};
            adConfig.fallbackAdIds = new int[]{42};
            adConfig.flashAdIds = new int[]{43};
            adConfig.ctaAdIds = new int[]{44};
            adConfigsByType.put(22, adConfig);
            // adType: 23
            adConfig = new AdConfig();
            adConfig.configId = 23;
            adConfig.primaryAdIds = new int[]{60, 61};
            adConfig.fallbackAdIds = new int[]{62};
            adConfig.flashAdIds = new int[]{63};
            adConfig.ctaAdIds = new int[]{63};
            adConfigsByType.put(23, adConfig);

            // adType: 24
            adConfig = new AdConfig();
            adConfig.configId = 24;
            adConfig.primaryAdIds = new int[]{80, 81};
            adConfig.secondaryAdIds = new int[]{82, 83};
            adConfig.tertiaryAdIds = new int[]{84, 85};
            adConfig.fallbackAdIds = new int[]{86};
            adConfig.flashAdIds = new int[]{87};
            adConfig.ctaAdIds = new int[]{88};
            adConfigsByType.put(24, adConfig);
            // adType: 25
            adConfig = new AdConfig();
            adConfig.configId = 25;
            adConfig.primaryAdIds = new int[]{100, 101};
            adConfig.secondaryAdIds = new int[]{102, 103};
            adConfig.tertiaryAdIds = new int[]{104, 105};
            adConfig.fallbackAdIds = new int[]{106};
            adConfig.flashAdIds = new int[]{107};
            adConfig.ctaAdIds = new int[]{108};
            adConfigsByType.put(25, adConfig);
            // adType: 26
            adConfig = new AdConfig();
            adConfig.configId = 26;
            adConfig.primaryAdIds = new int[]{120, 121};
            adConfig.secondaryAdIds = new int[]{122, 123};
            adConfig.tertiaryAdIds = new int[]{124, 125};
            adConfig.fallbackAdIds = new int[]{126};
            adConfig.flashAdIds = new int[]{127};
            adConfig.ctaAdIds = new int[]{128};
            adConfigsByType.put(26, adConfig);

            // adType: 27
            adConfig = new AdConfig();
            adConfig.configId = 27;
            adConfig.primaryAdIds = new int[]{140, 141};
            adConfig.tertiaryAdIds = new int[]{142, 143};
            adConfigsByType.put(27, adConfig);

            // adType: 21
            adConfig = new AdConfig();
            adConfig.configId = 21;
            adConfig.primaryAdIds = new int[]{20, 21};
            adConfig.tertiaryAdIds = new int[]{22, 23};
            adConfig.fallbackAdIds = new int[]{24};
            adConfig.flashAdIds = new int[]{25};
            adConfig.ctaAdIds = new int[]{26};
            adConfigsByType.put(21, adConfig);

        }

    }

    /**
     * Returns null for an id not stored here, e.g. 9, which only slotIds holds, or any id before
     * loadAdConfigs runs.
     */
    static String getTrackingId(int slot) {
        return trackingIds.get(slot);
    }

    /**
     * Resolves a ctaAdIds value; 63 also exists in trackingIds, but the two maps hold separate
     * entries.
     */
    static String getSlotId(int slot) {
        return slotIds.get(slot);
    }

    /**
     * Resolves a fallbackAdIds value; null when the id was never put.
     */
    static String getPlacementId(int pa) {
        return placementIds.get(pa);
    }

    /**
     * Resolves a primary, secondary or tertiary id; null when the id was never put.
     */
    static String getAdUnitId(int ad) {
        return adUnitIds.get(ad);
    }

    /**
     * Chooses the layout from AdData.configId, not from the AdConfig table, and several ids share
     * one layout. It returns whatever inflateTemplate returns, which is null when the ad text
     * fails validation, so callers must handle a null view. Example: configId 25 gives
     * ad_template_02; 23 or 24 match no case and get ad_template_01.
     */
    static View createAdView(final AdHolder holder) {
        View v;

        switch (holder.getAdData().configId) {
            case 0:
            case 25:
                v = inflateTemplate(holder, R.layout.ad_template_02);
                break;
            case 1:
                v = inflateTemplate(holder, R.layout.ad_template_01);
                break;
            case 26:
            case 22:
            case 2:
                v = inflateTemplate(holder, R.layout.ad_template_03);
                break;
            case 20:
                v = inflateTemplate(holder, R.layout.ad_template_04);
                break;
            case 21:
                v = inflateTemplate(holder, R.layout.ad_template_05);
                break;
            case 27:
                v = inflateTemplate(holder, R.layout.ad_template_banner);
                break;
            // Ids without their own case, such as 23 and 24, get the same layout as case 1.
            default:
                v = inflateTemplate(holder, R.layout.ad_template_01);
                break;
        }

        return v;
    }

    /**
     * Title and description must both be non-empty; TextUtils.isEmpty treats null and "" alike, so
     * an ad with a title but no description is rejected and no view is built.
     */
    private static boolean isAdDataValid(AdHolder holder) {
        AdData ad = holder.getAdData();
        return ad != null && (!TextUtils.isEmpty(ad.title)) && (!TextUtils.isEmpty(ad.description));
    }

    /**
     * Tells lint to treat this method as targeting API 16, which silences API-level warnings for
     * the calls inside it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static View inflateTemplate(final AdHolder holder, int layId) {
        // Stays null when validation fails, and that null is what createAdView hands back.
        View v = null;

        if (isAdDataValid(holder)) {
            // There are three binding paths: the banner layout gets a thumbnail and the tag,
            // ad_template_04 gets only the tag and the click handler, and every other layout gets
            // the thumbnail, icon, texts and call-to-action button.
            if (layId == R.layout.ad_template_banner) {
                // inflate
                v = View.inflate(MultipleAdManager.getContext(), layId, null);
                ImageView thumbnail = (ImageView) v.findViewById(R.id.iv_ad_thumbnail);
                // If setImageDrawable throws, the same drawable is retried as the background. The
                // layout must still contain iv_ad_thumbnail, or the fallback call throws as well.
                try {
                    thumbnail.setImageDrawable(holder.getThumbnail());
                } catch (Throwable throwable) {
                    thumbnail.setBackgroundDrawable(holder.getThumbnail());
                }

                // callToAction is stored as it is, so this tag may hold null or an empty string,
                // unlike the full path, which fills in a default first.
                AdData adData = holder.getAdData();
                Map<String, Object> data = new HashMap<>();
                data.put("AD_DATA_TITLE", adData.title);
                data.put("AD_DATA_APP_ICON", holder.getIcon());
                data.put("AD_DATA_CAT_NAME", adData.callToAction);
                // Readers of adRootTagKey get a map with exactly these string keys: the title, the
                // icon drawable and the call-to-action text.
                v.setTag(adRootTagKey , data);
                // The listener is added only when a nativeAd object exists; without one, this code
                // makes the view no click handler.
                if (holder.getAdData().nativeAd != null) { // bind report click event
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // getAdData() is read again at click time, so the click is reported
                            // for whatever AdData the holder holds then, not necessarily the one
                            // bound here.
                            holder.getAdData().nativeAd.reportAdClickAndOpenLandingPage();
                        }
                    });
                }
                v.invalidate();
            } else if (layId == R.layout.ad_template_04) {
                // inflate
                v = View.inflate(MultipleAdManager.getContext(), layId, null);

                // This layout binds no images or texts into its child views; it only gets the
                // summary tag and click reporting.
                AdData adData = holder.getAdData();
                Map<String, Object> data = new HashMap<>();
                data.put("AD_DATA_TITLE", adData.title);
                data.put("AD_DATA_APP_ICON", holder.getIcon());
                data.put("AD_DATA_CAT_NAME", adData.callToAction);
                v.setTag(adRootTagKey , data);
                if (holder.getAdData().nativeAd != null) { // bind report click event
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            holder.getAdData().nativeAd.reportAdClickAndOpenLandingPage();
                        }
                    });
                }
                v.invalidate();
            } else {
                // inflate
                v = View.inflate(MultipleAdManager.getContext(), layId, null);
                // Same thumbnail fallback as the banner path.
                ImageView thumbnail = (ImageView) v.findViewById(R.id.iv_ad_thumbnail);
                try {
                    thumbnail.setImageDrawable(holder.getThumbnail());
                } catch (Throwable throwable) {
                    thumbnail.setBackgroundDrawable(holder.getThumbnail());
                }

                // Only desc is null-checked below, so every layout on this path must contain
                // iv_ad_icon, tv_ad_name and btn_cta.
                ImageView appIcon = (ImageView) v.findViewById(R.id.iv_ad_icon);
                appIcon.setImageDrawable(holder.getIcon());

                // ad_name
                TextView adNameView = (TextView) v.findViewById(R.id.tv_ad_name);
                TextView desc = (TextView) v.findViewById(R.id.tv_ad_description);

                // cta
                FlashTextView ctaBtn = (FlashTextView) v.findViewById(R.id.btn_cta);
                // One line and zero padding keep the call-to-action text on a single line inside
                // the button.
                ctaBtn.setMaxLines(1);
                ctaBtn.setPadding(0, 0, 0, 0);

                // bind data
                AdData adData = holder.getAdData();
                adNameView.setText(adData.title);
                // desc is the only view checked for null, so layouts on this path may omit
                // tv_ad_description.
                if (desc != null) {
                    desc.setText(adData.description);
                }
                // Writes the default back into the shared AdData, so a null or empty value becomes
                // "Download" for later users of the same ad as well as for the button and the tag
                // map below.
                if (TextUtils.isEmpty(adData.callToAction)) {
                    adData.callToAction = "Download";
                }
                ctaBtn.setText(adData.callToAction);

                // bind flash icon
                ctaBtn.setFlashView((ImageView) v.findViewById(R.id.iv_ad_cta_flash));

                // bind listener
                if (holder.getAdData().nativeAd != null) { // bind report click event
                    // Added after all texts are bound; like the other paths, it is skipped when
                    // nativeAd is null.
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            holder.getAdData().nativeAd.reportAdClickAndOpenLandingPage();
                        }
                    });
                }

                // bind tag
                Map<String, Object> data = new HashMap<>();
                // Built after the call-to-action default, so AD_DATA_CAT_NAME is never empty on
                // this path, unlike the banner and ad_template_04 paths.
                data.put("AD_DATA_TITLE", adData.title);
                data.put("AD_DATA_APP_ICON", holder.getIcon());
                data.put("AD_DATA_CAT_NAME", adData.callToAction);
                v.setTag(adRootTagKey , data);
                v.invalidate();
            }
        } else {
            // Only logs; nothing is thrown, and the method goes on to return null.
            Logger.error("ADManager", "ad data illegal");
        }

        return v;
    }

    /**
     * Groups the integer ids for one ad config. Each array holds keys into a map: primary,
     * secondary and tertiary into adUnitIds, fallback into placementIds, flash into trackingIds
     * and cta into slotIds.
     */
    static class AdConfig {
        /**
         * Matches the key under which loadAdConfigs stores the object in adConfigsByType.
         */
        public int configId;
        /**
         * Arrays that are never assigned are null rather than empty, so each one needs a null
         * check before use.
         */
        public int[] primaryAdIds;
        public int[] secondaryAdIds;
        public int[] tertiaryAdIds;
        public int[] fallbackAdIds;
        public int[] flashAdIds;
        public int[] ctaAdIds;
    }

}
