/*
 * Runs deferred map fragment work, with a type fixed at construction that selects one branch of
 * run. The branches can pick the map's opening position from the network's city coordinates, show
 * the stored route again, or show the settings tooltip once when preference and session conditions
 * allow. Others swap the settings button icon, or, by default, rebuild the map view and reload it
 * with bounds and options read from the network JSON. Fragment and view model state is read only
 * when run executes, so the runnable sees whatever they hold at that moment.
 */
package app.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.content.res.AppCompatResources;

import app.action.StopCluster;
import app.action.TransitNetwork;

import app.tooltip.TooltipManager;

import app.subscription.DispatchTask;

import com.google.android.gms.maps.model.LatLng;
import com.melvovio.isubway.R;
import com.melvovio.svg.library.MelvovioMapView;

import app.bundle.BackgroundExecutor;

import app.cities.CityListKt;

import app.consent2.MapViewModel;

import app.subscription2.Logger2;

import app.directions.Journey;

// Deferred task of the map fragment; type selects the work to run.
public final class MapFragmentRunnable implements Runnable {
    /**
     * Values 0 to 4 have their own cases, and any other value runs the map rebuild default.
     */
    public final int type;
    public final MapFragment2 fragment;

    public MapFragmentRunnable(MapFragment2 fragment, int type) { this.type = type; this.fragment = fragment; }

