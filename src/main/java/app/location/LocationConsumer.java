/*
 * Receives a Location from a Consumer-style callback and completes the stored DebugFragment with
 * it.
 */
package app.location;

import android.location.Location;

import concurrency.DebugFragment;

import kotlinx.coroutines.CompletableDeferred;

import java.util.function.Consumer;

public final class LocationConsumer implements Consumer {

    public final DebugFragment continuation;

    public LocationConsumer(DebugFragment debugFragment) {
        this.continuation = debugFragment;
    }

    /** Completes the fetcher's deferred result. */
    @SuppressWarnings("unchecked")
    public LocationConsumer(CompletableDeferred deferred) {
        this(deferred::complete);
    }

    @Override
    public final void accept(Object obj) {
        // A non-Location value fails the cast with ClassCastException, while null passes the cast
        // and completes the continuation with null.
        Location location = (Location) obj;
        this.continuation.complete(location);
    }
}
