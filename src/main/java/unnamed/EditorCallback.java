/*
 * Receives the name editor's result: a cancel, or a confirm with the package and text.
 */
package unnamed;

import android.content.pm.PackageInfo;

public interface EditorCallback {
    void onCancel();

    void onConfirm(PackageInfo packageInfo, String str);
}
