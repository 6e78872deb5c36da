package geohash

/**
 * The geohash of a position (base-32 cells, longitude and latitude bits interleaved); 9
 * characters, a cell of a few metres.
 */
fun encodeGeohash(latitude: Double, longitude: Double, precision: Int = 9): String {
    // A position outside the range throws IllegalArgumentException. A precision of 0 or less gives
    // an empty string.
    require(latitude in -90.0..90.0 && longitude in -180.0..180.0) { "position out of range" }
    val base32 = "0123456789bcdefghjkmnpqrstuvwxyz"
    var latMin = -90.0
    var latMax = 90.0
    var lonMin = -180.0
    var lonMax = 180.0
    val hash = StringBuilder()
    // Bits alternate, longitude first, halving that axis's range each time.
    var evenBit = true
    var bit = 0
    var index = 0
    while (hash.length < precision) {
        if (evenBit) {
            val mid = (lonMin + lonMax) / 2
            // A value exactly on the midpoint goes to the upper half.
            if (longitude >= mid) {
                index = index * 2 + 1
                lonMin = mid
            } else {
                index *= 2
                lonMax = mid
            }
        } else {
            val mid = (latMin + latMax) / 2
            if (latitude >= mid) {
                index = index * 2 + 1
                latMin = mid
            } else {
                index *= 2
                latMax = mid
            }
        }
        evenBit = !evenBit
        // Every five bits make one character; bits 01101 give index 13, which is 'e'.
        if (++bit == 5) {
            hash.append(base32[index])
            bit = 0
            index = 0
        }
    }
    return hash.toString()
}
