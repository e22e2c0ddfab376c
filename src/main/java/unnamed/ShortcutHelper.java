/*
 * Static helpers for placing a home-screen shortcut through the launcher. addShortcut returns 0
 * after sending the install broadcast, 2 after showing a toast when LauncherSettings reports no
 * empty cell, and 1 when ShortcutChecker already reports the shortcut. The other two methods
 * delegate to ShortcutCompat and ShortcutChecker.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

public class ShortcutHelper {

    public ShortcutHelper()
    {
    }

    public static int addShortcut(Context context, String name, Intent shortcutIntent, Bitmap icon, boolean duplicate, Bundle optional)
    {
        int result = 1;
        // This unbraced if wraps the whole if/else, so when the shortcut already exists both
        // branches are skipped and result stays 1.
        if(!ShortcutChecker.hasShortcut(context, name, shortcutIntent))
            if(!LauncherSettings.hasEmptyCell(context))
            {
                Toast.makeText(context, "\u5C4F\u5E55\u5DF2\u6EE1\uFF0C\u4E0D\u80FD\u6DFB\u52A0\u5FEB\u6377\u65B9\u5F0F", Toast.LENGTH_LONG).show();
                result = 2;
            } else
            {
                // Sends the launcher's INSTALL_SHORTCUT broadcast with the name, bitmap icon and
                // target intent as extras. The duplicate flag is passed on for the receiving
                // launcher to apply.
                Intent broadcastShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                broadcastShortcutIntent.putExtra("android.intent.extra.shortcut.NAME", name);
                broadcastShortcutIntent.putExtra("android.intent.extra.shortcut.ICON", icon);
                broadcastShortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
                broadcastShortcutIntent.putExtra("duplicate", duplicate);
                context.sendBroadcast(broadcastShortcutIntent);
                result = 0;
            }
        return result;
    }

    public static int addShortcutCompat(Context context, String name, Intent shortcutIntent, Bundle optional)
    {
        return ShortcutCompat.addShortcut(context, name, shortcutIntent, optional);
    }

    public static boolean isShortcutAllowed(Context context, String name, Intent shortcutIntent, Bundle optional)
    {
        // Returns ShortcutChecker.hasShortcut unchanged; addShortcut skips adding when that same
        // call returns true.
        return ShortcutChecker.hasShortcut(context, name, shortcutIntent);
    }
    
}
