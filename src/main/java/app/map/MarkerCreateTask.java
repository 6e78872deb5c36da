/*
 * Runnable that takes a pair of prepared marker options and its POI JSON, as built by the
 * fragment's marker icon factory, and adds them to the map as a POI marker through MarkerFactory.
 * Both kinds run the same steps. RouteJourneyTask uses kind 0 for the journey start and kind 1 for
 * its end.
 */
package app.map;

import app.map.marker.MarkerFactory;
import androidx.core.util.Pair;

import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONObject;

public final class MarkerCreateTask implements Runnable {

    public final int kind;
    public final MapFragment controller;
    public final Pair markerPair;

    public MarkerCreateTask(MapFragment mapFragment, Pair markerEntry, int i) {
        this.kind = i;
        this.controller = mapFragment;
        this.markerPair = markerEntry;
    }

    @Override
    public final void run() {
        Pair markerPair = this.markerPair;
        MapFragment mapFragment = this.controller;
        int i = this.kind;
        mapFragment.getClass();
        switch (i) {
            case 0:
                // The pair's first element must be a MarkerOptions and its second a JSONObject;
                // otherwise these casts throw ClassCastException.
                MarkerOptions markerOptions = (MarkerOptions) markerPair.first;
                JSONObject jSONObject = (JSONObject) markerPair.second;
                // The marker is added only when the icon factory, the map and the marker
                // collection are all non-null. If any one is null, the task returns without doing
                // anything.
                if (mapFragment.markerIconFactory != null && mapFragment.googleMap != null && mapFragment.markers != null) {
                    MarkerFactory.addPoiMarker(mapFragment.googleMap, mapFragment.lineStyle, mapFragment.markers, markerOptions, jSONObject);
                    return;
                }
                return;
            default:
                MarkerOptions markerOptions2 = (MarkerOptions) markerPair.first;
                JSONObject jSONObject2 = (JSONObject) markerPair.second;
                if (mapFragment.markerIconFactory != null && mapFragment.googleMap != null && mapFragment.markers != null) {
                    MarkerFactory.addPoiMarker(mapFragment.googleMap, mapFragment.lineStyle, mapFragment.markers, markerOptions2, jSONObject2);
                    return;
                }
                return;
        }
    }
}
