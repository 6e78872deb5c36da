/*
 * Client contract exposing a flow of location fixes and the current config, handling events,
 * single locations and worker runs through continuation-taking calls that return Object, and
 * offering reset.
 */
package app.location;

import android.location.Location;

import app.coroutine.SuspendFirstLambda;
import kotlinx.coroutines.flow.Flow;

public interface TruthClient {
    public abstract Object handleEvent(final SuspendFirstLambda suspendFirstLambda);

    public abstract Flow<LocationFix> getLocations();

    public abstract Object processLocation(final Location location, final LocationSaveJob locationSaveJob);

    public abstract Object runWork(final WorkerContinuation workerContinuation);

    public abstract void reset();

    LocationConfig getConfig();
}
