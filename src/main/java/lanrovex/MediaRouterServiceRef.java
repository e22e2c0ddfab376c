/*
 * Resolves only the hidden IMediaRouterService interface class by name, with no member handles
 * declared.
 */
package lanrovex;

public class MediaRouterServiceRef {
    public static Class Class = RefClass.init(MediaRouterServiceRef.class,"android.media.IMediaRouterService");
}
