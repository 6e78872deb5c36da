package app.geo

import android.content.Context
import app.util4.loadUserShortcuts
import app.util4.wgs84ToGcj02

/**
 * The coordinate shift for networks in China (app.util4's wgs84ToGcj02) under the name the POI
 * and shortcut code use.
 */
object CoordinateTransform {
    /** Shifts a (latitude, longitude) pair from WGS-84 to GCJ-02 in place. */
    @JvmStatic
    fun transform(coordinates: DoubleArray) = wgs84ToGcj02(coordinates)

    /** The same shift, under the names the place card and the geographic map call. */
    @JvmStatic
    fun shiftTo(coordinates: DoubleArray) = wgs84ToGcj02(coordinates)

    @JvmStatic
    fun shiftCoords(coordinates: DoubleArray) = wgs84ToGcj02(coordinates)

    /** The user's saved shortcuts (app.util4's loadUserShortcuts), as the shortcuts drawer reloads them. */
    @JvmStatic
    fun loadCoordinates(context: Context) = loadUserShortcuts(context)
}
