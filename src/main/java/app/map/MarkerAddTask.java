/*
 * Runnable that places one labelled marker at the start or end of a journey, and the kind picks
 * both the fragment method and the type code. Kinds 0 and 2 add a leg marker with code 3, and kind
 * 1 adds an endpoint marker with code 3. Kinds 3 and 5 add a leg marker with code 4, and kind 4
 * adds an endpoint marker with code 4. Any other kind adds a leg marker with code 9.
 */
package app.map;

import com.google.android.gms.maps.model.LatLng;

public final class MarkerAddTask implements Runnable {

    public final int kind;
    public final MapFragment controller;
    public final LatLng latLng;
    public final String label;

    public MarkerAddTask(MapFragment mapFragment, LatLng latLng, String str, int i) {
        this.kind = i;
        this.controller = mapFragment;
        this.latLng = latLng;
        this.label = str;
    }

    @Override
    public final void run() {
        MapFragment mapFragment = this.controller;
        String str = this.label;
        LatLng latLng = this.latLng;
        switch (this.kind) {
            case 0:
                mapFragment.addRouteLegMarker(latLng, 3, str);
                return;
            case 1:
                mapFragment.addRouteEndpointMarker(latLng, 3, str);
                return;
            case 2:
                mapFragment.addRouteLegMarker(latLng, 3, str);
                return;
            case 3:
                mapFragment.addRouteLegMarker(latLng, 4, str);
                return;
            case 4:
                mapFragment.addRouteEndpointMarker(latLng, 4, str);
                return;
            case 5:
                mapFragment.addRouteLegMarker(latLng, 4, str);
                return;
            default:
                mapFragment.addRouteLegMarker(latLng, 9, str);
        }
    }
}
