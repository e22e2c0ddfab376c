/*
 * Provides one process-wide ORMLite SQLite helper for the Points table. The table is created on
 * first open; on any version change it is dropped and recreated empty, so stored rows are lost.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.qihoo.magic.data.Points;

import java.sql.SQLException;

public class BelvatiaDbHelper extends OrmLiteSqliteOpenHelper {
    private static volatile BelvatiaDbHelper instance;

    /**
     * Double-checked locking on the volatile field builds a single helper, and the context from
     * the first call is the one it keeps.
     */
    public static BelvatiaDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (BelvatiaDbHelper.class) {
                if (instance == null) {
                    instance = new BelvatiaDbHelper(context);
                }
            }
        }
        return instance;
    }

    private BelvatiaDbHelper(Context context) {
        // Schema version 1; raising it makes onUpgrade run.
        super(context, "belvatia.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // SQL errors are only printed, never rethrown.
            TableUtils.createTableIfNotExists(connectionSource, Points.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Passing true ignores errors when the table is missing; onCreate then rebuilds it
            // empty.
            TableUtils.dropTable(connectionSource, Points.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
