package de.pellatec.truth.components.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.location.GhdDao;
import app.location.LocationRecord;
import app.location.TruthProvider;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GtDatabaseTest {
    @Test
    public void storesCellsByGeohashAndWipesThem() throws Exception {
        GtDatabase database = TruthProvider.getDatabase(RuntimeEnvironment.getApplication());
        GhdDao dao = database.ghdDao();
        List<String> cells = Arrays.asList("u09tunqu", "u09tunqv", "u09tunqw");
        // Under Robolectric the test thread is the main thread, where this query throws; all
        // database work below therefore runs on io.
        assertThrows(IllegalStateException.class, () -> dao.findByGhIds(cells));

        ExecutorService io = Executors.newSingleThreadExecutor();
        List<LocationRecord> found = io.submit(() -> {
            // Of these rows only one comes back: the u09tunqu one with 2000 and 75002. The older
            // u09tunqu row and the u09tunqv row, whose last field is null, are not returned, and
            // u0000000 is not asked for.
            dao.insertAndReturnIds(Arrays.asList(
                    new LocationRecord(0L, "FR", "u09tunqu", 1000L, "75001"),
                    new LocationRecord(0L, "FR", "u09tunqv", 1000L, null),
                    new LocationRecord(0L, "FR", "u09tunqu", 2000L, "75002"),
                    new LocationRecord(0L, "FR", "u0000000", 2000L, "01000")));
            return dao.findByGhIds(cells);
        }).get();
        assertEquals(1, found.size());
        assertEquals("u09tunqu", found.get(0).getGeohash());
        assertEquals("75002", found.get(0).getPc());
        assertEquals(2000L, found.get(0).getDuration());

        // Clearing the tables also has to run off the main thread.
        io.submit(database::clearAllTables).get();
        assertTrue(io.submit(() -> dao.findByGhIds(Arrays.asList("u09tunqu", "u0000000"))).get().isEmpty());
        io.shutdown();
    }
}
