/*
 * Wraps an ORMLite DAO for Points, reached through the shared BelvatiaDbHelper. Each method prints
 * any SQLException instead of throwing it: writes then do nothing, queryAll returns an empty list
 * and queryByDate returns null.
 */
package unnamed;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.qihoo.magic.data.Points;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PointsRepository {
    private Dao<Points, Integer> dao;

    public PointsRepository(Context context) {
        try {
            // The application context goes to the singleton helper; if getDao fails, dao stays
            // null.
            dao = BelvatiaDbHelper.getInstance(context.getApplicationContext()).getDao(Points.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void insert(Points points) {
        try {
            // createIfNotExists inserts only when no row with the same id exists; otherwise the
            // stored row is left unchanged.
            dao.createIfNotExists(points);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void update(Points points) {
        try {
            dao.update(points);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<Points> queryAll() {
        List<Points> list = new ArrayList<>();
        try {
            list = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public Points queryByDate(String date) {
        try {
            // Returns the first row whose date column equals the argument; any further matches are
            // ignored.
            List<Points> list = dao.queryBuilder().where().eq("date", date).query();
            if (list.size() > 0) {
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void deleteAll() {
        try {
            // Deletes by loading every row first, so the cost grows with the table size.
            dao.delete(queryAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
