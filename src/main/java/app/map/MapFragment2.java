/*
 * Hosts the network map view and keeps it in step with view models shared with the activity.
 * onCreateView registers LiveData observers. onClusterStateChange turns the selected, from and to
 * stations of the ClusterState into markers, showRoute and onRouteShown draw a journey, and
 * highlightRouteLeg pans during a step through. Station positions arrive asynchronously, so each
 * caller first records the intended MarkerState for a station id in stationRoles and then calls
 * mapView.locateStation with this fragment as callback; onStationLocated reads that role to decide
 * whether to draw a marker, store it in the state, pan, or stop. State edits go through
 * networkViewModel.copyState followed by getState().setValue.
 */
package app.map;

import static app.subscription2.Logger2.debug;
import static app.subscription2.Logger2.error;
import static app.subscription2.Logger2.info;

import app.action.Leg;
import app.action.Service;
import app.action.StopCluster;
import app.action.TransitNetwork;
import app.tooltip.TooltipManager;
import app.journey.RouteStepsViewModel;
import app.ui.listeners.TouchHandler;
import app.search.ViewStateObserver;
import app.city.TransitHelper;
import app.consent2.ClusterState;
import app.consent2.LocationStatus;
import app.consent2.MapAction;
import app.consent2.MapViewModel;
import app.consent2.RouteViewModel;
import layout.MapControlsPositioner;
import R4.BitmapHelper;
import app.bundle.LabelStyle;
import app.bundle.MapListener;
import app.bundle.MapMarker;
import app.bundle.PointSelectListener;
import app.bundle.MapActionListener;
import app.bundle.Stoppable;
import app.util.DisplayUtils;
import com.google.firebase.perf.FirebasePerformance;
import helpers.ContinuationHelper;
import app.util.ColorUtils2;
import app.location.LocationPermissions;
import app.localization.Localization;
import app.directions.ClusterPair;
import app.directions.Journey;
import z4.BootStrapper;

import com.melvovio.isubway.R;
import com.melvovio.isubway.app.MapNavigator;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.perf.metrics.Trace;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.svg.library.MapPoint;
import com.melvovio.svg.library.MelvovioMapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives map callbacks through the four interfaces it implements; setupMap registers it with the
 * map view, and every locateStation call in this class passes it as the callback.
 */
public class MapFragment2 extends Fragment implements Stoppable, MapActionListener, MapListener, PointSelectListener {
    public static final int DEFAULT_STATE = 0;

    public float zoomLevel = 0.0f;
    public float minPanScale = 0.0f;
    /**
     * Set when onCreateView runs with saved state. While it is set, onStationLocated still stores
     * markers but skips panning. onLoadComplete clears it when the state has no destination.
     */
    public boolean isReload = false;
    /**
     * Whether the map background is shown. setupMap seeds it, and each toggleSettingsPanel call
     * flips it and updates the background chip label to match.
     */
    public boolean backgroundShown;
    /**
     * Created in the constructor and stopped in onLoadComplete when the map reports that loading
     * has finished.
     */
    public final Trace mapLoadTrace;
    // user defined pan scale during step through
    public float userPanScale = 0.0f;
    // map
    public MelvovioMapView mapView;
    // View Models used to communicate with main activity
    public MapViewModel mapViewModel;
    /**
     * Its rawRoute is read in highlightRouteLeg as the array of leg objects, indexed by
     * step-through position.
     */
    public RouteStepsViewModel rvm;
    /**
     * Holds the TransitNetwork (getClusterData), the ClusterState of the selected, from and to
     * stations (getState) and the current Journey (getPoiDetail); all three are read throughout
     * this class.
     */
    public RouteViewModel networkViewModel;
    // UI
    public ImageView locationIcon;
    public RelativeLayout routeCard;
    public FloatingActionButton settingsFab;
    public ChipGroup chipGroup;
    public Chip backgroundChip;
    public float panScale;
    public final HashMap stationCache;
    /**
     * Role each station id was located for. It is written just before every mapView.locateStation
     * call and read back in onStationLocated. A new request for the same id overwrites the earlier
     * role, and this class never removes entries.
     */
    public final HashMap<String, MarkerState> stationRoles;
    /**
     * Performance traces the map script has started, by name, until it stops them.
     */
    public final HashMap<String, Trace> traces = new HashMap<>();

