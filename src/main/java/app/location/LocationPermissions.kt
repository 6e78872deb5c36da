package app.location

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.content.ContextCompat
import app.common.InstanceHolder
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener

/**
 * The user's location: whether the app may read it, one fix handed to a listener, the user's
 * "don't ask again" answer, and distances between two points.
 */
class LocationPermissions private constructor() {

    /**
     * Asks the fused location provider for the last known fix; the listener (an OnSuccessListener
     * of the location) hears of it, or of null when there is none. Callers check hasPermission
     * first.
     */
    fun request(context: Context, listener: Any?) {
        // Anything that isn't an OnSuccessListener, null included, returns without a request. The
        // type argument is not checked.
        @Suppress("UNCHECKED_CAST")
        val onSuccess = listener as? OnSuccessListener<Location?> ?: return
        // Only success is listened for, so a failed task reaches no listener.
        LocationServices.getFusedLocationProviderClient(context).lastLocation.addOnSuccessListener(onSuccess)
    }

    /**
     * No permission is asked for here; this only fetches the last fix, as request does.
     */
    fun requestPermission(activity: Activity, listener: Any?) = request(activity, listener)

    /**
     * Same as request: this gives the last known fix, not a fresh one.
     */
    fun requestLocation(context: Context, listener: Any?) = request(context, listener)

    /**
     * Remembers that the user asked not to be asked for location again.
     */
    fun neverAgain(context: Context) {
        // apply writes the file in the background, but a read right after already sees the value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(NEVER_AGAIN, true).apply()
    }

    companion object {
        private const val PREFS = "location_permissions"
        private const val NEVER_AGAIN = "never_again"

        @Volatile
        private var instance: LocationPermissions? = null

        /**
         * Lets callers that hold only a context reach the same single instance.
         */
        @JvmField
        val holder: InstanceHolder<LocationPermissions> = InstanceHolder { getInstance(it) }

        @JvmStatic
        fun getInstance(context: Context): LocationPermissions =
            instance ?: synchronized(this) {
                instance ?: LocationPermissions().also { instance = it }
            }

        /**
         * True when fine or coarse location access has been granted.
         */
        @JvmStatic
        fun hasPermission(context: Context?): Boolean {
            // A null context counts as not granted.
            if (context == null) return false
            // Either grant is enough: with coarse access alone this returns true.
            return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
        }

        /**
         * Metres between two points along the earth's surface, rounded down.
         */
        @JvmStatic
        fun distance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Int {
            // distanceBetween puts the distance in results[0]; with a single slot, no bearings are
            // written.
            val results = FloatArray(1)
            Location.distanceBetween(lat1, lon1, lat2, lon2, results)
            // toInt truncates toward zero: 12.9 m gives 12.
            return results[0].toInt()
        }
    }
}