    @Override
    public final void run() {
        final MapFragment2 fragment = this.fragment;
        switch (type) {
            case 0:
                {
                    Logger2.log("F", "showMapOpeningPoint");
                    // Without a loaded network or its legData there are no city coordinates, so
                    // the map is only centred.
                    if (fragment.networkViewModel.getNetwork() != null && fragment.networkViewModel.getNetwork().getValue() != null && ((TransitNetwork) fragment.networkViewModel.getNetwork().getValue()).legData != null) {
                        Logger2.log("F", "showMapOpeningPoint nearest is " + (String) fragment.mapViewModel.getPositions().getValue());
                        // When a nearest station is already known and the home city is decided,
                        // nothing is panned here; a null or zero-length value falls through to the
                        // city coordinates.
                        if (fragment.mapViewModel.getPositions().getValue() != null && ((String) fragment.mapViewModel.getPositions().getValue()).length() > 0 && CityListKt.isHomeCityDecided(fragment.getContext())) {
                            Logger2.log("F", "showMapOpeningPoint skip initial pan zoom, loading nearest station instead");
                        } else {
                            // Missing coordinates read as 0.0, and LatLng clamps latitude to
                            // -90..90 and wraps longitude into -180..180 before the check below.
                            LatLng latLng = new LatLng(((TransitNetwork) fragment.networkViewModel.getNetwork().getValue()).legData.json.optDouble("city_geo_lat", 0.0d), ((TransitNetwork) fragment.networkViewModel.getNetwork().getValue()).legData.json.optDouble("city_geo_long", 0.0d));
                            // Only the exact pair (0, 0) counts as unset, so a city with just one
                            // zero coordinate is still looked up.
                            if (latLng.latitude == 0.0d && latLng.longitude == 0.0d) {
                                Logger2.log("F", "showMapOpeningPoint centre on screen");
                                fragment.mapView.initialPanZoom(null);
                            } else {
                                // Example: a city at (48.85, 2.35) with a cluster found near it
                                // pans to that cluster's id; if none is found, the map is just
                                // centred.
                                StopCluster findNearestClusterWithin = ((TransitNetwork) fragment.networkViewModel.getNetwork().getValue()).findNearestClusterWithin(latLng.latitude, latLng.longitude, true);
                                if (findNearestClusterWithin != null) {
                                    Logger2.log("F", "showMapOpeningPoint centre on cluster [" + latLng.latitude + "][" + latLng.longitude + "]");
                                    Logger2.log("F", "showMapOpeningPoint centre on cluster [" + findNearestClusterWithin.name + "]");
                                    fragment.mapView.initialPanZoom(findNearestClusterWithin.id);
                                } else {
                                    Logger2.log("F", "showMapOpeningPoint could not centre on cluster near [" + latLng.latitude + "][" + latLng.longitude + "]");
                                    fragment.mapView.centreMap();
                                }
                            }
                        }
                    } else {
                        fragment.mapView.centreMap();
                    }
                    return;
                }
            case 1:
                // Cleared before showRoute, so that call runs with the reload flag already off.
                fragment.isReload = false;
                fragment.showRoute((Journey) fragment.networkViewModel.getPoiDetail().getValue());
                return;
            case 2:
                {
                    TooltipManager tooltipManager = TooltipManager.getInstance();
                    View view = fragment.settingsFab;
                    Logger2.log("t", "showMapSettingsTooltip");
                    Logger2.log("t", "hasUserUsedMapSettings = " + ((SharedPreferences) tooltipManager.prefs).getBoolean("map_settings_tapped", false));
                    // Shown only if the settings button was never tapped, at least two sessions
                    // were counted and tooltip 8 is not marked; a session count of 1, for example,
                    // shows nothing.
                    if (!((SharedPreferences) tooltipManager.prefs).getBoolean("map_settings_tapped", false) && tooltipManager.getSessionCount() >= 2
                            && !tooltipManager.isShown(8) && !tooltipManager.isShown(8)) {
                        TooltipManager.createBalloon(fragment, view.getContext(), 2131820878, 6).build().showAlignTop(view, 0, 34);
                        // Marked right after showing, so later runs of this branch skip the
                        // tooltip.
                        tooltipManager.markShown(8);
                    }
                    return;
                }
            case 3:
                // getDrawable needs a context, so a fragment that is no longer attached keeps its
                // current icon.
                if (fragment.getContext() != null) {
                    fragment.settingsFab.setForeground(AppCompatResources.getDrawable(fragment.getContext(), 2131165566));
                }
                return;
            case 4:
                if (fragment.getContext() != null) {
                    fragment.settingsFab.setForeground(AppCompatResources.getDrawable(fragment.getContext(), 2131165566));
                    fragment.settingsFab.setContentDescription(fragment.getString(2131820877));
                }
                return;
            default:
                {
                    // Recreate the map view in place and load the map again.
                    fragment.mapLoadTrace.start();
                    MelvovioMapView melvovioMapView = fragment.mapView;
                    if (melvovioMapView != null) {
                        // The old view's index and layout params are captured before removal, so
                        // the new view takes the same slot and size in routeCard.
                        int indexOfChild = fragment.routeCard.indexOfChild(melvovioMapView);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragment.mapView.getLayoutParams();
                        fragment.routeCard.removeView(fragment.mapView);
                        MelvovioMapView newMapView = new MelvovioMapView(fragment.getContext());
                        // Reusing the same id keeps lookups by that id pointing at the
                        // replacement.
                        newMapView.setId(R.id.melvovioView);
                        newMapView.setLayoutParams(layoutParams);
                        fragment.routeCard.addView(newMapView, indexOfChild);
                        // The field is replaced before setupMap runs, and setBounds and loadMap
                        // below reach the view through this field.
                        fragment.mapView = newMapView;
                        fragment.setupMap();
                        // Absent JSON keys give a pan margin of 25, a minimum zoom of 0.15 and a
                        // maximum zoom of 3.0.
                        fragment.mapView.setBounds(((TransitNetwork) fragment.networkViewModel.getNetwork().getValue()).legData.json.optDouble("pan_margin", 25.0d),
                                ((TransitNetwork) fragment.networkViewModel.getNetwork().getValue()).legData.json.optDouble("zoom_min", 0.15d),
                                ((TransitNetwork) fragment.networkViewModel.getNetwork().getValue()).legData.json.optDouble("zoom_max", 3.0d));
                        // Absent keys give false for both flags and a map scale of 0.
                        fragment.mapView.loadMap(fragment, ((TransitNetwork) fragment.networkViewModel.getNetwork().getValue()).legData.json.optBoolean("panToX", false), ((TransitNetwork) fragment.networkViewModel.getNetwork().getValue()).legData.json.optBoolean("interactive_pois", false), (float) ((TransitNetwork) fragment.networkViewModel.getNetwork().getValue()).legData.json.optDouble("map_scale", 0.0d), false);
                        if (fragment.getContext() != null) {
                            MapViewModel mapViewModel = fragment.mapViewModel;
                            Context context = fragment.getContext();
                            // ensureStarted runs first, so execute has a running executor to queue
                            // the task on.
                            BackgroundExecutor.ensureStarted();
                            BackgroundExecutor.execute(new DispatchTask(6, mapViewModel, context));
                        }
                    }
                    return;
                }
        }
    }
}
