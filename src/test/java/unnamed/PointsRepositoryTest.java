package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.qihoo.magic.data.Points;
import com.qihoo.magic.points.PointsActivity;

import info.cloneapp.belvatia.arm64.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PointsRepositoryTest {

    @Test
    public void pointsAreKeptByDateAndUpdated() {
        PointsRepository repository = new PointsRepository(RuntimeEnvironment.getApplication());
        Points points = new Points();
        points.date = "2026-12-19";
        points.score = 5;
        repository.insert(points);

        Points found = repository.queryByDate("2026-12-19");
        found.score = 9;
        repository.update(found);

        assertEquals(9, repository.queryByDate("2026-12-19").score);
        assertNull(repository.queryByDate("2026-12-20"));
        repository.deleteAll();
        assertEquals(0, repository.queryAll().size());
    }

    @Test
    public void checkInOnDayFortyScoresTheDayOfTheCycle() {
        long day = 24 * 60 * 60 * 1000L;
        PrefsHelper.getPrefs().edit().putBoolean("first_install_state", false)
                .putLong("first_install_time", System.currentTimeMillis() - 40 * day - day / 2).apply();
        PointsActivity screen = Robolectric.buildActivity(PointsActivity.class).setup().get();
        screen.findViewById(R.id.ha).performClick();
        // day 40 is day 10 of the second cycle: its record "11" scores 7 once checked in
        assertEquals(7, PrefsHelper.getPrefs().getInt("total_points", 0));
        assertTrue(new PointsRepository(screen).queryByDate("11").state);
    }
}
