// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): device ids and
// traits.
package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

final class DeviceInfo2 {
    private DeviceInfo2() {
    }

    // From Android 8 a background app may not start services, so the start goes through a receiver.
    static boolean shouldUseReceiver() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // Derived from the Android id, so it stays the same across starts.
    static String getUuid(Context context) {
        return UUID.nameUUIDFromBytes(String.valueOf(getAndroidId(context)).getBytes()).toString();
    }
}
