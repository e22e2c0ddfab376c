package lanrovex;

/**
 * Reflection handles for the name-value caches of android.provider.Settings, which keep the
 * settings provider they first acquired.
 */
public class SettingsFields {

    public static class GlobalCache {
        public static Class Class = RefClass.init(GlobalCache.class, "android.provider.Settings$Global");
        public static RefStaticField<Object> sNameValueCache;
    }

    public static class SystemCache {
        public static Class Class = RefClass.init(SystemCache.class, "android.provider.Settings$System");
        public static RefStaticField<Object> sNameValueCache;
    }

    public static class SecureCache {
        public static Class Class = RefClass.init(SecureCache.class, "android.provider.Settings$Secure");
        public static RefStaticField<Object> sNameValueCache;
    }

    /**
     * Before API 26 the cache holds the provider itself; later it holds it in a
     * Settings.ContentProviderHolder.
     */
    public static class NameValueCache {
        public static Class Class = RefClass.init(NameValueCache.class, "android.provider.Settings$NameValueCache");
        public static RefField<Object> mContentProvider;
        public static RefField<Object> mProviderHolder;
    }

    public static class ContentProviderHolder {
        public static Class Class = RefClass.init(ContentProviderHolder.class, "android.provider.Settings$ContentProviderHolder");
        public static RefField<Object> mContentProvider;
    }

    /**
     * Sets the provider that the cache uses; null makes it acquire the provider again.
     */
    public static void setNameValueCacheContentProvider(Object cache, Object provider) {
        if (NameValueCache.mProviderHolder != null) {
            Object holder = NameValueCache.mProviderHolder.get(cache);
            if (holder != null && ContentProviderHolder.mContentProvider != null) {
                ContentProviderHolder.mContentProvider.set(holder, provider);
            }
        } else if (NameValueCache.mContentProvider != null) {
            NameValueCache.mContentProvider.set(cache, provider);
        }
    }
}
