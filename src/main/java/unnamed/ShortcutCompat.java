package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;

/**
 * Home-screen shortcuts through the support library's compat path: a pin request on Android 8 and
 * later, the launcher's install broadcast before.
 */
public class ShortcutCompat {

    /**
     * Returns 0 when the launcher was asked for the shortcut, 1 when it takes none.
     */
    public static int addShortcut(Context context, String name, Intent shortcutIntent, Bundle optional) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return 1;
        }
        // A pinned shortcut's intent must carry an action.
        Intent intent = new Intent(shortcutIntent);
        if (intent.getAction() == null) {
            intent.setAction(Intent.ACTION_VIEW);
        }
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, name)
                .setShortLabel(name).setIntent(intent).build();
        return ShortcutManagerCompat.requestPinShortcut(context, info, null) ? 0 : 1;
    }
}
