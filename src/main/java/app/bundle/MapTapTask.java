/*
 * Runs one map action on behalf of a MapJsBridge, reading its map view, its pending request map or
 * its dispatch helper. The four-argument constructor fixes kind 4, the one that takes a String
 * text fixes kind 3, and the one with an int uses that kind. Branches that need the map fragment
 * first check the map view's action listener and then cast it to MapFragment2, so a non-null
 * listener of any other type throws ClassCastException.
 */
package app.bundle;

import android.os.Bundle;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.svg.library.MapPoint;
import com.melvovio.svg.library.MelvovioMapView;

import java.util.HashMap;

import app.subscription2.Logger2;
import app.map.MapFragment2;
import app.directions.ClusterPair;
import app.directions.Poi;

/**
 * One Runnable for several map tap actions, chosen by kind: 0 nearest place, 1 station, 2 located
 * station, 3 located place, any other value nearest station.
 */
public final class MapTapTask implements Runnable {
    public final int kind;
    public final MapJsBridge owner;
    public final float pointX;
    public final float pointY;
    /**
     * Used as the poi id for the store lookup, the station id for the listener, and the key into
     * the bridge's pending requests.
     */
    public final String identifier;

    /**
     * Kind 4 has no case of its own, so it reaches the default nearest-station branch.
     */
    public MapTapTask(MapJsBridge mapJsBridge, float pointX, float pointY, String identifier) {
        this.kind = 4;
        this.owner = mapJsBridge;
        this.pointX = pointX;
        this.pointY = pointY;
        this.identifier = identifier;
    }

    public MapTapTask(MapJsBridge mapJsBridge, String identifier, float pointX, float pointY, int kind) {
        this.kind = kind;
        this.owner = mapJsBridge;
        this.identifier = identifier;
        this.pointX = pointX;
        this.pointY = pointY;
    }

    public MapTapTask(MapJsBridge mapJsBridge, String identifier, String text, float pointX, float pointY) {
        this.kind = 3;
        this.owner = mapJsBridge;
        this.identifier = identifier;
        this.pointX = pointX;
        this.pointY = pointY;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MelvovioMapView mapView = this.owner.mapView;
                if (mapView.getActionListener() != null) {
                    SvgLog.d("o", "handleNearestPlace call onTappedPoi");
                    MapActionListener listener = mapView.getActionListener();
                    new MapPoint(this.pointX, this.pointY);
                    MapFragment2 panel = (MapFragment2) listener;
                    Logger2.debug("F", "onTappedPoi - [" + this.identifier + "] tapped but no implementation available");
                    // The tap event is logged before the network and mode checks, so taps that are
                    // later ignored are still counted.
                    Bundle bundle = new Bundle();
                    bundle.putString("identifier", this.identifier);
                    bundle.putString("map_type", "network");
                    bundle.putString("type", "poi");
                    AnalyticsManager.getInstance().logEvent("MapView_Map_TapPlace", bundle);
                    // Without a loaded network the poi lookup is skipped entirely.
                    if (panel.networkViewModel.getNetwork().getValue() == null) {
                        Logger2.error("F", "onTappedPoi network error, skip");
                        return;
                    }
                    Poi poi = panel.networkViewModel.getPoiStore().getPoiForId(this.identifier);
                    // If either call, with the map view model and "stepthrough" or with "route",
                    // returns true, the tap ends here, after the lookup and the analytics event.
                    if (com.google.android.material.datepicker.e.p(panel.mapViewModel, "stepthrough")
                            || com.google.android.material.datepicker.e.p(panel.mapViewModel, "route")) {
                        return;
                    }
                    if (poi != null) {
                        ClusterPair pair = new ClusterPair(poi.getNearestCluster(), poi, null);
                        // applyPendingPlace takes no argument, so the pair is stored on the view
                        // model before it is called.
                        panel.networkViewModel.pendingPlace = pair;
                        panel.networkViewModel.applyPendingPlace();
                        return;
                    }
                    Logger2.error("F", "onTappedPoi poi does not exist");
                    return;
                }
                return;
            case 1:
                MelvovioMapView mapView2 = this.owner.mapView;
                if (mapView2.getActionListener() != null) {
                    MapActionListener listener2 = mapView2.getActionListener();
                    MapPoint point = new MapPoint(this.pointX, this.pointY);
                    ((MapFragment2) listener2).onTappedStation(this.identifier, point);
                    return;
                }
                return;
            case 2:
                // Located stations are resolved by the bridge itself rather than in this class.
                this.owner.dispatchPendingResult(this.identifier, new MapPoint(this.pointX, this.pointY));
                return;
            case 3:
                // The place's listener, if one is waiting, gets the position and is removed.
                MapPoint placePoint = new MapPoint(this.pointX, this.pointY);
                HashMap<String, PlaceCallback> hashMap = this.owner.pendingRequests;
                PlaceCallback placeCallback = hashMap.get(this.identifier);
                if (placeCallback != null) {
                    placeCallback.onPlaceLocated(this.identifier, placePoint);
                }
                // Removing a key that is absent leaves the HashMap unchanged, so an identifier
                // with no waiting listener is harmless.
                hashMap.remove(this.identifier);
                return;
            default:
                MelvovioMapView mapView3 = this.owner.mapView;
                if (mapView3.getActionListener() != null) {
                    // A zero in either coordinate counts as invalid: (120.5, 0) and (0, 0) both
                    // fall back to locating the station from its identifier, and only two non-zero
                    // values reach the listener.
                    if (this.pointX != 0.0F && this.pointY != 0.0F) {
                        SvgLog.d("o", "handleNearestStation call onTappedStation");
                        MapActionListener listener3 = mapView3.getActionListener();
                        MapPoint point = new MapPoint(this.pointX, this.pointY);
                        ((MapFragment2) listener3).onTappedStation(this.identifier, point);
                    } else {
                        SvgLog.d("o", "handleNearestStation invalid x,y, call locateStation");
                        mapView3.locateStationFromTap(this.identifier);
                    }
                    // The tap time is recorded on both paths, but only when a listener is present.
                    mapView3.lastStationTap = System.currentTimeMillis();
                    return;
                }
                return;
        }
    }
}
