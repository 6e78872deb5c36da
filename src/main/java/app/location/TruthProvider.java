/*
 * Builds and caches the process-wide client and database. createClient reads the config string
 * resource, parses it, and returns either a GeoTruthManager or a ContinuationHelper carrying an
 * error message.
 */
package app.location;

import android.content.Context;
import android.util.Log;

import androidx.room.Room;

import clients.ContinuationHelper;
import de.pellatec.truth.components.room.GtDatabase;
import decoding.PolylineDecoder;
import kotlin.ResultKt;
import results.MapController;
import util.StringUtils;

public final class TruthProvider {

    public static volatile GtDatabase database;

    public static final Object lock = new Object();

    public static final TruthProvider instance = new TruthProvider();

    public static TruthClient createClient(final Context context) {
        final String configBlob = context.getString(R.string.gt_config);
        // A blank config skips parsing and yields a ContinuationHelper with a fixed message.
        if (StringUtils.isBlank(configBlob)) {
            return new ContinuationHelper("gt_config was not specified");
        }
        Object result;
        // Any throwable from parsing is wrapped as a failure result, which errorOf below unwraps.
        try {
            result = PolylineDecoder.parse(configBlob);
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        final Throwable throwable = MapController.errorOf(result);
        if (throwable != null) {
            Log.e("geo-truth", "config blob could not be created", throwable);
            return new ContinuationHelper("config blob could not be created");
        }
        final TriStringKey config = (TriStringKey) result;
        // The application context is passed, so the manager never holds the caller's own context.
        return new GeoTruthManager(context.getApplicationContext(), config);
    }

    /**
     * Opens the geo-truth store once per process; a schema it cannot migrate is rebuilt empty.
     */
    public static GtDatabase getDatabase(Context context) {
        // Double-checked locking: the volatile field lets the fast path skip the lock, and the
        // second check inside it stops two threads from both building the database.
        if (database == null) {
            synchronized (lock) {
                if (database == null) {
                    database = Room.databaseBuilder(context.getApplicationContext(), GtDatabase.class, "geo-truth.db")
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return database;
    }

    /**
     * The first result is cached in GeoTruthManager.sharedClient, an error client from a bad
     * config included, so later calls return it without reading the config again.
     */
    public synchronized TruthClient getClient(Context context) {
        TruthClient sClient = GeoTruthManager.sharedClient;
        if (sClient == null) {
            sClient = createClient(context);
            GeoTruthManager.sharedClient = sClient;
        }
        return sClient;
    }
}
