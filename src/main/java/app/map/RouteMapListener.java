/*
 * Listener on the fragment's map that reports camera and tap events through the app view model's
 * bus status. When the camera stops moving it sets ACTION_STOP, and a tap anywhere on the map
 * resets the status to UNDEFINED. The tapped position itself is never read.
 */
package app.map;

import app.consent2.MapAction;
import app.subscription2.Logger2;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public final class RouteMapListener implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMapClickListener {

    public final MapFragment controller;

    public RouteMapListener(MapFragment mapFragment) {
        this.controller = mapFragment;
    }

    @Override
    public void onCameraIdle() {
        MapFragment mapFragment = this.controller;
        mapFragment.getClass();
        Logger2.log("A", "onCameraIdle");
        mapFragment.appViewModel.getBusStatus().setValue(MapAction.ACTION_STOP);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        this.controller.appViewModel.getBusStatus().setValue(MapAction.UNDEFINED);
    }
}
