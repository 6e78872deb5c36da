package w;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Decodes a route leg's line, given in the encoded polyline format (each coordinate a signed
 * delta of 1e-5 degrees, written in 5-bit chunks offset by 63).
 */
public final class PolylineDecoder {
    private PolylineDecoder() {
    }

    /**
     * An empty string gives an empty list. A chunk cut short runs past the end and throws
     * StringIndexOutOfBoundsException.
     */
    public static ArrayList<LatLng> decode(String encoded) {
        ArrayList<LatLng> points = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int i = 0; i < 2; i++) {
                int result = 0;
                int shift = 0;
                int b;
                do {
                    // Each char less 63 holds 5 data bits, and 0x20 marks that more chunks follow.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Zigzag sign: result 3 gives -2 and result 4 gives 2.
                delta[i] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            // Each delta is relative to the previous point.
            lat += delta[0];
            lng += delta[1];
            points.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return points;
    }
}
