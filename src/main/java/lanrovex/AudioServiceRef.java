/*
 * Resolves only the hidden android.media.IAudioService interface class by name, with no member
 * handles declared.
 */
package lanrovex;

public class AudioServiceRef {
    public static Class Class = RefClass.init(AudioServiceRef.class,"android.media.IAudioService");
}
