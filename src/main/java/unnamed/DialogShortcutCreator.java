/*
 * Handles shortcuts without a launcher broadcast: adding enables ShortcutEntryActivity and sets
 * private_shortcut true in the package's plugin row, and removing sets that flag back to false.
 * The first add from an Activity asks for confirmation in a two-button dialog. Confirming does the
 * setup and clears "shortcut_entry_dialog_enabled", so later adds skip the dialog and set up at
 * once. The title and userId arguments are not used.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.qihoo.magic.ShortcutEntryActivity;

import info.cloneapp.belvatia.arm64.R;

class DialogShortcutCreator implements ShortcutCreator {

    private static final String TAG = DialogShortcutCreator.class.getSimpleName();
    protected Context context;

    DialogShortcutCreator(Context context) {
        this.context = context;
    }

    @Override
    public void addShortcut(@NonNull final PackageInfo packageInfo, String title, int shouldShowToast, int userId) {
        final int finalToast = shouldShowToast;
        // Defaults to true, so the dialog keeps appearing until a confirmation clears it; a
        // non-Activity context always skips it, since a dialog needs an Activity window.
        if (PrefsHelper.getPrefs().getBoolean("shortcut_entry_dialog_enabled", true) &&
                context instanceof Activity) {
            TwoButtonDialog dialog = new TwoButtonDialog(context, R.string.hm, 0,
                    R.string.c1, R.string.c0);
            dialog.setListener(new TwoButtonDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    setupShortcut(packageInfo, finalToast);
                    PrefsHelper.getPrefs().edit()
                            .putBoolean("shortcut_entry_dialog_enabled", false)
                            .apply();
                    EventStats.logInit();
                }
            });
            // Dismissing without confirming sets nothing up and leaves the flag on, so the dialog
            // appears again on the next add.
            dialog.show();
            EventStats.logFlush();
        } else {
            setupShortcut(packageInfo, finalToast);
        }
    }

    @Override
    public void removeShortcut(@NonNull PackageInfo packageInfo, String title, int userId) {
        setShortcutPrivate(packageInfo.packageName, false);
    }

    /**
     * Updates each plugin row whose package_name matches; with no matching row, nothing changes.
     */
    private void setShortcutPrivate(String pkgname, boolean isPrivate) {
        String[] whereArgs = {pkgname};
        String where = String.format("%s=?", "package_name");
        ContentValues values = new ContentValues();
        values.put("private_shortcut", isPrivate);
        context.getContentResolver().update(
                PluginDbHelper.PluginsContract.CONTENT_URI, values, where, whereArgs);
    }

    private void setupShortcut(PackageInfo packageInfo, int shouldShowToast) {
        setEntryActivityEnabled(true);
        setShortcutPrivate(packageInfo.packageName, true);
        if (shouldShowToast != 2) {
            Toast.makeText(context, R.string.cz, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * DONT_KILL_APP keeps the host process running while the component state changes; failures are
     * logged only when AppConfig.debug is set.
     */
    private void setEntryActivityEnabled(boolean enabled) {
        try {
            ComponentName cn = new ComponentName(context.getPackageName(),
                    ShortcutEntryActivity.class.getName());
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(cn, enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED :
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.i(TAG, "activiate shortcut entry activity failed", e);
            }
        }
    }
}
