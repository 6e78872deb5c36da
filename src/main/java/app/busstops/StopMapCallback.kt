/*
 * Configures the fragment's Google map in one of three modes fixed at construction. Mode 0 does
 * the initial setup: it places and centres on a station marker, sets gestures, map type, location
 * layer and toolbar, and loads a day or night style. Mode 1 removes the stop markers recorded in
 * polylinesByStop and empties both lookup maps. Any other mode places a marker for each of the
 * fragment's stops that has a location. It records each marker by id in polylinesByStop and
 * markersByStop, and mode 1 relies on that record to clear them.
 */
package app.busstops

import android.content.res.Configuration
import android.graphics.Color
import androidx.appcompat.content.res.AppCompatResources
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import app.location.LocationPermissions
import app.util.DisplayUtils
import java.util.ArrayList
import java.util.Locale

class StopMapCallback(val owner: StopMapFragment, val mode: Int) : OnMapReadyCallback {

    override fun onMapReady(map: GoogleMap) {
        when (mode) {
            0 -> {
                val fragment = owner
                if (fragment.activity != null) {
                    val context = fragment.context
                    // The maps SDK is initialised before the BitmapDescriptorFactory calls below.
                    // The call is skipped when the fragment has no context.
                    if (context != null) MapsInitializer.initialize(context)

                    if (fragment.station != null) {
                        val markerOptions = MarkerOptions()
                            .position(LatLng(fragment.station!!.lat, fragment.station!!.lon))
                            .icon(
                                BitmapDescriptorFactory.fromBitmap(
                                    DisplayUtils.toBitmap(
                                        AppCompatResources.getDrawable(
                                            fragment.requireContext(),
                                            R.drawable.train_station_50_red
                                        ), 0
                                    )
                                )
                            )

                        map.addMarker(markerOptions.title(fragment.station!!.name))

                        // The camera animates to zoom 15 on the station. Without a station, no
                        // marker is added and the camera stays where it is.
                        val cu = CameraUpdateFactory.newLatLngZoom(
                            LatLng(
                                fragment.station!!.lat,
                                fragment.station!!.lon
                            ), 15f
                        )
                        map.animateCamera(cu)
                    }
                    map.setIndoorEnabled(false)
                    map.getUiSettings().setAllGesturesEnabled(true)
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL)

                    // Check if permissions have been granted - only then is
                    // it safe to show 'my location' button
                    val permissions: LocationPermissions =
                        LocationPermissions.holder.get(fragment.requireContext()) as LocationPermissions
                    if (LocationPermissions.hasPermission(fragment.requireContext())) {
                        map.setMyLocationEnabled(true)
                    }
                    // The location layer may be shown, but its built-in button and the map toolbar
                    // are always switched off.
                    map.getUiSettings().setMyLocationButtonEnabled(false)
                    map.getUiSettings().setMapToolbarEnabled(false)
                    // Only the night bits of uiMode are compared, so the night style is used just
                    // when the system reports night mode yes. Both "no" and "undefined" get the
                    // day style.
                    if ((fragment.getResources().getConfiguration().uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                    ) map.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(
                            fragment.requireContext(),
                            R.raw.style_night
                        )
                    )
                    else map.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(
                            fragment.requireContext(),
                            R.raw.style
                        )
                    )
                }
            }

            1 -> {
                val fragment = owner
                // The values of polylinesByStop are the Marker objects stored by the stop-drawing
                // mode below, so this takes every stop marker off the map before both maps are
                // emptied. markersByStop only maps ids to stops and needs no removal.
                if (fragment.polylinesByStop != null) {
                    for (marker in fragment.polylinesByStop!!.values) {
                        marker.remove()
                    }
                }
                if (fragment.polylinesByStop != null) {
                    fragment.polylinesByStop!!.clear()
                }
                if (fragment.markersByStop != null) {
                    fragment.markersByStop!!.clear()
                }
            }

            else -> {
                val fragment = owner
                if (fragment.activity != null) {
                    val list = ArrayList<LatLng>()
                    // A stop is skipped only when latitude and longitude are both exactly 0.0. A
                    // stop at 0.0, 5.2 is still drawn.
                    for (stop in fragment.stops) {
                        // exclude stops with no location, i.e. if 0.0, 0.0 we don't have a location
                        if (stop.json.optJSONObject("locating_point").optDouble("geo_lat") == 0.0 && stop.json.optJSONObject(
                                "locating_point"
                            ).optDouble("geo_long") == 0.0
                        ) {
                            continue
                        }

                        val latLng = LatLng(
                            stop.json.optJSONObject("locating_point").optDouble("geo_lat"),
                            stop.json.optJSONObject("locating_point").optDouble("geo_long")
                        )
                        list.add(latLng)
                        val markerOptions = MarkerOptions().position(latLng)
                        val defaultMarker: BitmapDescriptor?
                        if (stop.color == null) {
                            defaultMarker = BitmapDescriptorFactory.fromBitmap(
                                DisplayUtils.createStopIcon(
                                    fragment.context,
                                    stop.indicator.uppercase(Locale.ROOT),
                                    26,
                                    Color.WHITE,
                                    stop.iconData
                                )
                            )
                        } else {
                            defaultMarker = BitmapDescriptorFactory.fromBitmap(
                                DisplayUtils.createStopIcon(
                                    fragment.context,
                                    stop.indicator.uppercase(Locale.ROOT),
                                    26,
                                    stop.color as Int,
                                    stop.iconData
                                )
                            )
                        }
                        // add the marker to the map and associate it with our custom
                        // object
                        val marker = map.addMarker(markerOptions.icon(defaultMarker).title(stop.name))
                        // The same click listener is set again on each pass. The map holds one
                        // marker-click listener, so the outcome equals setting it once.
                        map.setOnMarkerClickListener(fragment.mapCallback)

                        // Both maps are keyed by the marker's id, so one id finds both the Marker
                        // and its stop. A null marker is not recorded and so is not removed by
                        // mode 1.
                        if (marker != null) {
                            if (fragment.polylinesByStop != null) {
                                fragment.polylinesByStop!!.put(marker.getId(), marker)
                            }
                            if (fragment.markersByStop != null) {
                                fragment.markersByStop!!.put(marker.getId(), stop)
                            }
                        }
                    }
                }
            }
        }
    }
}
