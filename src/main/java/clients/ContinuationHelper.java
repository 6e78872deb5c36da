package clients;

import android.location.Location;

import androidx.work.ListenableWorker;

import app.coroutine.SuspendFirstLambda;
import app.location.GeoTruthManager;
import app.location.LocationConfig;
import app.location.LocationFix;
import app.location.LocationSaveJob;
import app.location.TruthClient;
import app.location.WorkerContinuation;
import kotlinx.coroutines.flow.Flow;
import kotlin.Unit;

/**
 * The geo-truth client when the SDK cannot run (no config, or one it cannot read): it keeps the
 * reason and does nothing; no events, no location reports, no background work.
 */
public final class ContinuationHelper implements TruthClient {
    public final String reason;

    public ContinuationHelper(String reason) {
        this.reason = reason;
    }

    @Override
    public Object handleEvent(SuspendFirstLambda suspendFirstLambda) {
        // Returns Unit without ever calling the lambda.
        return Unit.INSTANCE;
    }

    @Override
    public Flow<LocationFix> getLocations() {
        // A flow that completes at once without emitting, so collectors end immediately.
        return (collector, continuation) -> Unit.INSTANCE;
    }

    @Override
    public Object processLocation(Location location, LocationSaveJob locationSaveJob) {
        return Unit.INSTANCE;
    }

    @Override
    public Object runWork(WorkerContinuation workerContinuation) {
        // Reports success, so the work manager neither retries this work nor counts it as failed.
        return ListenableWorker.Result.success();
    }

    @Override
    public void reset() {
    }

    @Override
    public LocationConfig getConfig() {
        // No readable config exists, so callers get the default one.
        return GeoTruthManager.defaultConfig();
    }
}
