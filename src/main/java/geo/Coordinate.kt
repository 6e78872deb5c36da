package geo

/**
 * A latitude/longitude pair in degrees.
 */
data class Coordinate(val lat: Double, val lng: Double)
