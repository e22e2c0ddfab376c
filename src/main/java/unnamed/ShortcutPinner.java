/*
 * Requests pinned home-screen shortcuts through ShortcutManager on API 26+, and does nothing when
 * the launcher does not support pin requests. Each request first passes the ShortcutInfo to
 * updateShortcuts, which refreshes an existing shortcut with the same id. It then asks the
 * launcher to pin it, with a broadcast PendingIntent as the result callback. One overload builds a
 * JumpBridge intent for a cloned app and user, and the other pins an intent supplied by the
 * caller.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.PersistableBundle;

import com.qihoo.magic.JumpBridge;
import com.qihoo.msdocker.MSDocker;

import java.util.ArrayList;

public class ShortcutPinner {

    @TargetApi(Build.VERSION_CODES.O)
    public static void pinShortcut(Context context, String pkn, String label, Bitmap icon, int userId) {
        ShortcutManager mShortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        if (mShortcutManager != null && mShortcutManager.isRequestPinShortcutSupported()) {
            Intent intent = new Intent(context, JumpBridge.class);
            Intent laIntent = context.getPackageManager().getLaunchIntentForPackage(pkn);
            if (laIntent == null) {
                laIntent = MSDocker.pluginManager().getLaunchIntentForPackage(pkn, userId);
            }
            if (laIntent != null) {
                ComponentName compName = laIntent.getComponent();
                intent.setAction("com.qihoo.belvatia64.action.shortcut");
                intent.setPackage(context.getPackageName());
                intent.setClass(context, JumpBridge.class);
                intent.putExtra("com.dralerio.droidplugin.target.ComponentName", pkn + "/" + compName.getClassName());
                intent.putExtra("USER_ID", userId);
                PersistableBundle bundle = new PersistableBundle();
                bundle.putString("com.dralerio.droidplugin.target.ComponentName", pkn + "/" + compName.getClassName());
                bundle.putInt("USER_ID", userId);
                final ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, pkn + userId)
                        .setIcon(Icon.createWithBitmap(icon))
                        .setExtras(bundle)
                        .setShortLabel(label)
                        .setIntent(intent).build();
                // userId is the request code, so each user keeps a separate PendingIntent, and
                // FLAG_UPDATE_CURRENT replaces the extras of an existing one for the same user.
                PendingIntent successCallback = PendingIntent.getBroadcast(context, userId,
                        mShortcutManager.createShortcutResultIntent(shortcutInfo), PendingIntent.FLAG_UPDATE_CURRENT);
                mShortcutManager.updateShortcuts(new ArrayList<ShortcutInfo>() {{
                    add(shortcutInfo);
                }});
                mShortcutManager.requestPinShortcut(shortcutInfo, successCallback.getIntentSender());
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void pinShortcut(Context context, String pkn, Intent intent, String label, Bitmap icon) {
        ShortcutManager mShortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        if (mShortcutManager != null && mShortcutManager.isRequestPinShortcutSupported()) {
            final ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, pkn)
                    .setIcon(Icon.createWithBitmap(icon))
                    .setShortLabel(label)
                    .setIntent(intent).build();
            PendingIntent successCallback = PendingIntent.getBroadcast(context, 0,
                    mShortcutManager.createShortcutResultIntent(shortcutInfo), PendingIntent.FLAG_UPDATE_CURRENT);
            mShortcutManager.updateShortcuts(new ArrayList<ShortcutInfo>() {{
                add(shortcutInfo);
            }});
            mShortcutManager.requestPinShortcut(shortcutInfo, successCallback.getIntentSender());
        }
    }
}
