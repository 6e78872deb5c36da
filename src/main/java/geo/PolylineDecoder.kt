package geo

import com.google.android.gms.maps.model.LatLng

/**
 * Decodes an encoded polyline (five bits per chunk, coordinates in 1e-5 degrees, each point a
 * delta from the one before). A null or empty string gives no points.
 */
object PolylineDecoder {
    @JvmStatic
    fun decode(encoded: String?): List<LatLng> {
        val points = ArrayList<LatLng>()
        // An empty string skips the loop as well and also gives no points.
        if (encoded == null) {
            return points
        }
        var index = 0
        var lat = 0
        var lng = 0
        while (index < encoded.length) {
            var result = 0
            var shift = 0
            var chunk: Int
            do {
                // Each character carries its value plus 63. Bit 0x20 says more chunks follow, and
                // the low five bits are data, least significant first.
                chunk = encoded[index++].code - 63
                result = result or ((chunk and 0x1f) shl shift)
                shift += 5
            } while (chunk >= 0x20 && index < encoded.length)
            // Zigzag sign: an odd result is negative. Result 3 gives inv(1) = -2, and result 4
            // gives 2.
            lat += if (result and 1 != 0) (result shr 1).inv() else result shr 1

            result = 0
            shift = 0
            // A latitude with no longitude after it ends the decode, and that point is dropped.
            if (index >= encoded.length) {
                break
            }
            do {
                chunk = encoded[index++].code - 63
                result = result or ((chunk and 0x1f) shl shift)
                shift += 5
            } while (chunk >= 0x20 && index < encoded.length)
            lng += if (result and 1 != 0) (result shr 1).inv() else result shr 1

            points.add(LatLng(lat / 1e5, lng / 1e5))
        }
        return points
    }
}
