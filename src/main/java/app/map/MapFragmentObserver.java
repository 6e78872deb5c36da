/*
 * Reacts to live-data changes for the map fragment, with one observer instance per source and a
 * type fixed at construction that picks the branch in onChanged. Most branches, and the default,
 * just recompute the settings button margin. The others gate network loading on map and city
 * state, move the map to a station, show or highlight a route, or size the location icon and map
 * padding from a sheet peek height. Each branch casts value to the type its source emits, so
 * pairing a type with the wrong source fails with a ClassCastException.
 */
package app.map;

import android.content.Context;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import app.bundle.MapOtaManager;

import com.melvovio.svg.library.MelvovioMapView;

import app.util.DisplayUtils;

import app.cities.CityListKt;

import org.json.JSONObject;

import app.city.TransitHelper;

import app.consent2.ClusterState;

import app.subscription2.Logger2;

import app.directions.ClusterPair;
import app.directions.Journey;

// Observer of the map fragment's live data; type selects which source it handles.
public final class MapFragmentObserver implements Observer {
    /**
     * Values 0 to 24 have their own case, and any other number falls to the default branch.
     */
    public final int type;
    public final MapFragment2 fragment;

    public MapFragmentObserver(MapFragment2 fragment, int type) { this.type = type; this.fragment = fragment; }

    @Override
    public final void onChanged(Object value) {
        MapFragment2 fragment = this.fragment;
        switch (type) {
            case 0:
                fragment.updateMapSettingsButtonMargin();
                return;
            case 1:
                {
                    // Used only to pass, together with the fragment, into the object given to
                    // loadNetworkStatus.
                    Boolean installed = (Boolean) value;
                    Logger2.log("F", "getMapUpdateInstalledTrigger called in MapFragment - map switch observed");
                    TransitHelper.getInstance();
                    Context context = fragment.getContext();
                    MapOtaManager.getInstance();
                    // The load is skipped only when no map is installed and no active city is set;
                    // with a map installed, the city is not checked at all.
                    if (!MapOtaManager.isAMapInstalled(context)) {
                        Logger2.log("F", "getMapUpdateInstalledTrigger called in MapFragment - no map installed yet");
                        TransitHelper.getInstance();
                        Context activeContext = fragment.getContext();
                        if (TransitHelper.getActiveCity(activeContext) == null) {
                            Logger2.log("F", "getMapUpdateInstalledTrigger called in MapFragment - no city selected yet");
                            return;
                        }
                    }
                    fragment.networkViewModel.loadNetworkStatus(fragment.getContext(), new com.vungle.ads.internal.d(27, fragment, installed));
                    return;
                }
            case 2:
                fragment.updateMapSettingsButtonMargin();
                return;
            case 3:
                fragment.updateMapSettingsButtonMargin();
                return;
            case 4:
                fragment.updateMapSettingsButtonMargin();
                return;
            case 5:
                fragment.updateMapSettingsButtonMargin();
                return;
            case 6:
                fragment.updateMapSettingsButtonMargin();
                return;
            case 7:
                fragment.updateMapSettingsButtonMargin();
                return;
            case 8:
                fragment.updateMapSettingsButtonMargin();
                return;
            case 9:
                fragment.updateMapSettingsButtonMargin();
                return;
            case 10:
                fragment.updateMapSettingsButtonMargin();
                return;
            case 11:
                Logger2.log("F", "updatemapSettingsButtonMargin from getActiveFragment");
                fragment.updateMapSettingsButtonMargin();
                return;
            case 12:
                Logger2.log("F", "updatemapSettingsButtonMargin from getSlideOffset");
                fragment.updateMapSettingsButtonMargin();
                return;
            case 13:
                fragment.updateMapSettingsButtonMargin();
                return;
            case 14:
                fragment.updateMapSettingsButtonMargin();
                return;
            case 15:
                Logger2.log("F", "updatemapSettingsButtonMargin from getSearchSlideState");
                fragment.updateMapSettingsButtonMargin();
                return;
            case 16:
                Logger2.log("F", "updatemapSettingsButtonMargin from getSearchSlideTop");
                fragment.updateMapSettingsButtonMargin();
                return;
            case 17:
                Logger2.log("F", "updatemapSettingsButtonMargin from getStationSlideTop");
                fragment.updateMapSettingsButtonMargin();
                return;
            case 18:
                fragment.onClusterStateChange();
                return;
            case 19:
                {
                    String station = (String) value;
                    Logger2.log("F", "nearest station changed to [" + station + "] (locateStation)");
                    // put replaces any role the station already had, so it becomes PAN even if it
                    // was FROM or TO before.
                    fragment.stationRoles.put(station, MarkerState.PAN);
                    // The null check short-circuits, so isHomeCityDecided is never called with a
                    // null context after the fragment detaches.
                    if (fragment.getContext() != null && CityListKt.isHomeCityDecided(fragment.getContext())) {
                        Logger2.log("F", "nearest station cluster state as home city decision has been made");
                        ClusterState clusterState = (ClusterState) fragment.networkViewModel.getState().getValue();
                        // The selection is changed on the object the live data already holds, not
                        // on a copy.
                        clusterState.selected = new ClusterPair(station);
                        // Setting the same object again is what notifies observers of the changed
                        // selection.
                        fragment.networkViewModel.getState().setValue(clusterState);
                    } else {
                        Logger2.log("F", "nearest station skip cluster state as home city decision not made");
                    }
                    // Runs whether or not the cluster state was updated, so the map still moves to
                    // the station before the home city is decided.
                    fragment.mapView.locateStation(station, fragment);
                    return;
                }
            case 20:
                {
                    String station = (String) value;
                    Logger2.log("F", "getLastSeenGeoMapStation [" + station + "] (locateStation)");
                    // Unlike type 19, no role or cluster selection changes here; the map only
                    // moves.
                    fragment.mapView.locateStation(station, fragment);
                    return;
                }
            case 21:
                fragment.showRoute((Journey) value);
                return;
            case 22:
                fragment.highlightRouteLeg((JSONObject) value);
                return;
            case 23:
                // The setting is static and applies to every WebView in the app; the observed
                // value is ignored.
                WebView.setWebContentsDebuggingEnabled(true);
                return;
            case 24:
                {
                    // Example: if value is 100 and dpToPx(32) returns 64 on a 2x screen, the icon
                    // height becomes 164 px.
                    int peek = (Integer) value;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragment.locationIcon.getLayoutParams();
                    layoutParams.height = (int) (DisplayUtils.dpToPx(32.0f) + peek);
                    fragment.locationIcon.setLayoutParams(layoutParams);
                    MelvovioMapView melvovioMapView = fragment.mapView;
                    // On the same 2x screen with peek 100, the first padding is 80 + 100 = 180 and
                    // the second is 80 + 78 = 158; the 39 dp term is cut to int before the add,
                    // and only the first value depends on the peek.
                    melvovioMapView.updateMapPadding((int) (DisplayUtils.dpToPx(40.0f) + peek), (int) (DisplayUtils.dpToPx(40.0f) + ((int) DisplayUtils.dpToPx(39.0f))));
                    return;
                }
            default:
                // Every type outside 0 to 24 ends up here, so a new source needs its own case or
                // it will also just update the margin.
                Logger2.log("F", "updatemapSettingsButtonMargin from getStationHalfExpandedRatio");
                fragment.updateMapSettingsButtonMargin();
                return;
        }
    }
}
