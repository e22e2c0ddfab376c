/*
 * Contract for adding or removing an app's home-screen entry for a user; a showToast of 2
 * suppresses the toast in the implementations that show one.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.support.annotation.NonNull;

public interface ShortcutCreator {
    void addShortcut(@NonNull PackageInfo packageInfo, String title, int showToast, int userId);

    void removeShortcut(@NonNull PackageInfo packageInfo, String title, int userId);
}