    /**
     * The load trace is created here and stopped in onLoadComplete; the two maps start empty.
     */
    public MapFragment2() {
        FirebasePerformance.getInstance();
        mapLoadTrace = Trace.create("map_load_trace");
        userPanScale = 0.0f;
        stationCache = new HashMap();
        stationRoles = new HashMap<>();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Times view creation and is stopped just before the view is returned.
        Trace trace = FirebasePerformance.startTrace("MapFragment_onCreateView");
        // connect to layout
        View view = inflater.inflate(R.layout.fragment_google, container, false);
        info("F", "onCreateView");
        com.bumptech.glide.c.a = new ContinuationHelper(this, 17);
        // Scoping each ViewModelProvider to the activity gives this fragment the same view model
        // instances as the activity and its other fragments, which is how map actions and state
        // are exchanged.
        mapViewModel = new ViewModelProvider(getActivity()).get(MapViewModel.class);
        networkViewModel = new ViewModelProvider(getActivity()).get(RouteViewModel.class);
        rvm = new ViewModelProvider(getActivity()).get(RouteStepsViewModel.class);
        locationIcon = view.findViewById(R.id.iv_location);
        routeCard = view.findViewById(R.id.route_card);
        // find the map view
        mapView = view.findViewById(R.id.melvovioView);
        // The map view's cache is cleared only on a fresh start; a fragment recreated with saved
        // state keeps it.
        if (savedInstanceState == null) {
            mapView.clearCache(true);
        }
        // setupMap dereferences mapView and registers this fragment as its listener, so it must
        // run after mapView is found above.
        setupMap();
        TooltipManager.getInstance().init(getContext());
        final Handler handler = new Handler(Looper.getMainLooper());
        // Posted on the main looper and run three seconds after view creation.
        handler.postDelayed(new MapFragmentRunnable(this, 2), 3000);
        settingsFab = view.findViewById(R.id.action_map_settings);
        chipGroup = view.findViewById(R.id.chip_group);
        backgroundChip = view.findViewById(R.id.chip_toggle_background);
        Chip chipMapFlat = view.findViewById(R.id.chip_map_flat);
        Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_left);
        Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
        // Called after settingsFab is assigned, because the button is passed to
        // MapControlsPositioner.applyMargins.
        updateMapSettingsButtonMargin();
        // All three click listeners are the same class, told apart only by the integer passed
        // along with this fragment; the observers below follow the same pattern.
        settingsFab.setOnClickListener(new MapSettingsClickListener(this, 0));
        backgroundChip.setOnClickListener(new MapSettingsClickListener(this, 1));
        chipMapFlat.setOnClickListener(new MapSettingsClickListener(this, 2));
        // Observers bound to getViewLifecycleOwner are removed when the fragment's view is
        // destroyed. Several values, such as getPageSize and getRouteCount, are observed more than
        // once under different codes, and LiveData delivers each change to every one of them.
        mapViewModel.getMapType().observe(getViewLifecycleOwner(), new MapFragmentObserver(this, 11));
        mapViewModel.getPageSize().observe(getViewLifecycleOwner(), new MapFragmentObserver(this, 12));
        mapViewModel.getRouteCount().observe(getViewLifecycleOwner(), new MapFragmentObserver(this, 13));
        mapViewModel.getRouteIndex().observe(getViewLifecycleOwner(), new MapFragmentObserver(this, 14));
        mapViewModel.getMaxResults().observe(getViewLifecycleOwner(), new MapFragmentObserver(this, 15));
        mapViewModel.getRetryCount().observe(getViewLifecycleOwner(), new MapFragmentObserver(this, 16));
        mapViewModel.getErrorCode().observe(getViewLifecycleOwner(), new MapFragmentObserver(this, 17));
        mapViewModel.getSearching().observe(getViewLifecycleOwner(), new MapFragmentObserver(this, 9));
        networkViewModel.getState().observe(getViewLifecycleOwner(), new MapFragmentObserver(this, 18));
        mapViewModel.getPositions().observe(getViewLifecycleOwner(), new MapFragmentObserver(this, 19));
        mapViewModel.getEventsData().observe(getViewLifecycleOwner(), new MapFragmentObserver(this, 20));
        networkViewModel.getPoiDetail().observe(getViewLifecycleOwner(), new MapFragmentObserver(this, 21));
        mapViewModel.getRouteJson().observe(getViewLifecycleOwner(), new MapFragmentObserver(this, 22));
        mapViewModel.getHasLocation().observe(getViewLifecycleOwner(), new MapFragmentObserver(this, 23));
        mapViewModel.getSelectedStop().observe(getViewLifecycleOwner(), new MapFragmentObserver(this, 24));
        mapViewModel.getPageSize().observe(getViewLifecycleOwner(), new MapFragmentObserver(this, 25));
        mapViewModel.getAlpha().observe(getViewLifecycleOwner(), new MapFragmentObserver(this, 0));
        mapViewModel.getMapReady().observe(getViewLifecycleOwner(), new MapFragmentObserver(this, 1));
        // A non-null saved state marks this load as a reload, which onStationLocated and
        // onLoadComplete read through isReload.
        if (savedInstanceState == null) {
            info("F", "savedInstanceState null, is a new load");
        } else {
            info("F", "savedInstanceState, not null, is a reload of existing app");
            isReload = true;
        }
        // These observers are bound to the activity instead of the view. They stay registered
        // after the fragment's view is destroyed and stop only when the activity is destroyed, and
        // each run of onCreateView registers a new set.
        mapViewModel.getStatusCount().observe(getActivity(), new MapFragmentObserver(this, 2));
        mapViewModel.getStopCount().observe(getActivity(), new MapFragmentObserver(this, 3));
        mapViewModel.getRouteCount().observe(getActivity(), new MapFragmentObserver(this, 4));
        mapViewModel.getErrorCode().observe(getActivity(), new MapFragmentObserver(this, 5));
        mapViewModel.getSearching().observe(getActivity(), new MapFragmentObserver(this, 6));
        mapViewModel.getPageSize().observe(getActivity(), new MapFragmentObserver(this, 7));
        mapViewModel.getAlpha().observe(getActivity(), new MapFragmentObserver(this, 8));
        mapViewModel.getRouteIndex().observe(getActivity(), new MapFragmentObserver(this, 10));
        // Receives both slide animations loaded above, together with this fragment.
        mapViewModel.getLoaded().observe(getActivity(), new ViewStateObserver(this, in, out, 1));
        trace.stop();
        return view;
    }

    /**
     * Repositions the settings button from values in the map view model.
     */
    public final void updateMapSettingsButtonMargin() {
        info("F", "updatemapSettingsButtonMargin");
        // Fragment.getResources needs an attached context, so the margins are applied only while
        // the fragment has a context and an activity.
        if (getContext() != null && getActivity() != null)
            MapControlsPositioner.applyMargins(getResources(), mapViewModel, settingsFab, false);
    }

    /**
     * When the fragment becomes visible again, it reapplies the button margin and redraws the
     * route if both the from and end texts are set. A non-empty step-through route JSON is
     * re-highlighted with highlightRouteLeg; otherwise the whole journey from getPoiDetail is
     * drawn with showRoute.
     */
    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        info("F", "svg map onHiddenChanged " + hidden);
        debug("F", "svg map onHiddenChanged " + hidden);
        if (!hidden) {
            // Any exception while redrawing is printed and swallowed, so a failed redraw does not
            // propagate out of onHiddenChanged.
            try {

                info("F", "updatemapSettingsButtonMargin from onHiddenChanged");
                updateMapSettingsButtonMargin();
                if (networkViewModel.getFromText() != null && networkViewModel.getEndText() != null) {
                    if (mapViewModel.getRouteJson().getValue() != null && ((JSONObject)
                            mapViewModel.getRouteJson().getValue()).length() > 0) {
                        highlightRouteLeg((JSONObject) mapViewModel.getRouteJson().getValue());
                    } else {
                        showRoute((Journey) networkViewModel.getPoiDetail().getValue());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        info("F", "onPause");
    }

    /**
     * Applies the theme primary colour to the map when the fragment is resumed.
     */
    @Override
    public final void onResume() {
        super.onResume();
        info("F", "onResume");
        // Both the map view and the activity are needed to resolve the theme attribute and apply
        // the colour.
        if (mapView != null && getActivity() != null) {
            int color = ColorUtils2.getColor(getActivity(), R.attr.primary, Color.BLACK);
            mapView.setThemePrimaryColor(color);
        }
    }

    /**
     * Called when a station is located and displayable on the map.
     *
     * @param stationId    the station id
     * @param location     the location of the station as a map point
     */
    @Override
    public final void onStationLocated(final String stationId, final MapPoint location) {
        // This is the callback for mapView.locateStation. It needs the network data to resolve
        // display names, so it does nothing until that data is loaded.
        if (networkViewModel == null || networkViewModel.getClusterData().getValue() == null) {
            return;
        }
        if (getContext() == null) return;
        // A point of exactly (0, 0) is treated as not located and is ignored.
        if (location.getX() != 0.0f || location.getY() != 0.0f) {
            // A station with no recorded role gives null; like PAN, null takes the final branch
            // below and reports ACTION_LOCATE.
            MarkerState role = stationRoles.get(stationId);
            info("F", "onStationLocated station located " + stationId + " @ [" + location.getX() + "][" + location.getY() + "]");

            // FROM_MARKER_ONLY and TO_MARKER_ONLY draw a marker and return without touching
            // ClusterState or panning. SELECTED_MARKER_ONLY goes through addSelectedStateMarker,
            // which also stores the selection and pans.
            if (role == MarkerState.FROM_MARKER_ONLY || role == MarkerState.TO_MARKER_ONLY || role == MarkerState.SELECTED_MARKER_ONLY) {
                // we only want a marker and nothing else

                if (role == MarkerState.SELECTED_MARKER_ONLY) {
                    info("F", "onStationLocated call addSelectedStateMarker");
                    addSelectedStateMarker(stationId, location);
                } else {
                    // imageName takes the cluster's display name, and imageUrl takes that name's
                    // translation through Localization.
                    MapMarker marker = new MapMarker();
                    marker.label = stationId;
                    marker.setSvgPoint(location);
                    marker.imageName = networkViewModel.getClusterData().getValue().findCluster(stationId).getDisplayName();
                    marker.imageUrl = Localization.getInstance().translate(networkViewModel.getClusterData().getValue().findCluster(stationId).getDisplayName());

                    if (role == MarkerState.FROM_MARKER_ONLY) {
                        // Each marker bitmap is built from a drawable resource; from and to
                        // markers use their own drawable ids.
                        mapView.addFromMarker(marker, BitmapHelper.toBitmap(ResourcesCompat.getDrawable(getResources(), 2131165613, null)));
                    }
                    if (role == MarkerState.TO_MARKER_ONLY) {
                        mapView.addToMarker(marker, BitmapHelper.toBitmap(ResourcesCompat.getDrawable(getResources(), 2131165609, null)));
                    }
                }
                return;
            } else if (role == MarkerState.FROM || role == MarkerState.TO || role == MarkerState.SELECTED) {
                // update the marker details, we have a coordinate
                ClusterState mState = networkViewModel.copyState();
                // For FROM, TO and SELECTED roles, the built marker is stored on the matching pair
                // of a copied state, which is then published. When onClusterStateChange next runs,
                // it finds a non-null marker and draws it instead of locating the station again.
                MapMarker marker = new MapMarker();
                marker.label = stationId;
                marker.setSvgPoint(location);
                marker.imageName = networkViewModel.getClusterData().getValue().findCluster(stationId).getDisplayName();
                marker.imageUrl = Localization.getInstance().translate(networkViewModel.getClusterData().getValue().findCluster(stationId).getDisplayName());
                if (role == MarkerState.FROM) {
                    if (mState.from != null)
                        mState.from.marker = marker;
                } else if (role == MarkerState.TO) {
                    if (mState.to != null)
                        mState.to.marker = marker;
                } else if (role == MarkerState.SELECTED) {
                    if (mState.selected != null)
                        mState.selected.marker = marker;
                }
                networkViewModel.getState().setValue(mState);
            } else {
                // no role, pan map as usual
                mapViewModel.getBusStatus().setValue(MapAction.ACTION_LOCATE);
            }
            // After a reload, markers are restored without moving the map.
            if (isReload)
                return;
            if (getContext() == null) return;
            // only pan map if not locating a route map
            if (role != MarkerState.FROM && role != MarkerState.TO) {

                // Panning is skipped for FROM and TO, so locating a route's ends leaves the view
                // in place; SELECTED, PAN and unknown roles pan. When isCommonJsPanToEnabled
                // holds, panToJs moves to the point. Otherwise the map zooms to userPanScale, or,
                // when that is zero, to the network pan path scale times screen density; for
                // example, 2.0 at density 3.0 gives 6.0.
                if (mapView.isCommonJsPanToEnabled()) {
                    info("F", "onStationLocated [panTo]");
                    mapView.panToJs(location);
                } else {
                    info("F", "onStationLocated [" + mapView.getMapZoomLevel() + "]");
                    float panScaleLocal = userPanScale;
                    if (panScaleLocal == 0.0f) {
                        panScaleLocal = networkViewModel.getClusterData().getValue().legData.getPanPathScale() * getResources().getDisplayMetrics().density;
                    }
                    mapView.scaleToAnimated(panScaleLocal, location.getX(), location.getY());
                }
            }
        }
    }

    /**
     * Draws the selected marker straight away, records the station as the selected pair with that
     * marker in a copied state and publishes it, then pans with the same scale rule as
     * onStationLocated. Because the stored marker is non-null, onClusterStateChange draws it
     * without locating the station again.
     */
    public final void addSelectedStateMarker(final String stationId, final MapPoint location) {
        MapMarker marker = new MapMarker();
        marker.label = stationId;
        marker.setSvgPoint(location);
        marker.imageName = networkViewModel.getClusterData().getValue().findCluster(stationId).getDisplayName();
        marker.imageUrl = Localization.getInstance().translate(networkViewModel.getClusterData().getValue().findCluster(stationId).getDisplayName());
        mapView.addSelectedMarker(marker, BitmapHelper.toBitmap(ResourcesCompat.getDrawable(getResources(), 2131165685, null)));
        ClusterState mState = networkViewModel.copyState();
        mState.selected = new ClusterPair(stationId);
        mState.selected.marker = marker;
        networkViewModel.getState().setValue(mState);
        // The pan needs resources, so it is skipped when the fragment has no context; by then the
        // marker and state are already updated.
        if (getContext() == null) return;
        if (mapView.isCommonJsPanToEnabled()) {
            info("F", "onStationLocated [panTo]");
            mapView.panToJs(location);
        } else {
            info("F", "onStationLocated [" + mapView.getMapZoomLevel() + "]");
            float panScaleLocal = userPanScale;
            if (panScaleLocal == 0.0f) {
                panScaleLocal = networkViewModel.getClusterData().getValue().legData.getPanPathScale() * getResources().getDisplayMetrics().density;
            }
            mapView.scaleToAnimated(panScaleLocal, location.getX(), location.getY());
        }
    }

    // hides the settings chips and toggles the map background
    public final void toggleSettingsPanel() {
        Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_left);
        chipGroup.startAnimation(out);
        // Setting loaded to false notifies the ViewStateObserver registered in onCreateView.
        mapViewModel.getLoaded().setValue(Boolean.FALSE);
        // Runs 250 milliseconds later; a Handler built with no arguments uses the calling thread's
        // looper.
        new Handler().postDelayed(new MapFragmentRunnable(this, 3), 250);
        // The flag is flipped on every call, so two calls restore it; onLoadComplete relies on
        // this.
        backgroundShown = !backgroundShown;
        chipGroup.setVisibility(View.GONE);
        // If the map view cannot toggle its background, the chip is hidden and the background is
        // forced on, whatever backgroundShown holds. Otherwise the chip label and the map follow
        // the new flag.
        if (mapView.isShowBackgroundEnabled()) {
            backgroundChip.setVisibility(View.VISIBLE);
            if (backgroundShown) {
                backgroundChip.setText(getString(2131821295));
                mapView.showBackground(backgroundShown);
            } else {
                backgroundChip.setText(getString(2131821296));
                mapView.showBackground(backgroundShown);
            }
        } else {
            backgroundChip.setVisibility(View.GONE);
            mapView.showBackground(true);
        }
    }

    // called once the map has finished loading
    public final void onLoadComplete() {
        debug("F", "load complete");
        if (mapLoadTrace != null) mapLoadTrace.stop();
        if (getActivity() == null) return;
        // Flipped here and flipped back inside toggleSettingsPanel, so the net value is unchanged
        // while the chip and background are reapplied. For example, true becomes false and then
        // true again, ending in showBackground(true).
        backgroundShown = !backgroundShown;
        toggleSettingsPanel();

        final Handler handler = new Handler(Looper.getMainLooper());
        // Posted to the main looper, so it runs after this method returns.
        handler.post(new MapFragmentRunnable(this, 0));

        // if there is data set already = device rotation
        if (networkViewModel.getClusterData().getValue() != null) {
            debug("F", "restore from a config change");
        }
        // Clearing each stored marker makes onClusterStateChange call locateStation for every
        // station instead of redrawing an old marker. The value held by getState is edited in
        // place without setValue, so its observers are not notified of this change.
        ClusterState mClusterState = networkViewModel.getState().getValue();
        if (mClusterState.selected != null) {
            mClusterState.selected.marker = null;
        }
        if (mClusterState.from != null) {
            mClusterState.from.marker = null;
        }
        if (mClusterState.to != null) {
            mClusterState.to.marker = null;
        }
        // isReload stays set while a destination exists, so the stations located during the
        // rebuild below do not pan the map.
        if (mClusterState.to == null) {
            isReload = false;
        }
        // Markers are rebuilt only when a station is selected or a destination is set.
        if (mClusterState.selected != null || mClusterState.to != null) {
            // rebuild the markers for the current state
            onClusterStateChange();

            // reset a step through back to its default state
            if (com.google.android.material.datepicker.e.p(mapViewModel, "stepthrough")) {
                info("F", "reset step through");
                // Navigates back once, then publishes a route JSON of {"action":"back"}.
                // highlightRouteLeg handles that value by zeroing the step counters and stopping
                // map animations.
                getActivity().onBackPressed();
                MutableLiveData<JSONObject> previousRoute = mapViewModel.getRouteJson();
                JSONObject backRoute = new JSONObject();
                try {
                    backRoute.put("action", "back");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                previousRoute.setValue(backRoute);
            }
            // Looper.myLooper is null on a thread without a looper, and the delayed runnable is
            // then not posted.
            Looper looperMain = Looper.myLooper();
            if (looperMain != null) {
                new Handler(looperMain).postDelayed(new MapFragmentRunnable(this, 1), 200);
            }
        }
        // The analytics below need the activity; without it the method stops here.
        if (getActivity() == null) return;
        Bundle bundle = new Bundle();
        TransitHelper.getInstance();
        FragmentActivity activity = getActivity();
        // The launch event records the bundle hash, which pan mode is active and whether location
        // permission was granted.
        bundle.putString("city_data_version", TransitHelper.getBundleHash(activity));
        String panType = (mapView.isCommonJsPanToEnabled())? "panToX": "nativePan";
        bundle.putString("type", panType);
        LocationPermissions.holder.get(getActivity());
        bundle.putString("location_permissions", LocationPermissions.hasPermission(getActivity()) ? "allowed" : "denied");
        AnalyticsManager.getInstance().logEvent("AppLaunch_Versions", bundle);
        AnalyticsManager.getInstance().logEvent("MapView_Main");
        debug("F", "load complete done");
    }

    /**
     * Drag or pinch of map.
     */
    public final void onScroll() {
        // Reported as a scroll before any sheet changes. Only the first branch whose condition
        // holds acts: the station sheet for the "station" key with page size 6 or 3, then the
        // route sheet for the "route" key with page limit 6, then the user pan scale for the
        // "stepthrough" key.
        mapViewModel.getBusStatus().setValue(MapAction.ACTION_SCROLL);
        // drop an expanded station or route card down so the map is visible
        if (com.google.android.material.datepicker.e.p(mapViewModel, "station") && (mapViewModel.getPageSize().getValue() == 6 || mapViewModel.getPageSize().getValue() == 3)) {
            info("F", "scroll to minimise station card");
            MapNavigator navigator = BootStrapper.instance.navigator;
            info("h", "minimiseStationCard");
            BottomSheetBehavior stationSheet = navigator.stationSheet;
            // BottomSheetBehavior state 5 is STATE_HIDDEN and 4 is STATE_COLLAPSED, so a visible
            // sheet is collapsed and a hidden one stays hidden.
            if (stationSheet.getState() != 5) {
                stationSheet.setState(4);
            }
        } else // or close the route maximised sheet
            if (com.google.android.material.datepicker.e.p(mapViewModel, "route") && mapViewModel.getPageLimit().getValue() == 6) {
                info("F", "scroll to minimise route card");
                BottomSheetBehavior routeSheet = BootStrapper.instance.navigator.routeSheet;
                if (routeSheet.getState() != 5) {
                    routeSheet.setState(4);
                }
            } else if (com.google.android.material.datepicker.e.p(mapViewModel, "stepthrough")) {
                info("F", "scroll to change user defined pan scale to [" + mapView.getMapZoomLevel() + "]");
                // The current zoom becomes the pan scale used later by onStationLocated,
                // addSelectedStateMarker and backward highlightRouteLeg pans. It is kept above the
                // screen density: at density 2.75 a zoom of 2.0 becomes 3.25, while a zoom of 4.0
                // is kept.
                userPanScale = mapView.getMapZoomLevel();
                // user defined pan scale should be zoomed in from default
                if (userPanScale <= getResources().getDisplayMetrics().density) {
                    userPanScale = (getResources().getDisplayMetrics().density + 0.5f);
                    info("F", "adjust pan scale to [" + userPanScale + "]");
                }
            }
    }

    /**
     * Handles a tap on a station. Ids missing from the network data are logged as errors and
     * ignored; each tap on a known station is logged to analytics. When e.p returns true for the
     * "stepthrough" or "route" key, the state is left unchanged; otherwise the tap either feeds a
     * running search or toggles the station's selection.
     */
    public final void onTappedStation(final String stationId, final MapPoint location) {
        Trace trace = FirebasePerformance.startTrace("stationTap");
        debug("F", "onTappedStation");
        info("F", "active fragment = " + mapViewModel.getMapType().getValue());
        if (networkViewModel.getClusterData().getValue() != null
                && networkViewModel.getClusterData().getValue().findCluster(stationId) != null) {

            debug("F", "onTappedStation station tapped " + stationId + " name = " + networkViewModel.getClusterData().getValue().findCluster(stationId).name);

            Bundle bundle = new Bundle();
            bundle.putString("identifier", stationId);
            bundle.putString("map_type", "network");
            bundle.putString("type", "cluster");
            AnalyticsManager.getInstance().logEvent("MapView_Map_TapPlace", bundle);

            // disable map selection during route, stepthrough processing
            if (!com.google.android.material.datepicker.e.p(mapViewModel, "stepthrough")
                    && !com.google.android.material.datepicker.e.p(mapViewModel, "route")) {

                mapViewModel.getBusStatus().setValue(MapAction.ACTION_SELECT);

                // current is read before any change; newState is a copy that this method edits and
                // publishes.
                ClusterState current = networkViewModel.getState().getValue();
                ClusterState newState = networkViewModel.copyState();

                // This branch always returns. Tapping the selected, from or to station only shows
                // a toast, and only for from or to. Any other station is saved as pendingPlace,
                // the bus status is set to ACTION_SEARCH and back navigation is triggered.
                if (com.google.android.material.datepicker.e.p(mapViewModel, "search")) {
                    info("F", "search is active, tap disabled");
                    if (stationId.equals(current.getSelectedId())
                            || stationId.equals(current.getFromId())
                            || stationId.equals(current.getToId())) {
                        // user clicks the current from? toast you've clicked that, can't route to itself
                        if (getContext() != null && stationId.equals(current.getFromId())) {
                            String fromText = networkViewModel.getFromText();
                            if (fromText != null) {
                                // The string resource is formatted with the name of the cluster
                                // looked up by the stored from text.
                                Toast.makeText(getContext(), getString(2131820599, networkViewModel.getClusterData().getValue().findCluster(fromText).name), Toast.LENGTH_SHORT).show();
                            }
                            // user clicks the current to? toast you've clicked that, can't route to itself
                        } else if (getContext() != null && stationId.equals(current.getToId())) {
                            String endText = networkViewModel.getEndText();
                            if (endText != null) {
                                Toast.makeText(getContext(), getString(2131820599, networkViewModel.getClusterData().getValue().findCluster(endText).name), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // pop back to original
                        mapViewModel.getBusStatus().setValue(MapAction.ACTION_SEARCH);
                        networkViewModel.pendingPlace = new ClusterPair(stationId);

                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                    trace.stop();
                    // ignore taps during searches
                    return;
                }

                // A full route (from and to set, nothing selected) or a fully empty state has from
                // and to cleared before the tap selects anything.
                if ((current.to != null && current.from != null && current.selected == null)
                        || (current.to == null && current.from == null && current.selected == null)) {
                    // clear down the current routes if we have it
                    newState.from = null;
                    newState.to = null;
                    networkViewModel.getState().setValue(newState);
                }

                // Tapping the station that is already selected clears the selection instead.
                if (!stationId.equals(current.getSelectedId())) {
                    // zero coordinates -> lookup marker position and retry selected state
                    if (location.getX() == 0.0f && location.getY() == 0.0f) {
                        // With no coordinates, the station is located first under
                        // SELECTED_MARKER_ONLY, so onStationLocated calls addSelectedStateMarker
                        // once the point is known.
                        info("F", "onTappedStation selected but no coordiantes, call locateStation");
                        // when located, onStationLocated adds the marker
                        stationRoles.put(stationId, MarkerState.SELECTED_MARKER_ONLY);
                        mapView.locateStation(stationId, this);
                    } else {
                        info("F", "onTappedStation selected with coordiantes, call addSelectedStateMarker");
                        addSelectedStateMarker(stationId, location);
                    }
                } else {
                    info("F", "unselect selected");
                    newState.selected = null;
                    networkViewModel.getState().setValue(newState);
                }
            }
            // Every return path stops the tap trace.
            trace.stop();
            return;
        }
        error("F", "onTappedStation station does not exist, ignore");
        trace.stop();
    }

    // updates the map markers to match the current cluster state
    public final void onClusterStateChange() {
        // Resets the bus status and drops interchange markers before redrawing.
        debug("F", "onClusterStateChange");
        mapViewModel.getBusStatus().setValue(MapAction.UNDEFINED);
        mapView.clearInterchangeMarkers();

        // getStateType drives the view: per the log labels, 2 is a selected station, 3 a route and
        // 1 empty, and each sets the matching MapState.
        ClusterState mClusterState = networkViewModel.getState().getValue();
        if (mClusterState == null) {
            error("F", "onFromOrTwoChanged null cluster state");
            return;
        }
        if (mClusterState.getStateType() == 2) {
            debug("F", "onFromOrTwoChanged state[selected] show station");
            // Overlays are cleared only when a previous map state exists and is not BLANK.
            if (mapViewModel.getMapState().getValue() != null && mapViewModel.getMapState().getValue() != MapState.BLANK) {
                info("F", "onFromOrTwoChanged show station clearAllOverlays");
                mapView.clearAllOverlays();
            }
            String stationSelected = mClusterState.getSelectedId();
            if (stationSelected == null) {
                return;
            }
            ClusterPair mSelected = mClusterState.selected;
            // A selection whose place or poi is set switches the navigator's map when the visible
            // map tag does not contain the text checked here.
            if (mSelected.place != null || mSelected.poi != null) {
                if (!BootStrapper.instance.navigator.visibleMapTag().contains("google")) {
                    BootStrapper.instance.navigator.switchMap(settingsFab);
                }
            }
            // The selected station is located for panning when the bus type is FOUND, when the
            // zoom is below 8 and the last action is not ACTION_CLEAR, or when the left drawer is
            // open.
            if ((mapViewModel.getBusType().getValue() == LocationStatus.FOUND)
                    || (mapView.getMapZoomLevel() < 8 && MapAction.ACTION_CLEAR != mapViewModel.getBusStatus().getValue())
                    || BootStrapper.instance.navigator.isLeftDrawerOpen()) {
                info("F", "last action = " + mapViewModel.getBusStatus().getValue());
                debug("F", "onFromOrTwoChanged show station locateStation");
                // If the selected marker is also missing, the SELECTED role written further down
                // overwrites this PAN entry for the same id, so any callback that reads the map
                // afterwards treats the station as SELECTED.
                stationRoles.put(stationSelected, MarkerState.PAN);
                mapView.locateStation(stationSelected, this);
            }
            mapViewModel.getMapState().setValue(MapState.SELECTED);
        } else if (mClusterState.getStateType() == 3) {
            debug("F", "onFromOrTwoChanged state[route] generate route");
            mapViewModel.getMapState().setValue(MapState.ROUTE);
            ClusterPair mFrom = mClusterState.from;
            if (mFrom.place != null || mFrom.poi != null || mClusterState.to.place != null || mClusterState.to.poi != null) {
                if (!BootStrapper.instance.navigator.visibleMapTag().contains("google")) {
                    BootStrapper.instance.navigator.switchMap(settingsFab);
                }
            }
        } else if (mClusterState.getStateType() == 1) {
            debug("F", "onFromOrTwoChanged state[empty] clear all");
            mapView.clearAllOverlays();
            mapViewModel.getMapState().setValue(MapState.BLANK);

        }
        // Types 1 and 3 remove the selected marker. Any other type draws it, locating the station
        // first when no marker has been stored yet.
        if (mClusterState.getStateType() == 1 || mClusterState.getStateType() == 3) {
            info("F", "onFromOrTwoChanged state not SELECTED, don't show marker");
            mapView.addSelectedMarker(null);
        } else {
            // ============ draw the selected marker ===================
            info("F", "onFromOrTwoChanged state SELECTED, add [" + mClusterState.selected.clusterId + "]");

            if (mClusterState.selected.marker == null) {
                stationRoles.put(mClusterState.selected.clusterId, MarkerState.SELECTED);
                mapView.locateStation(mClusterState.selected.clusterId, this);
            } else {
                // the marker has already been built, just draw it
                mapView.addSelectedMarker(mClusterState.selected.marker,
                        BitmapHelper.toBitmap(ResourcesCompat.getDrawable(getResources(),
                                2131165685, null)));
            }
        }

        // ============ draw the from marker ===================
        if (mClusterState.from == null) {
            // The from and to blocks follow one rule. A null pair removes the marker. A pair
            // without a stored marker is located under the FROM or TO role. A poi end with the
            // other end set is drawn without text using its own drawable. Anything else redraws
            // the stored marker.
            info("F", "onFromOrTwoChanged from null, remove");
            mapView.addFromMarker(null);
        } else {
            info("F", "onFromOrTwoChanged from set, add [" + mClusterState.from.clusterId + "]");
            if (mClusterState.from.marker == null) {
                stationRoles.put(mClusterState.from.clusterId, MarkerState.FROM);
                mapView.locateStation(mClusterState.from.clusterId, this);
            } else if (mClusterState.from.poi != null && mClusterState.to != null) {
                mClusterState.from.marker.markerType = LabelStyle.NO_TEXT;
                mapView.addFromMarker(mClusterState.from.marker, BitmapHelper.toBitmap(ResourcesCompat.getDrawable(getResources(),
                        2131165608, null)));
            } else {
                // the marker has already been built, just draw it
                mapView.addFromMarker(mClusterState.from.marker, BitmapHelper.toBitmap(ResourcesCompat.getDrawable(getResources(),
                        2131165613, null)));
            }
        }
        // ============ draw the to marker ===================
        if (mClusterState.to == null) {
            info("F", "onFromOrTwoChanged to null, remove");
            mapView.addToMarker(null);
        } else {
            info("F", "onFromOrTwoChanged to set, add [" + mClusterState.to.clusterId + "]");
            if (mClusterState.to.marker == null) {
                stationRoles.put(mClusterState.to.clusterId, MarkerState.TO);
                mapView.locateStation(mClusterState.to.clusterId, this);
            } else if (mClusterState.to.poi != null && mClusterState.from != null) {
                mClusterState.to.marker.markerType = LabelStyle.NO_TEXT;
                mapView.addToMarker(mClusterState.to.marker, BitmapHelper.toBitmap(ResourcesCompat.getDrawable(getResources(),
                        2131165607, null)));
            } else {
                // the marker has already been built, just draw it
                mapView.addToMarker(mClusterState.to.marker, BitmapHelper.toBitmap(ResourcesCompat.getDrawable(getResources(),
                        2131165609, null)));
            }
        }
    }

    /**
     * Draws routes and various overlays on to the map
     * eg. fill markers showing stops on a route from the user selected "from" station to the
     * selected "to" station.
     *
     * @param highLevelJourney Journey object used to render the route legs and from - to markers
     */
    public final void showRoute(Journey highLevelJourney) {
        // Times the whole method; each return stops it.
        Trace trace = FirebasePerformance.startTrace("showRoute");
        info("F", "showRoute");
        // A missing journey, or one without valid legs, leaves the map unchanged.
        if (highLevelJourney == null || !highLevelJourney.hasValidLegs()) {
            info("F", "showRoute null");
            trace.stop();
            return;
        }
        debug("F", "showRoute");
        TransitNetwork network = networkViewModel.getClusterData().getValue();
        JSONObject mapJson;
        try {
            info("i", "getMapJson");
            // Builds {"legs":[{"service":..., "clusters":[...]}]}, with one entry per kept leg.
            // Example: a leg from A through stops B, X and C to D, where X is not in the network
            // and the service's base is L, gives {"service":"L","clusters":["A","B","C","D"]}.
            JSONArray legList = highLevelJourney.getLegArray();
            info("i", "getMapJson legList [" + legList.toString() + "]");
            JSONArray mWalkData = new JSONArray();

            for (int i = 0; i < legList.length(); i++) {
                Leg leg = highLevelJourney.getLeg(i);
                info("i", "getMapJson leg [" + i + "] [" + leg.getRawJson() + "]");

                // Walk legs are skipped when either end is missing from the network, when the
                // cluster found for the start code has the end code as its id, or when that
                // cluster has no walk link to the end code.
                boolean isWalk = "WALK".equalsIgnoreCase(leg.getServiceCode()); // is this a walk leg?

                if (isWalk) {
                    // endpoint holds the cluster of the leg's start code, and startpoint holds
                    // that of its end code.
                    StopCluster endpoint = network.findCluster(leg.getStartCode());
                    StopCluster startpoint = network.findCluster(leg.getEndCode());
                    if (endpoint == null || startpoint == null) {
                        // we need to be able to check that we have valid data before rendering on the map
                        info("i", "getMapJson skip this leg as invalid cluster");
                        continue;
                    }
                    // skip walk legs that point to themselves
                    if (endpoint.id.equals(leg.getEndCode())) {
                        info("i", "getMapJson skip this leg as it is a POI walk");
                        continue;
                    }
                    if (!endpoint.hasWalkLinkTo(leg.getEndCode(), network))
                    {
                        // don't try displaying walks that aren't in the network
                        info("i", "getMapJson skip this leg as it is a walk that isn't in our network");
                        continue;
                    }
                }

                ArrayList<String> mClusters = new ArrayList<>();
                // endCode holds the leg's start code and startCode, further down, its end code.
                // Both ends are kept even when absent from the network, while intermediate stops
                // are kept only when findCluster finds them.
                String endCode = leg.getStartCode();
                info("i", "getMapJson leg [" + i + "] start[" + endCode + "]");
                mClusters.add(endCode);

                JSONArray stops = null;
                JSONObject legJson = leg.json;
                // intermediate_stops_plus is preferred when the key exists. optJSONArray gives
                // null for a missing or non-array value, and then only the two ends are listed.
                if (legJson.has("intermediate_stops_plus")) {
                    // if we have plus use them plus for POIs
                    stops = legJson.optJSONArray("intermediate_stops_plus");
                } else {
                    // use the regular list
                    stops = legJson.optJSONArray("intermediate_stops");
                }

                if (stops != null) {
                    for (int s = 0; s < stops.length(); s++) {
                        JSONObject stopJson = stops.getJSONObject(s);
                        String stopCode = stopJson.getString("code");
                        if (network.findCluster(stopCode) != null) {
                            mClusters.add(stopCode);
                        }
                    }
                }

                String startCode = leg.getEndCode();
                info("i", "getMapJson leg [" + i + "] end[" + startCode + "]");
                mClusters.add(startCode);

                JSONObject mLeg = new JSONObject();

                if (null != network) {
                    // The service name sent to the map is the service's base when that is
                    // non-empty, otherwise the leg's own service code.
                    Service service = network.findService(leg.getServiceCode());
                    if (service.getBase() != null && service.getBase().length() > 0) {
                        info("i", "getMapJson leg [" + i + "] base service[" + service.getBase() + "]");
                        mLeg.put("service", service.getBase());

                    } else {
                        mLeg.put("service", leg.getServiceCode());
                    }
                } else {
                    mLeg.put("service", leg.getServiceCode());
                }
                JSONArray jstops = new JSONArray();
                for (String str : mClusters) {
                    JSONObject odt = new JSONObject();
                    jstops.put(str);
                }
                info("i", "getMapJson leg [" + i + "] clusters[" + jstops + "]");
                mLeg.put("clusters", jstops);
                mWalkData.put(mLeg);
            }
            mapJson = new JSONObject();
            mapJson.put("legs", mWalkData);
            info("i", "getMapJson result [" + mapJson + "]");
        } catch (Exception e) {
            error("i", "Error calculating route data for map");
            e.printStackTrace();
            mapJson = null;
        }

        // add from / to markers when the route does not start or end at the chosen stations
        try {
            // If the drawn route starts or ends at a cluster other than the state's from or to,
            // that cluster is located with a marker-only role, so onStationLocated adds just a
            // from or to marker there; skipped end walk legs are one case. Exceptions here, for
            // example a null mapJson or a null end in the state, are printed and ignored.
            ClusterState clusterState = networkViewModel.getState().getValue();
            JSONArray legs = mapJson.optJSONArray("legs");
            if (legs.length() > 0) {
                JSONObject firstLeg = legs.optJSONObject(0);
                if (!firstLeg.optJSONArray("clusters").getString(0).equals(clusterState.from.clusterId)) {
                    info("F", "showRoute fix the start point");
                    stationRoles.put(firstLeg.optJSONArray("clusters").getString(0), MarkerState.FROM_MARKER_ONLY);
                    mapView.locateStation(firstLeg.optJSONArray("clusters").getString(0), this);
                }
                JSONObject lastLeg = legs.optJSONObject(legs.length() - 1);
                JSONArray lastClusters = lastLeg.optJSONArray("clusters");
                if (!lastClusters.getString(lastClusters.length() - 1).equals(clusterState.to.clusterId)) {
                    info("F", "showRoute fix the end point");
                    stationRoles.put(lastClusters.getString(lastClusters.length() - 1), MarkerState.TO_MARKER_ONLY);
                    mapView.locateStation(lastClusters.getString(lastClusters.length() - 1), this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mapJson != null) {
            try {
                // A journey whose first start code equals its last end code, both non-empty, is
                // treated as no route and clears the overlays.
                if (highLevelJourney.getLeg(0).getStartCode().length() != 0
                        && highLevelJourney.getLeg(highLevelJourney.getLegCount() - 1).getEndCode().length() != 0
                        && highLevelJourney.getLeg(0).getStartCode().equals(
                        highLevelJourney.getLeg(highLevelJourney.getLegCount() - 1).getEndCode())) {
                    info("F", "showRoute start and end station same, no route");
                    mapView.clearAllOverlays();
                    trace.stop();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Both step counters read by highlightRouteLeg start again at zero for the new route.
            mapViewModel.getDepartureCount().setValue(0);
            mapViewModel.getDistanceLive().setValue(0);
            info("F", "mapped json = " + mapJson);

            // An empty legs array, for example when every leg was skipped, also clears the
            // overlays instead of drawing.
            if (mapJson.has("legs") && mapJson.optJSONArray("legs").length() == 0) {
                info("F", "showRoute no legs available to show, make sure we clear the overlay");
                mapView.clearAllOverlays();
                trace.stop();
                return;
            }
            mapView.showRoute(mapJson.toString());

        } else {
            error("F", "showRoute Route data is null, cannot show on map");
        }
        trace.stop();
    }

    /**
     * Called when the route has been rendered by the map.
     */
    public final void onRouteShown() {
        debug("F", "onRouteShown");
        RouteViewModel networkViewModel = this.networkViewModel;
        if (networkViewModel == null) {
            info("F", "onRouteShown null network");
            return;
        }
        // resultLive is created when missing, so the block below always runs once the view model
        // exists.
        if (networkViewModel.resultLive == null) {
            networkViewModel.resultLive = new MutableLiveData<>(false);
        }
        if (networkViewModel.resultLive != null) {
            info("F", "onRouteShown interchanges enabled");
            info("F", "onRouteShown " + mapView.getRouteInfo());
            // getRouteInfo is read once and scanned for each leg. Without it, or with a journey of
            // fewer than two legs, no interchange markers are added.
            JsonNode mRouteInfo = mapView.getRouteInfo();
            Journey waypoiningRoute = this.networkViewModel.getPoiDetail().getValue();
            if (mRouteInfo != null && waypoiningRoute != null && waypoiningRoute.getLegCount() > 1) {
                // Markers go on the end station of each leg before the last, i.e. at each change
                // from leg i to leg i+1; a three-leg journey gets markers at the ends of legs 0
                // and 1.
                for (int i = 0; i < waypoiningRoute.getLegCount() - 1; i++) {
                    Leg leg = waypoiningRoute.getLeg(i);
                    String location = leg.getEndCode();
                    Bitmap stateMarker = null;

                    if (i == 0) {
                        stateMarker = BitmapHelper.toBitmap(ResourcesCompat.getDrawable(getResources(), 2131165613, null));
                    }
                    if (i == waypoiningRoute.getLegCount() - 1) {
                        stateMarker = BitmapHelper.toBitmap(ResourcesCompat.getDrawable(getResources(), 2131165609, null));
                    } else {
                        // The drawable depends on walking: one drawable for a walking first leg,
                        // another when the next leg walks, the first-walk drawable again when this
                        // leg walks and the next does not, and an interchange drawable between two
                        // non-walking legs.
                        if (i == 0 && leg.isWalk()) {
                            // is it 1st leg and walking
                            stateMarker = BitmapHelper.toBitmap(ResourcesCompat.getDrawable(getResources(), 2131165608, null));
                        } else {
                            // interchange
                            if (waypoiningRoute.getLeg(i + 1).isWalk()) {
                                // next leg is walking
                                stateMarker = BitmapHelper.toBitmap(ResourcesCompat.getDrawable(getResources(), 2131165607, null));
                            } else {
                                if (leg.isWalk()) {
                                    // this leg is walking, the next is not
                                    stateMarker = BitmapHelper.toBitmap(ResourcesCompat.getDrawable(getResources(), 2131165608, null));
                                } else {
                                    // simple interchange
                                    stateMarker = BitmapHelper.toBitmap(ResourcesCompat.getDrawable(getResources(), 2131165605, null));
                                }
                            }
                        }
                    }
                    // Each route-info element whose code equals the leg's end code becomes a
                    // text-less marker at its coordinates.
                    if (location != null) {
                        MapMarker stationMarker = new MapMarker();
                        stationMarker.label = location;
                        // When isCommonJsPanToEnabled holds, svgCoords is used as given. Otherwise
                        // coords is used, and the marker is added only when both getScreenX and
                        // getScreenY are non-zero.
                        Iterator<JsonNode> stations = mRouteInfo.elements();
                        while (stations.hasNext()) {
                            JsonNode stationData = stations.next();
                            // add interchange markers for the stations the map has resolved
                            if (mapView.isCommonJsPanToEnabled()) {
                                if (stationData != null && stationData.has("code") && stationData.has("svgCoords") && stationData.get("code").asText().equals(location)) {
                                    stationMarker.markerType = LabelStyle.NO_TEXT;
                                    JsonNode coords = stationData.get("svgCoords");
                                    stationMarker.setSvgPoint(new MapPoint(coords.get("x").floatValue(), coords.get("y").floatValue()));
                                    debug("F", "onRouteShown add interchange");
                                    mapView.addInterchangeMarker(stationMarker, stateMarker);
                                }

                            } else {
                                if (stationData != null && stationData.has("code") && stationData.has("coords") && stationData.get("code").asText().equals(location)) {
                                    stationMarker.markerType = LabelStyle.NO_TEXT;
                                    JsonNode coords = stationData.get("coords");
                                    stationMarker.setSvgPoint(new MapPoint(coords.get("x").floatValue(), coords.get("y").floatValue()));
                                    if (stationMarker.getScreenX(mapView) != 0.0f && stationMarker.getScreenY(mapView) != 0.0f) {
                                        debug("F", "onRouteShown add interchange");
                                        mapView.addInterchangeMarker(stationMarker, stateMarker);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // pans the map along the route leg selected in the step through
    public final void highlightRouteLeg(JSONObject routeJson) {
        // Without a journey, nothing is highlighted.
        if (networkViewModel.getPoiDetail().getValue() == null) {
            info("F", "svg highlightRouteLeg no route");
            return;
        }
        // Only an action of "back" has an effect: it zeroes both counters and stops map
        // animations. Any other action value is ignored.
        if (routeJson.has("action")) {
            info("F", "svg highlightRouteLeg action received");
            if ("back".equalsIgnoreCase(routeJson.optString("action"))) {
                info("F", "svg highlightRouteLeg action back received");
                mapViewModel.getDistanceLive().setValue(0);
                mapViewModel.getDepartureCount().setValue(0);
                mapView.stopAnyAnimations();
                return;
            }
        } else {
            // walkSpeed is created with 0 when missing, before the log line reads it.
            if (mapViewModel.walkSpeed == null) {
                mapViewModel.walkSpeed = new MutableLiveData<>(0);
            }
            info("F", "highlightRouteLeg index [" + mapViewModel.getDistanceLive().getValue() + "] prev[" + mapViewModel.getDepartureCount().getValue() + "] total [" + mapViewModel.walkSpeed.getValue() + "]");
            // move the route view forward one leg
            if (mapViewModel.getDistanceLive().getValue() == mapViewModel.getDepartureCount().getValue() + 1) {
                info("F", "highlightRouteLeg forward leg [" + rvm.rawRoute.optJSONObject(mapViewModel.getDepartureCount().getValue()) + "]");
                ArrayList<JSONObject> mStops = new ArrayList<>();

                JSONObject leg = rvm.rawRoute.optJSONObject(mapViewModel.getDepartureCount().getValue());
                if (leg != null) {
                    JSONObject start = leg.optJSONObject("start");
                    mStops.add(start);
                    JSONArray all = leg.optJSONArray("all_stops");
                    if (all != null) {
                        for (int i = 0; i < all.length(); i++) {
                            JSONObject io = all.optJSONObject(i);
                            mStops.add(io);
                        }
                    } else {
                        JSONArray ary = leg.optJSONArray("intermediate_stops_plus");
                        if (ary != null) {
                            for (int i = 0; i < ary.length(); i++) {
                                JSONObject io = ary.optJSONObject(i);
                                mStops.add(io);
                            }
                        }
                    }
                    JSONObject end = leg.optJSONObject("end");
                    mStops.add(end);
                }
                info("F", "highlightRouteLeg forward pan from [" + mapViewModel.getDepartureCount().getValue() + "] to [" + mapViewModel.getDistanceLive().getValue() + "] along [" + mStops + "]");
                mapView.panAlongClusters(mStops, 20.0f);
            }// swipe back the route view to prev
            else if (mapViewModel.getDistanceLive().getValue() == mapViewModel.getDepartureCount().getValue() - 1) {
                 // Backward, e.g. previous 2 and index 1: leg 1 is panned in reverse from end to
                 // start, with the listed stops from the last down to index 1 (index 0 is not
                 // added). The scale is userPanScale or, when that is zero, the network pan path
                 // scale times density.
                 info("F", "highlightRouteLeg backward leg [" + rvm.rawRoute.optJSONObject(mapViewModel.getDepartureCount().getValue()) + "]");
                ArrayList<JSONObject> mStops = new ArrayList<>();

                JSONObject leg = rvm.rawRoute.optJSONObject(mapViewModel.getDistanceLive().getValue());
                if (leg != null) {
                    JSONObject end = leg.optJSONObject("end");
                    mStops.add(end);
                    JSONArray all = leg.optJSONArray("all_stops");
                    if (all != null) {
                        for (int i = all.length() - 1; i > 0; i--) {
                            JSONObject io = all.optJSONObject(i);
                            mStops.add(io);
                        }
                    } else {
                        JSONArray ary = leg.optJSONArray("intermediate_stops_plus");
                        if (ary != null) {
                            for (int i = ary.length() - 1; i > 0; i--) {
                                JSONObject io = ary.optJSONObject(i);
                                mStops.add(io);
                            }
                        }
                    }
                    JSONObject start = leg.optJSONObject("start");
                    mStops.add(start);
                }
                info("F", "highlightRouteLeg backward pan from [" + mapViewModel.getDepartureCount().getValue() + "] to [" + mapViewModel.getDistanceLive().getValue() + "] along [" + mStops + "]");
                mapView.panAlongClusters(mStops, userPanScale != 0.0f ? userPanScale : networkViewModel.getClusterData().getValue().legData.getPanPathScale() * getResources().getDisplayMetrics().density);
            }// jumped more than one leg, pan straight to the station
            else {
                info("F", "highlightRouteLeg same pan straight to [" + mapViewModel.getDistanceLive().getValue() + "]");
                // optString gives an empty string for a missing key, so a missing start station,
                // or a started journey, falls back to stationAtEnd.
                String station = routeJson.optString("stationAtStart");
                if (station == null || station.isEmpty() || networkViewModel.started) {
                    station = routeJson.optString("stationAtEnd");
                }
                // Landing on index 0 with a previous index of 0 clears the user pan scale, so
                // later pans use the network default.
                if (mapViewModel.getDistanceLive().getValue() == 0 && mapViewModel.getDepartureCount().getValue() == 0) {
                    info("F", "highlightRouteLeg reset user defined pan scale");

                    userPanScale = 0.0f;
                }

                // The chosen station is located with the PAN role, and onStationLocated then pans
                // to it.
                stationRoles.put(station, MarkerState.PAN);
                mapView.locateStation(station, this);
                info("F", "highlightRouteLeg same pan straight to [" + mapViewModel.getDistanceLive().getValue() + "]");
                info("F", "highlightRouteLeg same pan start [" + routeJson.optString("stationAtStart") + "] end [" + routeJson.optString("stationAtEnd") + "]");
            }
        }
    }

    /**
     * This method handles the configuration of the MapView.
     */
    public final void setupMap() {
        // The user agent string comes from DisplayUtils for the current activity.
        mapView.getSettings().setUserAgentString(DisplayUtils.getUserAgent(getActivity()));
        // This fragment receives both map actions and interactions, and the touch handler is bound
        // to it as well.
        mapView.setActionListener(this);
        mapView.setInteractionListener(this);
        mapView.setOnTouchListener(new TouchHandler(this, 5));
        // The initial background flag is read from the context and applied at once; requireContext
        // throws if the fragment has no context, which is not the case when called from
        // onCreateView.
        backgroundShown = com.fasterxml.jackson.databind.deser.std.d0_2.o(requireContext());
        mapView.showBackground(backgroundShown);
    }
}
