package app.location

import android.app.PendingIntent
import android.os.Looper
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * Stands in for the geo-truth SDK's location client for devices without Play services location:
 * every call fails, so [LocationFetcher2] asks the system LocationManager instead.
 */
class ItemCallback : FusedLocationApi {
    /**
     * Each call builds a new task that has already failed, so listeners added to it still run with
     * the failure.
     */
    private fun unavailable(): Task<Any?> =
        Tasks.forException(IllegalStateException("Play services location is not available"))

    /**
     * The priority and token are ignored; the task fails whatever is asked for.
     */
    override fun getCurrentLocation(priority: Int, cancellationToken: CancellationToken): Task<*> = unavailable()

    override fun getLastLocation(): Task<*> = unavailable()

    override fun requestLocationUpdates(geoFix: GeoFix, pendingIntent: PendingIntent): Task<*> = unavailable()

    override fun requestLocationUpdatesWithLooper(geoFix: GeoFix, locationListener: LocationCallback, looper: Looper): Task<*> =
        unavailable()

    override fun removeLocationUpdates(pendingIntent: PendingIntent): Task<*> = unavailable()

    override fun removeLocationUpdates(locationCallback: LocationCallback): Task<*> = unavailable()
}
