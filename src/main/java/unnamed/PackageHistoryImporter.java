package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralerio.helper.Log;
import com.qihoo.msdocker.MSDocker;

import java.util.List;

/**
 * One-time import of the installed plugin packages into the package history
 * content provider. A preference flag marks the import as finished.
 */
public final class PackageHistoryImporter {
    
    /**
     * Inserts every installed plugin package that is not yet in the history
     * content provider. Stops without setting the finished flag if a query or
     * insert fails.
     * 
     * @param context The application context for content resolver access
     */
    public static void importPackageHistory(Context context) {
        try {
            SharedPreferences history = PrefsHelper.getPrefs("history");
            // The flag is set only after every package is checked. If any query or insert fails,
            // the method returns without it, so the whole import runs again later.
            if (!history.getBoolean("sqlite_import_finished_v2", false)) {
                // Get all installed plugin packages
                List<PackageInfo> packages = MSDocker.pluginManager().getInstalledPackages(0, 0);
                String selection = String.format("%s=?", "package_name");
                String selectArgs[] = new String[]{null};
                String projection[] = new String[]{"package_name"};
                if (null != packages) {
                    for (PackageInfo info : packages) {
                        if (!TextUtils.isEmpty(info.packageName)) {
                            selectArgs[0] = info.packageName;
                            Cursor cursor = null;
                            try {
                                cursor = context.getContentResolver().query(PluginDbHelper.PluginsContract.CONTENT_URI, projection, selection, selectArgs, null);
                                // A null or empty cursor both mean the package is absent, so only
                                // new names are inserted. This makes a rerun skip rows added
                                // earlier.
                                if (null == cursor || !cursor.moveToNext()) {
                                    ContentValues values = new ContentValues();
                                    values.put("package_name", info.packageName);
                                    context.getContentResolver().insert(PluginDbHelper.PluginsContract.CONTENT_URI, values);
                                }
                            } catch (Exception e) {
                                if (AppConfig.DEBUG) {
                                    Log.e("HistoryHandler", "check sqlite import failed", e);
                                }
                                return;
                            } finally {
                                CloseUtils.close(cursor);
                            }
                        }
                    }
                    history.edit().putBoolean("sqlite_import_finished_v2", true).apply();
                }
            }
        } catch (Throwable e) {
            // Rethrows the original throwable, checked or not, without wrapping it.
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure, the cast is unchecked and the throwable passes through unchanged.
        throw (T) thrown;
    }
}
