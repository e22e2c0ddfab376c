package lanrovex;

/**
 * Reflection handle for android.content.ContentProviderClient.
 */
public class ContentProviderClientRef {
    public static Class Class = RefClass.init(ContentProviderClientRef.class, "android.content.ContentProviderClient");
    public static RefField<Object> mContentProvider;
}
