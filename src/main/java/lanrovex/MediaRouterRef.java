/*
 * Reaches the static sStatic field of MediaRouter and, through two nested types that both target
 * MediaRouter$Static, that class's mMediaRouterService and mAudioService interface fields.
 */
package lanrovex;

import android.os.IInterface;

public class MediaRouterRef {
    public static Class Class = RefClass.init(MediaRouterRef.class,"android.media.MediaRouter");
    /**
     * The nested handles below are instance fields of MediaRouter$Static, so reading them needs an
     * object of that class, which this static field can supply.
     */
    public static RefStaticField sStatic ;

    public static class MediaRouterStaticServiceRef {
        public static Class Class = RefClass.init(MediaRouterStaticServiceRef.class,"android.media.MediaRouter$Static");
        public static RefField<IInterface> mMediaRouterService ;
    }

    public static class MediaRouterStaticAudioRef {
        public static Class Class = RefClass.init(MediaRouterStaticAudioRef.class,"android.media.MediaRouter$Static");
        public static RefField<IInterface> mAudioService ;
    }
}
