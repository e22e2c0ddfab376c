/*
 * For an installed package, works out a set of other package names by re-parsing its APK and
 * asking each registered PackageChecker whether the parsed info matches. A match adds that
 * checker's fixed name set, and the queried package itself is removed at the end. Results are
 * cached at two levels. An in-memory LRU maps a name, version and update-time key to the final
 * set. Per-checker booleans are stored through a content provider under that key plus the checker
 * name.
 */
package lanrovex;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.LruCache;

import unnamed.IoUtils;
import com.dralerio.helper.Log;
import com.dralerio.helper.ProviderContract;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class PackageSourceParser {
    private final Context context;
    /**
     * Holds at most 10 keys, each counted as one entry.
     */
    private LruCache<String, Set<String>> cache = new LruCache<String, Set<String>>(10);

    public PackageSourceParser(Context context, Collection<? extends PackageChecker> checkers) {
        // The parsers field initializer runs before this constructor body, even though it is
        // declared below, so the set is ready for addAll.
        this.context = context;
        this.parsers.addAll(checkers);
    }

    /**
     * PackageChecker does not override equals, so the same instance added twice counts once and
     * distinct instances always count separately.
     */
    private final Set<PackageChecker> parsers = new HashSet<PackageChecker>(5);


    /**
     * For example, "com.example.app.42.1500000000000". A new versionCode or lastUpdateTime gives a
     * new key, so an update misses both cache levels.
     */
    private String buildCacheKey(PackageInfo info) {
        return new StringBuilder(info.packageName)
                .append(".")
                .append(info.versionCode)
                .append(".")
                .append(info.lastUpdateTime)
                .toString();
    }

    public Set<String> getCategories(final String packageName) {
        Set<String> rv = null;
        PackageInfo pInfo = null;
        try {
            PackageManager pm = context.getPackageManager();
            pInfo = pm != null ? pm.getPackageInfo(packageName, 0) : null;
        } catch (Exception ex) {
            // On failure pInfo stays null and the method returns null rather than an empty set.
            Log.e("PackagePlatformParser", "Get package info failed: ", ex.getMessage());
        }

        if (pInfo != null && pInfo.applicationInfo != null) {
            final String key = buildCacheKey(pInfo);
            rv = cache.get(key);

            Log.d("PackagePlatformParser", "cache key : " + key + ", cache : " + rv);
            if (rv == null) {
                rv = new HashSet<String>();
                PackageInfo packageInfo = pInfo;
                try {
                    final int flag = PackageManager.GET_ACTIVITIES
                            | PackageManager.GET_META_DATA | PackageManager.GET_PERMISSIONS;

                    final File apk = new File(pInfo.applicationInfo.sourceDir);
                    final ApkParser parser = new ApkParser(context, apk, 2);
                    // If parsing throws, packageInfo stays the installed-package info fetched with
                    // flags 0, which carries no activities or metadata. Checkers then decide from
                    // that, and matches stores their results in the persistent cache under this
                    // key.
                    packageInfo = parser.getPackageInfo(flag);
                } catch (Exception e) {
                    Log.e("PackagePlatformParser", "parse apk file failed", e);
                }
                for (PackageChecker parser : parsers) {
                    if (parser.matches(packageInfo, key)) {
                        // Copies the checker's names into rv; the checker's own set is not shared.
                        rv.addAll(parser.getPackages());
                    }
                }
                // 剔除自身
                if (rv.contains(packageName)) {
                    rv.remove(packageName);
                }
                // Empty results are cached too. The returned set is the cached instance, so a
                // caller that changes it changes the cache.
                cache.put(key, rv);
            }
        }
        return rv;
    }

    public static abstract class PackageChecker {

        /**
         * Filled by each subclass constructor. getPackages returns this set itself.
         */
        protected final Set<String> packages = new HashSet<>();

        private final Context context;

        public PackageChecker(Context context) {
            this.context = context;
        }

        public Set<String> getPackages() {
            return packages;
        }

        protected abstract String getName();

        protected abstract boolean matchesPackage(PackageInfo info);

        private String cacheKeyFor(String baseCacheKey) {
            return new StringBuilder(baseCacheKey)
                    .append(".")
                    .append(getName())
                    .toString();
        }

        /**
         * Returns true when the stored relevance is 1, false for any other stored value, and null
         * when no row exists or any exception occurs, which the caller treats as not cached.
         */
        private Boolean queryCacheRelevance(String cacheKey) {
            Cursor cursor = null;
            try {
                String[] projection = {"relevance"};
                String selection = String.format("%s=?", "cache_key");
                String[] selectionArgs = {cacheKey};
                // Locks on the class, so queries and inserts from all checker instances run one at
                // a time.
                synchronized (PackageChecker.class) {
                    cursor = context.getContentResolver()
                            .query(ProviderContract.PlatformCache.CONTENT_URI, projection, selection, selectionArgs, null);
                    if (cursor != null && cursor.moveToNext()) {
                        boolean result = cursor.getInt(0) == 1;
                        Log.d("PackagePlatformParser", "match cache key=%s, %b", cacheKey, result);
                        return result;
                    }
                }
            } catch (Exception e) {
                // a failed lookup is treated as a cache miss
            } finally {
                IoUtils.closeQuietly(cursor);
            }
            return null;
        }

        private void insertCacheRelevance(String cacheKey, boolean relevance) {
            ContentValues values = new ContentValues();
            values.put("cache_key", cacheKey);
            values.put("relevance", relevance);
            synchronized (PackageChecker.class) {
                context.getContentResolver().insert(ProviderContract.PlatformCache.CONTENT_URI, values);
            }
        }

        /**
         * With a base key, the result is looked up and, on a miss, computed and stored. A null key
         * skips both cache steps.
         */
        public boolean matches(PackageInfo info, String baseCacheKey) {
            if (baseCacheKey != null) {
                final String key = cacheKeyFor(baseCacheKey);
                // 从缓存里面取出来
                Boolean status = queryCacheRelevance(key);
                if (status == null) {
                    status = matchesPackage(info);
                    // Exceptions from the insert propagate to the caller, unlike those from the
                    // lookup.
                    insertCacheRelevance(key, status);
                }

                return status;
            }
            // baseCacheKey为空，直接算了
            return matchesPackage(info);
        }
    }

    public static final class TencentChecker extends PackageChecker {

        public TencentChecker(Context context) {
            super(context);
            packages.add("com.tencent.mm");
        }

        @Override
        protected String getName() {
            return "Tencent";
        }

        @Override
        protected boolean matchesPackage(PackageInfo info) {
            if (info == null || info.activities == null) {
                return false;
            }
            for (ActivityInfo activityInfo : info.activities) {
                // Matches any activity whose name ends with this suffix, whatever its package
                // prefix.
                if (activityInfo.name.endsWith("WXEntryActivity")) {
                    return true;
                }
            }
            return false;
        }
    }

    public static final class TwitterChecker extends PackageChecker {

        public TwitterChecker(Context context) {
            super(context);
            packages.add("com.twitter.android");
        }

        @Override
        protected String getName() {
            return "Twitter";
        }

        @Override
        protected boolean matchesPackage(PackageInfo info) {
            if (info.activities == null) {
                return false;
            }
            for (ActivityInfo activityInfo : info.activities) {
                // Needs an exact class name match; a subclass or renamed activity does not count.
                if (TextUtils.equals(activityInfo.name, "com.twitter.sdk.android.core.identity.OAuthActivity")) {
                    return true;
                }
            }
            return false;
        }
    }

    public static final class EvernoteChecker extends PackageChecker {

        public EvernoteChecker(Context context) {
            super(context);
            packages.add("com.evernote");
        }

        @Override
        protected String getName() {
            return "Evernote";
        }

        @Override
        protected boolean matchesPackage(PackageInfo info) {
            if (info.activities == null) {
                return false;
            }
            for (ActivityInfo activityInfo : info.activities) {
                if (TextUtils.equals(activityInfo.name, "com.evernote.client.android.login.EvernoteLoginActivity")) {
                    return true;
                }
            }
            return false;
        }
    }

    public static final class FacebookChecker extends PackageChecker {

        public FacebookChecker(Context context) {
            super(context);
            packages.add("com.facebook.katana");
            packages.add("com.facebook.orca");
        }

        @Override
        protected String getName() {
            return "Facebook";
        }

        @Override
        protected boolean matchesPackage(PackageInfo info) {
            // The queried package matches at once when it is one of this checker's own names.
            // getCategories later removes the queried name but keeps the other one.
            if (packages.contains(info.packageName)) {
                return true;
            }
            if (info.activities == null) {
                return false;
            }
            for (ActivityInfo activityInfo : info.activities) {
                if (TextUtils.equals(activityInfo.name, "com.facebook.FacebookActivity")) {
                    return true;
                }
            }
            return false;
        }
    }

    public static final class GoogleChecker extends PackageChecker {

        public GoogleChecker(Context context) {
            super(context);
            // The name set comes from the two PackageFilters collections rather than fixed
            // strings.
            packages.addAll(PackageFilters.googleServicePackages);
            packages.addAll(PackageFilters.googlePlayPackages);
        }

        @Override
        protected String getName() {
            return "Google";
        }

        @Override
        protected boolean matchesPackage(PackageInfo info) {
            if (info == null || info.applicationInfo == null) {
                return false;
            }
            ApplicationInfo applicationInfo = info.applicationInfo;
            // Matches on either the metadata key or a declared permission ending in the suffix.
            // info.permissions lists permissions the app declares, not ones it requests.
            if (applicationInfo.metaData != null &&
                    applicationInfo.metaData.containsKey("com.google.android.gms.version")) {
                return true;
            }
            if (info.permissions != null) {
                for (PermissionInfo permission : info.permissions) {
                    if (permission.name.endsWith("C2D_MESSAGE")) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
