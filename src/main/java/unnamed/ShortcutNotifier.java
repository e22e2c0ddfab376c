package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Asks the launcher, by its install broadcast, for a home-screen shortcut that starts the given
 * intent.
 */
public class ShortcutNotifier {

    public static void show(Context context, Intent intent, String title, boolean duplicate, Bitmap icon) {
        Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        install.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        install.putExtra("duplicate", duplicate);
        context.sendBroadcast(install);
    }
}
