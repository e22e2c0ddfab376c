/*
 * Owns the SQLite database that holds the plugins table, one row per plugin package, and builds a
 * content URI for it from the app package name. A new install gets the full table in one step.
 * Older databases reach schema version 5 through steps that each add columns in their own
 * transaction.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import com.dralerio.droidplugin.PluginApplication;

public class PluginDbHelper extends SQLiteOpenHelper {

    private static final String logTag = PluginDbHelper.class.getSimpleName();

    public PluginDbHelper(Context context) {
        // The version is 1 + 4 = 5. onUpgrade compares against 1 + 2, 1 + 3 and 1 + 4, so a new
        // column set needs a higher version here and another step there.
        super(context, "docker_belvatia.db", null, 1 + 4);
    }

    /**
     * Evaluated when the class is first loaded, so PluginApplication.getAppContext() must return a
     * context by then.
     */
    public static final String AUTHORITY =
            PluginApplication.getAppContext().getPackageName() + ".databases";


    public static final class PluginsContract {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/plugins");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds the final version-5 table directly, so the upgrade steps never run on a new
        // install; this column list must match what the steps add.
        db.execSQL(
            String.format("CREATE TABLE IF NOT EXISTS %s (" +
                            "%s %s, " +    // package_name
                            "%s %s, " +   // private_shortcut
                            "%s %s, " +    // mutiple_name
                            "%s %s, " +    // groupid
                            "%s %s," +    // position_index
                            "%s %s, " +    // clean_flag
                            "%s %s," +    // use_flag
                            "%s %s, " +    // ext1 扩展位
                            "%s %s, " +    // ext2 扩展位
                            "%s %s" +    // ext3 扩展位
                            ")",
                    "plugins",
                    "package_name", "TEXT",
                    "private_shortcut", "BOOLEAN",
                    "mutiple_name", "TEXT",
                    "groupid", "INTEGER DEFAULT 0",
                    "position_index", "INTEGER",
                    "clean_flag", "INTEGER DEFAULT 0",
                    "use_flag", "INTEGER DEFAULT 1",
                    "ext1", "TEXT",
                    "ext2", "TEXT",
                    "ext3", "TEXT"
            ));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps are cumulative. From version 1 or 2 all three run, from 3 the last two run, and
        // from 4 only use_flag is added. Each step catches its own errors, so onUpgrade still
        // moves on to the next check.
        if (oldVersion < 1 + 2) {
            addMutipleNameAndGroupidColumns(db);
        }

        if (oldVersion < 1 + 3) {
            addCleanFlagAndExtColumns(db);
        }

        if (oldVersion < 1 + 4) {
            addUseFlagColumn(db);
        }
    }

    private void addUseFlagColumn(SQLiteDatabase db) {
        if (AppConfig.enabled) {
            Log.e(logTag, "upgrade3");
        }

        // setTransactionSuccessful is reached only after the ALTER runs, so endTransaction treats
        // a failed step as unsuccessful.
        db.beginTransaction();

        try {
            // add use_flag column

            // ALTER TABLE plugins ADD COLUMN use_flag INTEGER DEFAULT 1;
            // 默认值是1
            String sql = String.format(
                    "ALTER TABLE %s ADD COLUMN %s %s;",
                    "plugins", "use_flag", "INTEGER DEFAULT 1");
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            if (AppConfig.enabled) {
                Log.e(logTag, "", ex);
            }
        } finally {
            db.endTransaction();
        }
    }

    private void addCleanFlagAndExtColumns(SQLiteDatabase db) {
        if (AppConfig.enabled) {
            Log.e(logTag, "upgrade3");
        }

        db.beginTransaction();

        try {
            // add clean_flag column

            // ALTER TABLE plugins ADD COLUMN clean_flag INTEGER DEFAULT 0;
            // 默认值是0(false)
            String sql = String.format(
                    "ALTER TABLE %s ADD COLUMN %s %s;",
                    "plugins", "clean_flag", "INTEGER DEFAULT 0");
            db.execSQL(sql);

            // add three ext columns (ext1, ext2, ext3)

            for (int i = 0; i < 3; i++) {
                sql = String.format(
                        "ALTER TABLE %s ADD COLUMN %s %s;",
                        "plugins", "ext" + (i + 1), "TEXT");
                db.execSQL(sql);
            }

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            if (AppConfig.enabled) {
                Log.e(logTag, "", ex);
            }
        } finally {
            db.endTransaction();
        }
    }

    private void addMutipleNameAndGroupidColumns(SQLiteDatabase db) {
        if (AppConfig.enabled) {
            Log.e(logTag, "upgrade3");
        }

        db.beginTransaction();

        try {
            // add mutiple_name column
            String sql = String.format(
                    "ALTER TABLE %s ADD COLUMN %s %s;",
                    "plugins", "mutiple_name", "TEXT");
            // The spelling mutiple_name matches the column name in onCreate and must stay the same
            // in both places.
            db.execSQL(sql);

            // add groupid column, 默认值是0
            sql = String.format(
                    "ALTER TABLE %s ADD COLUMN %s %s;",
                    "plugins", "groupid", "INTEGER DEFAULT 0");
            db.execSQL(sql);

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            if (AppConfig.enabled) {
                Log.e(logTag, "", ex);
            }
        } finally {
            db.endTransaction();
        }
    }

}
