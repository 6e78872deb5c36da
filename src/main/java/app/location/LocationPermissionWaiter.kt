package app.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Awaits Location Permissions being granted. Returns as soon as
 * permission is granted, or if the scope is canceled.
 */
internal class LocationPermissionWaiter(private val context: Context) {
    suspend operator fun invoke(scope: CoroutineScope) {
        while (scope.isActive && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Permission is polled every 100 ms, and the loop also ends once the passed scope goes
            // inactive, so it never outlives that scope.
            delay(100)
        }
    }
}
