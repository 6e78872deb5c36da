/*
 * Runnable that adds one route-leg marker at a stored position on the map fragment, with a null
 * label. The kind picks the marker type code: kind 0 gives code 8, kind 1 gives code 9, and any
 * other kind gives code 7.
 */
package app.map;

import com.google.android.gms.maps.model.LatLng;

public final class CameraMoveTask implements Runnable {

    public final int kind;
    public final MapFragment controller;
    public final LatLng latLng;

    public CameraMoveTask(MapFragment mapFragment, LatLng latLng, int i10) {
        this.kind = i10;
        this.controller = mapFragment;
        this.latLng = latLng;
    }

    @Override
    public final void run() {
        MapFragment mapFragment = this.controller;
        LatLng latLng = this.latLng;
        switch (this.kind) {
            case 0:
                mapFragment.addRouteLegMarker(latLng, 8, null);
                return;
            case 1:
                mapFragment.addRouteLegMarker(latLng, 9, null);
                return;
            default:
                mapFragment.addRouteLegMarker(latLng, 7, null);
        }
    }
}
