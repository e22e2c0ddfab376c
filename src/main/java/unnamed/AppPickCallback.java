/*
 * Receives the picker's events: a dismissal, a package chosen for editing, and a picked app.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

public interface AppPickCallback {
    void onAppPicked(String str, Drawable drawable, int i);

    void onDismiss();

    void onPackageSelected(PackageInfo packageInfo);
}
