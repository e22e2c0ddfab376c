/*
 * Declares reflection handles on android.media.AudioManager for its no-argument static getService
 * method and its static IInterface-typed sService field.
 */
package lanrovex;

import android.media.AudioManager;
import android.os.IInterface;

public class AudioManagerRef {
    public static Class Class = RefClass.init(AudioManagerRef.class,AudioManager.class);
    @MethodParams({})
    public static RefStaticMethod getService ;
    public static RefStaticField<IInterface> sService ;
}
