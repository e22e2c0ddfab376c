/*
 * Builds launcher shortcut broadcasts for cloned apps, drawing each icon with a superscript badge.
 * addShortcut and removeShortcut both go through sendShortcut, which resolves a launch intent from
 * the host package manager or, failing that, from the plugin manager for the given user. It wraps
 * that intent in one aimed at the host's own package and broadcasts it with a name and icon.
 * removeShortcut then sends a second broadcast through sendShortcutBroadcast, taking its title and
 * icon from the badged app icon or, if that cannot be built, from the "disguise_list" preference
 * cache. loadShortcutIcon is also used by OreoShortcutCreator.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.dralerio.helper.Log;
import com.qihoo.magic.JumpBridge;
import com.qihoo.msdocker.MSDocker;

import info.cloneapp.belvatia.arm64.R;

class DefaultShortcutCreator implements ShortcutCreator {
    protected Context context;
    /**
     * Resource label; a cached disguise title equal to it is treated as no title, so the app's own
     * label is used instead.
     */
    private final String defaultLabel;

    DefaultShortcutCreator(Context context) {
        this.context = context;
        defaultLabel = context.getResources().getString(R.string.fz);
    }

    @Override
    public void addShortcut(@NonNull PackageInfo packageInfo, String title, int shouldShowToast, int userId) {
        // delaySetup is false here, so after the broadcast ShortcutNotifier is shown 2.5 s later
        // on the main thread.
        sendShortcut(context, packageInfo.packageName, title, null, false, userId);
        // A value of 2 suppresses the toast; any other value shows it.
        if (shouldShowToast != 2) {
            Toast.makeText(context, R.string.cz, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void removeShortcut(@NonNull PackageInfo packageInfo, String title, int userId) {
        // delaySetup is true, so no delayed notifier is posted on removal.
        sendShortcut(context, packageInfo.packageName, title, null, true, userId);
        // Throwable is caught so that a missing package or a failing icon draw falls through to
        // the cached title and icon below.
        try {
            Bitmap icon = loadShortcutIcon(context, packageInfo.packageName);
            if (icon != null) {
                sendShortcutBroadcast(context, packageInfo.packageName, title, icon, userId);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        String savedTitle = null;
        int iconImage = 0;

        // Cache entries have the form "title,iconId"; e.g. "Notes,12" gives savedTitle "Notes" and
        // iconImage 12. Any other number of parts leaves the title null and the id 0, and a
        // non-numeric id keeps the title but leaves the id 0.
        String cache = PrefsHelper.getPrefs("disguise_list").getString(packageInfo.packageName, null);
        if (!TextUtils.isEmpty(cache) && cache != null) {
            String[] cacheArr = cache.split(",");
            if (cacheArr.length == 2) {
                savedTitle = cacheArr[0];
                try {
                    iconImage = Integer.parseInt(cacheArr[1]);
                } catch (Exception e) {

                }
            }
        }
        if (TextUtils.equals(savedTitle, defaultLabel)) {
            savedTitle = null;
        }

        // A null title is replaced by the app label inside sendShortcutBroadcast; the bitmap is
        // built from iconImage, which may still be 0.
        sendShortcutBroadcast(context, packageInfo.packageName, savedTitle, FeedbackHelper.getDrawableBitmap(context, iconImage), userId);
    }

    /**
     * Fills an empty title from the app label and a null bitmap from loadShortcutIcon, and returns
     * without broadcasting when no icon can be built. Unlike sendShortcut, it needs no launch
     * intent, the target extra holds only the package name, and USER_ID is put on the outer
     * broadcast. A package unknown to the host package manager is logged and skipped.
     */
    private static void sendShortcutBroadcast(Context context, String packageName, String title, Bitmap bitmap, int userId) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            if (info != null) {
                if (TextUtils.isEmpty(title)) {
                    title = (String) packageManager.getApplicationLabel(info);
                }
                if (bitmap == null) {
                    bitmap = loadShortcutIcon(context, packageName);
                    if (bitmap == null) {
                        return;
                    }
                }
                Intent addShortcutIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT"); // uninstall
                addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title.trim());
                addShortcutIntent.putExtra("duplicate", false);
                Intent i = new Intent();
                i.setAction("com.qihoo.belvatia64.action.shortcut");
                i.setPackage(context.getPackageName());
                i.setClass(context, JumpBridge.class);
                i.putExtra("com.dralerio.droidplugin.target.ComponentName", packageName);
                addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, i);
                addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
                addShortcutIntent.putExtra("USER_ID", userId);
                context.sendBroadcast(addShortcutIntent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A package missing from the host package manager ends the method through
     * NameNotFoundException. Nothing is sent when no icon can be built, or when neither the host
     * nor the plugin manager for userId gives a launch intent. The target extra is written as
     * "package/class", e.g. "com.example.app/com.example.app.Main".
     */
    private static void sendShortcut(Context context, String packageName, String title, Bitmap bitmap, boolean delaySetup, int userId) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            // Only the exception matters here: a NameNotFoundException aborts the send before any
            // broadcast.
            context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            Intent addShortcutIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT"); // uninstall
            if (TextUtils.isEmpty(title)) {
                title = (String) packageManager.getApplicationLabel(info);
            }
            if (bitmap == null) {
                bitmap = loadShortcutIcon(context, packageName);
                if (bitmap == null) {
                    return;
                }
            }
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title.trim());
            addShortcutIntent.putExtra("duplicate", false);
            final Intent i = new Intent();
            i.setAction("com.qihoo.belvatia64.action.shortcut");
            i.setPackage(context.getPackageName());
            Intent launchIntent;
            // When the host has no launch intent for the package, the plugin manager is asked for
            // one under userId.
            launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            if (launchIntent == null) {
                launchIntent = MSDocker.pluginManager().getLaunchIntentForPackage(packageName, userId);
            }
            Log.d("dev sc", "del title " + title + " icon " + bitmap + " pkg " + packageName + " " + launchIntent);
            if (launchIntent != null) {
                ComponentName compName = launchIntent.getComponent();
                i.putExtra("com.dralerio.droidplugin.target.ComponentName", compName.getPackageName() + "/" + compName.getClassName());
                i.putExtra("USER_ID", userId);
                addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, i);
                addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
                context.sendBroadcast(addShortcutIntent);
                // This runs only for additions; title and bitmap are copied into finals so that
                // the delayed Runnable can capture them.
                if (!delaySetup) {
                    final Bitmap finalBitmap = bitmap;
                    final String finalTitle = title;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ShortcutNotifier.show(context, i, finalTitle, false, finalBitmap);
                        }
                    }, 2500L);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the icon from AppIconLoader if it has one, otherwise the package manager's application
     * icon, and returns null if neither gives a bitmap. The icon is drawn onto an ARGB_8888 bitmap
     * of the same size, the superscript badge is drawn over it at a 6 dp offset, and the result is
     * scaled to a 72 dp square, stretching a non-square icon: at density 3.0, 72*3.0+0.5 = 216.5,
     * truncated to 216 px. If drawing or scaling throws, the unscaled copy is returned.
     * NameNotFoundException comes only from the package manager fallback.
     */
    @Nullable
    static Bitmap loadShortcutIcon(Context context, String packageName) throws PackageManager.NameNotFoundException {
        Bitmap iconBitmap = null;
        Bitmap modifyBitmap = null;
        if (AppIconLoader.hasIcon(packageName)) {
            Drawable iconDrawable = AppIconLoader.getIcon(packageName);
            if (iconDrawable != null) {
                iconBitmap = ViewUtils.drawableToBitmap(iconDrawable);
            }
        }

        if (iconBitmap == null) {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            iconBitmap = ViewUtils.drawableToBitmap(packageManager.getApplicationIcon(info));
        }

        if (iconBitmap == null) {
            return null;
        }

        SuperscriptDrawable d = new SuperscriptDrawable(BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.main_grid_item_pkg_icon_superscript));
        d.setOffset(DisplayUtil.dpToPx(context, 6));
        modifyBitmap = Bitmap.createBitmap(iconBitmap.getWidth(), iconBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(modifyBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvas.drawBitmap(iconBitmap, 0, 0, paint);
            d.draw(canvas);
            int outwidth = (int) (72*context.getResources().getDisplayMetrics().density + 0.5f);
            modifyBitmap = Bitmap.createScaledBitmap(modifyBitmap,outwidth,outwidth,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modifyBitmap;
    }
}
