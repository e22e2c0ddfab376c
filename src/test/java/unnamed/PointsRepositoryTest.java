package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import com.qihoo.magic.data.Points;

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
}
