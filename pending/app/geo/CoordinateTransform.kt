package app.geo

import app.util4.wgs84ToGcj02

/**
 * The coordinate shift for networks in China (app.util4's wgs84ToGcj02) under the name the POI
 * and shortcut code use.
 */
object CoordinateTransform {
    /** Shifts a (latitude, longitude) pair from WGS-84 to GCJ-02 in place. */
    @JvmStatic
    fun transform(coordinates: DoubleArray) = wgs84ToGcj02(coordinates)
}
