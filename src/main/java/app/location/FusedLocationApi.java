/*
 * Abstraction over location-provider calls, each returning a Play services Task: a one-shot
 * current or last location, updates delivered by PendingIntent or callback, and removal by the
 * same handle used to request them.
 */
package app.location;

import android.app.PendingIntent;
import android.os.Looper;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;

public interface FusedLocationApi {
    Task getCurrentLocation(final int priority, final CancellationToken cancellationToken);

    Task getLastLocation();

    Task requestLocationUpdates(final GeoFix geoFix, final PendingIntent pendingIntent);

    Task requestLocationUpdatesWithLooper(final GeoFix geoFix, final LocationCallback locationListener, final Looper looper);

    /** Updates delivered to the listener on the looper's thread. */
    default Task requestLocationUpdates(final GeoFix geoFix, final LocationCallback locationListener, final Looper looper) {
        // Forwards to requestLocationUpdatesWithLooper, so implementers supply only that method
        // for the callback form.
        return requestLocationUpdatesWithLooper(geoFix, locationListener, looper);
    }

    Task removeLocationUpdates(final PendingIntent pendingIntent);

    Task removeLocationUpdates(final LocationCallback locationCallback);
}
