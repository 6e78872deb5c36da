/*
 * Draws one route leg on a Google map once the map is ready. It decodes an encoded path into
 * points, draws them as a line, and places an A marker at the start and a B marker at the end.
 * Start and end come from "lat,lng" strings in the leg's payload and fall back to the first and
 * last decoded points. The line and markers are appended to the fragment's polylines and markers
 * lists. When there are points, the fragment's map view is asked for the map again with a
 * PolylineMapCallback. All drawing sits in one try block, so a failure part way keeps whatever was
 * already added and is only logged.
 */
package app.busstops

import android.graphics.Color
import android.util.Log
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import geo.PolylineDecoder
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import logging.Logger2
import search.network.Arrival

class RouteMapCallback(
    val fragment: StopMapFragment,
    val encodedPath: String?,
    val leg: Arrival,
    val colorRef: Ref.ObjectRef<Int?>,
    val routeId: String
) : OnMapReadyCallback {
    override fun onMapReady(map: GoogleMap) {
        val activity = fragment.activity
        val logTag = fragment.tag
        // Nothing is drawn while the fragment has no activity. Later steps call requireContext to
        // build marker icons.
        if (activity != null) {
            try {
                // Decode polyline from encoded path
                val points = PolylineDecoder.decode(encodedPath)

                // Extract start and end points from leg data
                val fromLatLngStr = leg.payload.optString("arriving_from_latlng")
                // A missing key gives an empty string, which the length checks below treat as no
                // coordinate.
                val toLatLngStr = leg.payload.optString("departing_to_latlng")
                var fromLatLng: LatLng? = null
                var toLatLng: LatLng? = null

                // Parse LatLng from string format (lat,lng)
                if (fromLatLngStr.length > 0) {
                    val fromParts = fromLatLngStr.split(",")
                    // Only a string with exactly two comma-separated parts is parsed, e.g.
                    // "53.48,-2.24" gives latitude 53.48 and longitude -2.24. Three parts are
                    // skipped without a log. A non-numeric part logs a warning and leaves the
                    // point null.
                    if (fromParts.size == 2) {
                        try {
                            val lat = fromParts[0].toDouble()
                            val lng = fromParts[1].toDouble()
                            fromLatLng = LatLng(lat, lng)
                        } catch (e: Exception) {
                            Logger2.warn(logTag, "Error parsing fromLatLng: " + e.message)
                        }
                    }
                }
                if (toLatLngStr.length > 0) {
                    val toParts = toLatLngStr.split(",")
                    if (toParts.size == 2) {
                        try {
                            val lat = toParts[0].toDouble()
                            val lng = toParts[1].toDouble()
                            toLatLng = LatLng(lat, lng)
                        } catch (e: Exception) {
                            Logger2.warn(logTag, "Error parsing toLatLng: " + e.message)
                        }
                    }
                }

                // Use the given color, or derive one from the hash of the route ID
                val color: Int
                if (colorRef.element != null) {
                    color = (colorRef.element!!)
                } else {
                    // Kotlin's % keeps the sign of the hash, giving -359..359, and abs maps that
                    // to a hue in 0..359. For example, a hash of -725 gives -5 and then hue 5.
                    // Saturation 0.7 and value 0.9 are fixed, so one route id always yields the
                    // same colour.
                    val hue = abs(routeId.hashCode() % 360).toFloat()
                    color = Color.HSVToColor(floatArrayOf(hue, 0.7f, 0.9f))
                }

                // Draw polyline
                val polyline = map.addPolyline(
                    PolylineOptions()
                        .addAll(points)
                        .color(color)
                        .width(8f)
                )
                // The polyline is recorded on the fragment whether or not the decoded path had any
                // points.
                fragment.polylines.add(polyline)

                val markers = fragment.markers

                // Add marker for start point
                if (fromLatLng != null) {
                    // Both start branches build the icon with label A, the chosen colour and the
                    // payload's arriving_from text as title. A null result from addMarker is not
                    // recorded.
                    val startMarker = map.addMarker(
                        (MarkerOptions()
                            .position(fromLatLng))
                            .title(leg.payload.optString("arriving_from"))
                            .icon(
                                BitmapDescriptorFactory.fromBitmap(
                                    StopMapFragment.createMarkerIcon(
                                        fragment.requireContext(),
                                        color,
                                        "A"
                                    )
                                )
                            )
                    )
                    if (startMarker != null) markers.add(startMarker)
                } else if (!points.isEmpty()) {
                    // Fallback to first point of polyline if coordinates not available
                    val startMarker = map.addMarker(
                        (MarkerOptions()
                            .position(points.first()))
                            .title(leg.payload.optString("arriving_from"))
                            .icon(
                                BitmapDescriptorFactory.fromBitmap(
                                    StopMapFragment.createMarkerIcon(
                                        fragment.requireContext(),
                                        color,
                                        "A"
                                    )
                                )
                            )
                    )
                    if (startMarker != null) markers.add(startMarker)
                }

                // Add marker for end point
                if (toLatLng != null) {
                    // The end marker mirrors the start logic, with label B, departing_to as title
                    // and the last decoded point as fallback. With neither coordinates nor points,
                    // no marker is placed.
                    val endMarker = map.addMarker(
                        (MarkerOptions()
                            .position(toLatLng))
                            .title(leg.payload.optString("departing_to"))
                            .icon(
                                BitmapDescriptorFactory.fromBitmap(
                                    StopMapFragment.createMarkerIcon(
                                        fragment.requireContext(),
                                        color,
                                        "B"
                                    )
                                )
                            )
                    )
                    if (endMarker != null) markers.add(endMarker)
                } else if (!points.isEmpty()) {
                    // Fallback to last point of polyline if coordinates not available
                    val endMarker = map.addMarker(
                        (MarkerOptions()
                            .position(points.last()))
                            .title(leg.payload.optString("departing_to"))
                            .icon(
                                BitmapDescriptorFactory.fromBitmap(
                                    StopMapFragment.createMarkerIcon(
                                        fragment.requireContext(),
                                        color,
                                        "B"
                                    )
                                )
                            )
                    )
                    if (endMarker != null) markers.add(endMarker)
                }

                // Pass the route points on to a further map callback
                if (!points.isEmpty()) {
                    val binding = fragment.binding

                    // The second map request is made only while the binding exists. It passes the
                    // same decoded points and mode 1.
                    if (binding != null) (binding.mapView as MapView).getMapAsync(
                        PolylineMapCallback(fragment, points, 1)
                    )
                }
            } catch (ex: Exception) {
                // Any exception above stops further drawing. Items already added to the map and to
                // the fragment's lists remain.
                Log.e(logTag, "Error adding polyline: " + ex.message)
            }
        }
    }
}
