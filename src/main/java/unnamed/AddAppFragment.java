/*
 * Builds the list of installed apps a user can pick to clone, loads it on a background thread, and
 * hands the chosen app back to the hosting activity as a result bundle. onCreateView sets up the
 * views and calls startLoading. AppLoadThread runs collectPackages, which splits installed
 * packages into the ranked multiPartEntries and hotAppEntries lists and a plain list, then turns
 * each package into a PackageItem. refreshList posts to the handler created in onCreateView, and
 * that task swaps loadedItems into items and creates or notifies the adapter. A tap on an item
 * reaches onClick, which picks a free user slot from userGroups and closes the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.qihoo.magic.AddAnimationActivity;
import com.qihoo.magic.data.PackageItem;
import com.qihoo.magic.dialog.CommonProgressWheel;
import com.qihoo.magic.view.TransportContactListView;
import com.qihoo.msdocker.MSPluginManager;

import info.cloneapp.belvatia.arm64.R;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddAppFragment extends AddAnimationActivity.AbstractAddFragment implements View.OnClickListener {

    private static final String TAG = AddAppFragment.class.getSimpleName();

    private static final boolean DEBUG = AppConfig.DEBUG;

    /**
     * Static, so it outlives the fragment: it holds packages that PackageFilter accepted, and
     * later loads add them again without re-running the filter. Only whether a key is present
     * matters; each value equals its key.
     */
    private static HashMap<String, String> skippedPackages = new HashMap<>();

    /**
     * Static record of packages that PackageFilter rejected, so later loads drop them without
     * checking again.
     */
    private static HashMap<String, String> ignoredPackages = new HashMap<>();

    /**
     * Plain, unranked packages from the last collectPackages call. The load thread replaces this
     * list, and onPackageEvent trims it.
     */
    private List<PackageInfo> packages = new ArrayList<>(0);

    /**
     * Packages named in the multi-part asset list, sorted by their position in it. collectPackages
     * appends to this list, and a plugin-removal event clears it before a reload.
     */
    private ArrayList<RankedPackage> multiPartEntries = new ArrayList<>();

    /**
     * Packages named in the hot-app asset list, sorted by position. AppLoadThread gives the first
     * three style 1 and the rest style 2.
     */
    private ArrayList<RankedPackage> hotAppEntries = new ArrayList<>();

    /**
     * Installed clones keyed by user slot id. addPackageToClone reads it to find a free slot, so
     * collectPackages must have set it before a click is handled.
     */
    public Map<Integer, Set<UserPluginHelper.PluginEntry>> userGroups;

    public TransportContactListView listView;

    private ContactListHelper listHelper;

    private PackageItemAdapter adapter;

    private ViewGroup progressContainer;

    private CommonProgressWheel progressWheel;

    /**
     * Backing list that the adapter was built over. It is changed in refreshList's posted task and
     * in onPackageEvent, and each change is followed by notifyDataSetChanged.
     */
    private List<PackageItem> items = new ArrayList<>();

    private Handler handler;

    private ArrayList<String> pendingPackages = new ArrayList<>();

    /**
     * Passes the result from AppLoadThread to refreshList's posted task. The task sets it back to
     * null after copying, so a refresh without a new load leaves items as they are.
     */
    private List<PackageItem> loadedItems;

    /**
     * Packages that are never offered. The set is static and mutable: collectPackages adds two
     * more for one channel, and those additions stay for the life of the process.
     */
    private static Set<String> excludedPackages = new HashSet<String>() {{
        add("com.google.android.play.games");
        add("com.lbe.parallel.intl");
        add("com.excelliance.multiaccount");
        add("com.parallel.space.lite");
        add("com.parallelspace.multipleaccounts.appclone");
    }};

    private HashMap<String, AppInfoHolder> appInfoCache = new HashMap<>();

    private PackageManager packageManager;

    private LinearLayout adContainer;

    private AdView facebookAdView;

    private com.google.android.gms.ads.AdView adMobView;

    private Activity activity;

    /**
     * Sizes of the ranked lists, taken once at the start of each load.
     */
    private int multiPartCount = 0;
    private int hotAppCount = 0;

    private AdListener facebookAdListener = new AdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            // fall back to AdMob when the Facebook banner fails
            adContainer.setVisibility(View.GONE);
            // adMobView becomes visible only through adMobListener.onAdLoaded, so a failed AdMob
            // load leaves both ad areas hidden.
            AdRequest adRequest = new AdRequest.Builder().build();
            adMobView.loadAd(adRequest);
            adMobView.setAdListener(adMobListener);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            adContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    };

    private com.google.android.gms.ads.AdListener adMobListener = new com.google.android.gms.ads.AdListener() {
        @Override
        public void onAdLoaded() {
            adMobView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
        }

        @Override
        public void onAdLeftApplication() {
        }
    };

    /**
     * Applies a package change to the shown list. On a system uninstall it drops the first
     * matching PackageInfo and every PackageItem for that package, then redraws. The for-each
     * breaks right after remove, so the changed list is never iterated again. The plugin manager's
     * removal action clears the ranked lists and reloads everything, which rebuilds pluginSet so
     * that a package whose clone was removed can be listed again.
     */
    public void onPackageEvent(String action, String pkgName) {
        if (packages == null || action == null || pkgName == null)
            return;
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            for (PackageInfo info : packages) {
                if (TextUtils.equals(pkgName, info.packageName)) {
                    packages.remove(info);
                    appInfoCache.remove(info.packageName);
                    break;
                }
            }
            // An explicit iterator allows matching items to be removed while walking the list.
            Iterator<PackageItem> itemIterator = items.iterator();
            while (itemIterator.hasNext()) {
                PackageItem item = itemIterator.next();
                if (item != null && item.pkgInfo != null && TextUtils.equals(pkgName, item.pkgInfo.packageName)) {
                    itemIterator.remove();
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (MSPluginManager.ACTION_PACKAGE_REMOVED.equals(action)) {
            // These lists are cleared first because collectPackages appends to them rather than
            // replacing them.
            multiPartEntries.clear();
            hotAppEntries.clear();
            startLoading();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If there is no package manager, no view is returned and nothing else is set up.
        packageManager = getActivity().getApplication().getPackageManager();
        if (packageManager == null) {
            if (DEBUG) {
                Log.e(TAG, "get pm failed!");
            }
            return null;
        }
        activity = getActivity();
        View view = inflater.inflate(getLayoutResId(), container, false);
        listView = (TransportContactListView)view.findViewById(R.id.pr);
        listHelper = new ContactListHelper(getActivity(), listView);
        progressContainer = (ViewGroup)view.findViewById(R.id.ps);
        progressWheel = (CommonProgressWheel)progressContainer.findViewById(R.id.ej);
        progressWheel.setWheelColor(activity.getResources().getColor(R.color.ap));
        progressContainer.setVisibility(View.VISIBLE);
        adContainer = (LinearLayout) view.findViewById(R.id.pq);
        adMobView = (com.google.android.gms.ads.AdView)view.findViewById(R.id.jf);
        if (!PageOpenFlags.consumeFirstOpen(getContext(), AddAppFragment.class)) {
            setupFacebookAd();
        }
        // The handler is created on the thread running onCreateView, before loading starts,
        // because refreshList posts to it from AppLoadThread.
        handler = new Handler();
        startLoading();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    private void startLoading() {
        progressContainer.setVisibility(View.VISIBLE);
        AppLoadThread thread = new AppLoadThread();
        thread.start();
    }

    /**
     * Builds the full item list off the UI thread, in display order: multi-part entries as style
     * 0, the first three hot apps as style 1, then the remaining hot apps and every plain package
     * as style 2. Example: with 2 multi-part, 5 hot and 40 plain packages, items 0-1 are style 0,
     * items 2-4 are style 1 and items 5-46 are style 2. On an exception refreshList still runs:
     * the progress view is hidden, and with loadedItems unset the previous items stay.
     */
    class AppLoadThread extends Thread {
        @Override
        public void run() {
            try {
                List<PackageItem> newItems = new ArrayList<>();
                // collectPackages must run first, because it fills the ranked lists read just
                // below.
                packages = collectPackages();
                multiPartCount = multiPartEntries.size();
                hotAppCount = hotAppEntries.size();
                for(int i=0; i < multiPartCount; i++) {
                    newItems.add(createPackageItem(multiPartEntries.get(i).pkgInfo, 0));
                }
                for(int i=0; i < hotAppCount; i++) {
                    if(i <=2) {
                        newItems.add(createPackageItem(hotAppEntries.get(i).pkgInfo, 1));
                    } else {
                        newItems.add(createPackageItem(hotAppEntries.get(i).pkgInfo, 2));
                    }
                }
                for (int i = 0, size = packages.size(); i < size; i++) {
                    PackageInfo pkgInfo = packages.get(i);
                    newItems.add(createPackageItem(pkgInfo, 2));
                }
                loadedItems = newItems;
                refreshList();
            } catch (Exception e) {
                e.printStackTrace();
                refreshList();
            }
        }
    }
    
    /**
     * The label falls back to the package name when loadLabel returns null or empty text. Only
     * style 2 rows get a sort initial from PinyinUtils; other rows get an empty string. If
     * anything throws, the method returns null, and AppLoadThread adds that null as it is;
     * onPackageEvent skips null items.
     */
    public PackageItem createPackageItem(PackageInfo pkgInfo, int styleType) {
        PackageItem item = null;
        try {
            AppInfoHolder holder = new AppInfoHolder();
            holder.pkgInfo = pkgInfo;
            if (pkgInfo.applicationInfo != null) {
                CharSequence label = pkgInfo.applicationInfo.loadLabel(packageManager);
                if (!TextUtils.isEmpty(label)) {
                    holder.label = label.toString();
                }
                holder.icon = pkgInfo.applicationInfo.loadIcon(packageManager);
            }
            if (TextUtils.isEmpty(holder.label)) {
                holder.label = pkgInfo.packageName;
            }
            appInfoCache.put(pkgInfo.packageName, holder);
            String initial = styleType == 2 ? PinyinUtils.getInitial(holder.label) : "";
            item = new PackageItem(initial, pkgInfo, holder.label, holder.icon, styleType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }
    
    /**
     * The UI work is posted to handler, so AppLoadThread can call this method. The posted task
     * does nothing once the fragment has no activity or is detached. The first call creates the
     * adapter over items and shows the list; later calls only copy into items and notify.
     */
    public void refreshList() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getActivity() == null || isDetached())
                        return;
                    if (loadedItems != null) {
                        items.clear();
                        items.addAll(loadedItems);
                        loadedItems = null;
                    }
                    if (progressContainer != null) {
                        progressContainer.setVisibility(View.GONE);
                    }
                    if (adapter == null) {
                        adapter = new PackageItemAdapter(getActivity(),
                                0, items, AddAppFragment.this);
                        listHelper.enable(true);
                        listHelper.listView.setVisibility(View.VISIBLE);
                        listHelper.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
    
    private int getLayoutResId() {
        return R.layout.d8;
    }

    /**
     * Each installed package is checked in this order. It is skipped if it is null, has no
     * applicationInfo, is excluded, or lacks an arm64 native library directory. If it is enabled
     * and in the multi-part list, it goes to multiPartEntries, even if it is already cloned.
     * Otherwise it is skipped if already cloned. If it is enabled and in the hot list, it goes to
     * hotAppEntries. Otherwise, if enabled and accepted by PackageFilter, it is returned as a
     * plain package.
     */
    private List<PackageInfo> collectPackages() {
        List<PackageInfo> pkgInfos = new ArrayList<>();
        List<PackageInfo> installedPackages = null;
        try {
            installedPackages = packageManager.getInstalledPackages(0);
        } catch (Throwable th) {
            // On failure it waits 200 ms and retries once through the parent fragment's activity;
            // a second failure reaches AppLoadThread's catch.
            SystemClock.sleep(200);
            installedPackages = getParentFragment().getActivity().getPackageManager().getInstalledPackages(0);
        }
        // This may be null; indexOfPackage treats a null list as having no match.
        List<String> multiPartList = readAssetList("buy.so");
        // This channel replaces the asset list with a fixed two-package list.
        if (AppConfig.getChannelId(getActivity()) == 300005) {
            multiPartList = new ArrayList<>();
            multiPartList.add("com.facebook.lite");
            multiPartList.add("com.whatsapp");
            excludedPackages.add("com.facebook.katana");
            excludedPackages.add("com.google.android.gm");
        }
        List<String> hotAppList = readAssetList("hotapp.so");

        // Every package already cloned in any user slot goes into pluginSet.
        userGroups = UserPluginHelper.getInstalledPluginGroups(activity);
        Set<String> pluginSet = new HashSet<>();
        for (Map.Entry<Integer, Set<UserPluginHelper.PluginEntry>> entry : userGroups.entrySet()) {
            Set<UserPluginHelper.PluginEntry> pluginSet2 = entry.getValue();
            for (UserPluginHelper.PluginEntry pluginEntry : pluginSet2) {
                pluginSet.add(pluginEntry.packageName);
            }
        }

        for (PackageInfo pkg : installedPackages) {
            if (pkg == null || pkg.applicationInfo == null || excludedPackages.contains(pkg.packageName)) {
                continue;
            }
            if(DEBUG) {
                Log.d(TAG, "nativeLiDir " + pkg.applicationInfo.nativeLibraryDir + "  path " + pkg.applicationInfo.sourceDir);
            }
            // only 64-bit packages are offered by this build
            if(pkg.applicationInfo.nativeLibraryDir == null || !pkg.applicationInfo.nativeLibraryDir.endsWith("/lib/arm64")) {
                continue;
            }

            // The package's position in the asset list becomes its sort key, so the file's line
            // order decides display order; for example, a package on the third line gets key 2.
            int multiPartIndex = indexOfPackage(multiPartList, pkg.packageName);
            if (multiPartIndex != -1 && pkg.applicationInfo.enabled) {
                RankedPackage entry = new RankedPackage();
                entry.pkgInfo = pkg;
                entry.sortKey = multiPartIndex;
                multiPartEntries.add(entry);
                if(DEBUG) {
                    Log.d(TAG, "addpkg mult_part " + pkg.packageName);
                }
                continue;
            }

            if (pluginSet.contains(pkg.packageName)) {
                continue;
            }

            int hotIndex = indexOfPackage(hotAppList, pkg.packageName);
            if (hotIndex != -1 && pkg.applicationInfo.enabled) {
                RankedPackage entry = new RankedPackage();
                entry.pkgInfo = pkg;
                entry.sortKey = hotIndex;
                hotAppEntries.add(entry);
                continue;
            }

            if (pluginSet.contains(pkg.packageName) || !pkg.applicationInfo.enabled) {
                continue;
            } else if (skippedPackages.get(pkg.packageName) != null) {
                pkgInfos.add(pkg);
                if (DEBUG) {
                    Log.d(TAG, "Package " + pkg.packageName + " isn't added");
                }
            } else if (ignoredPackages.get(pkg.packageName) == null) {
                boolean isImportantPackage = PackageFilter.isNonCoreGooglePackage(pkg);
                if (isImportantPackage || (!PackageFilter.isOwnPackage(pkg, activity) && PackageFilter.isLaunchableUserApp(pkg, activity))) {
                    skippedPackages.put(pkg.packageName, pkg.packageName);
                    pkgInfos.add(pkg);
                    if (DEBUG) {
                        Log.d(TAG, "Package " + pkg.packageName + " isn't added");
                    }
                } else {
                    ignoredPackages.put(pkg.packageName, pkg.packageName);
                }
            }
        }

        // Sorts by ascending sortKey. Collections.sort is stable, so entries with equal keys keep
        // their installed-list order.
        Collections.sort(multiPartEntries, new Comparator() {
            public int compare(Object obj, Object obj2) {
                return compareSortKey((RankedPackage)obj, (RankedPackage)obj2);
            }

            public int compareSortKey(RankedPackage rankedPackage, RankedPackage rankedPackage2) {
                return rankedPackage.sortKey - rankedPackage2.sortKey;
            }
        });
        Collections.sort(hotAppEntries, new Comparator() {
            public int compare(Object obj, Object obj2) {
                return compareSortKey((RankedPackage)obj, (RankedPackage)obj2);
            }

            public int compareSortKey(RankedPackage rankedPackage, RankedPackage rankedPackage2) {
                return rankedPackage.sortKey - rankedPackage2.sortKey;
            }
        });
        return pkgInfos;
    }


    /**
     * Returns true when the whitelist contains the package; addPackageToClone then leaves out the
     * installCloneApp flag.
     */
    public boolean isPackageHidden(final String pkg) {
        WhiteList whiteList = WhiteList.getInstance();
        return whiteList.getApps().contains(pkg);
    }


    /**
     * Returns null when neither the delivered file nor the asset can be read. Callers treat that
     * like an empty list.
     */
    private List<String> readAssetList(String fileName) {
        List<String> result = null;
        try {
            InputStream is = FileStreams.open(fileName);
            if (is != null) {
                result = FeedbackHelper.readLines(new InputStreamReader(is));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Returns -1 for a null or empty list, otherwise List.indexOf, which is also -1 when the
     * package is absent. If a name appears on more than one line, the first position wins.
     */
    private int indexOfPackage(List<String> packages, String pkg) {
        if (packages != null && packages.size() > 0) {
            return packages.indexOf(pkg);
        }
        return -1;
    }

    /**
     * Reports the click, disables the tapped view so a second tap has no effect, and returns the
     * choice with result code 1. The extra packageInfoBundle carries the PackageInfo, the app
     * name, installCloneApp for packages that are not hidden, and USER_ID. The host must be an
     * AddAnimationActivity, because it is cast to call closeActivity.
     */
    private void addPackageToClone(TextView view, PackageItem item) {
        if(DEBUG) {
            Log.d(TAG, "addpkg  add app " + item.appName);
        }
        EventReporter.reportWithParams("click_add_app", "appName", item.appName, "pkg", item.pkgInfo.packageName);
        EventStats.logDefault();
        view.setEnabled(false);
        final Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("packageInfo", item.pkgInfo);
        bundle.putString("appName", item.appName);
        if (!isPackageHidden(item.pkgInfo.packageName)) {
            bundle.putBoolean("installCloneApp", true);
        }

        // Every style this class creates (0, 1 or 2) passes this check.
        if (item.styleType == 0 || item.styleType == 1
                || item.styleType == 2 || item.styleType == 3) {
            EventReporter.report("click_add_app_button_clone");
        }

        // first user slot below 100 that has no clone of this package yet; 0 if all are taken
        int groupId = 0;
        boolean hasNext = false;
        // Example: if slots 0 and 1 both contain this package and slot 2 exists without it, the
        // loop stops at i = 2. A slot missing from the map is taken at once.
        for (int i = 0; ; i++) {
            if (i >= 100) {
                groupId = 0;
                break;
            }
            if (!userGroups.containsKey(i)) {
                groupId = i;
                break;
            }
            Set<UserPluginHelper.PluginEntry> set = userGroups.get(i);
            hasNext = false;
            Iterator<UserPluginHelper.PluginEntry> pluginIterator = set.iterator();
            while (pluginIterator.hasNext()) {
                UserPluginHelper.PluginEntry pluginEntry = pluginIterator.next();
                if (pluginEntry.packageName.equals(item.pkgInfo.packageName)) {
                    hasNext = true;
                    break;
                }
            }
            if (!hasNext) {
                groupId = i;
                break;
            }
        }
        if (DEBUG) {
            Log.i(TAG, "groupId ----> " + groupId);
        }
        bundle.putInt("USER_ID", groupId);
        intent.putExtra("packageInfoBundle", bundle);
        activity.setResult(1, intent);
        ((AddAnimationActivity)activity).closeActivity();
    }

    /**
     * Pairs a package with its line index in an asset list; the index is the ordering key for the
     * ranked lists.
     */
    static class RankedPackage {
        int sortKey;
        PackageInfo pkgInfo;

        private RankedPackage() {
        }
    }

    /**
     * Resolved label and icon for one package, as stored in appInfoCache.
     */
    static class AppInfoHolder {
        String label;
        Drawable icon;
        PackageInfo pkgInfo;

        private AppInfoHolder() {
        }
    }

    /**
     * Only a TextView tagged with a PackageItem starts a clone; other clicks routed here are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof PackageItem && v instanceof TextView) {
            PackageItem item = (PackageItem) tag;
            addPackageToClone((TextView) v, item);
        }
    }

    /**
     * Adds the banner to adContainer and starts its load, then attaches the listener. The listener
     * shows the container on success and switches to AdMob on error.
     */
    private void setupFacebookAd() {
        facebookAdView = new AdView(getContext(), "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        adContainer.addView(facebookAdView);
        facebookAdView.loadAd();
        facebookAdView.setAdListener(facebookAdListener);
    }

    @Override
    public void onDestroy() {
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        if (adMobView != null) {
            adMobView.destroy();
        }
        super.onDestroy();
    }
}
