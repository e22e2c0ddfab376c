/*
 * addShortcut pins through ShortcutPinner with the badged icon and ignores showToast, while
 * removeShortcut is inherited from DefaultShortcutCreator.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

public class OreoShortcutCreator extends DefaultShortcutCreator {
    OreoShortcutCreator(Context context) {
        super(context);
    }

    @Override
    public void addShortcut(@NonNull PackageInfo packageInfo, String title, int showToast, int userId) {
        Bitmap icon = null;
        if (icon == null) {
            // A failed icon load is logged and leaves icon null, which is still passed on to the
            // pinner.
            try {
                icon = loadShortcutIcon(context, packageInfo.packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ShortcutPinner.pinShortcut(context, packageInfo.packageName, title, icon, userId);
    }
}
