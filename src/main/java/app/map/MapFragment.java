/*
 * Displays the transit network and a chosen journey on a Google Maps MapView as markers and
 * polylines. onCreateView subscribes MapChangeObserver instances to LiveData in the
 * activity-scoped MapViewModel and RouteViewModel, then asks for the map. When the map arrives,
 * onMapReady styles and configures it, and calls showAllNetworkRoutes if cluster data is already
 * loaded. That method removes old shapes and queues a MapUpdateTask on BackgroundExecutor. A
 * journey goes through showRoute, which dims or drops current markers through the main handler and
 * then starts RouteJourneyTask, while drawRouteLeg, drawEncodedPolyline and drawLegPolyline build
 * the lines. Every added marker and polyline goes into the shared markers or polylines list with a
 * JSONObject tag, which later taps, highlights and cleanups read back.
 */
package app.map;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.perf.metrics.Trace;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.R;

import app.action.Link;
import app.action.Service;
import app.action.StopCluster;
import app.action.TransitNetwork;
import app.places.ui.ClickHandler;
import app.consent2.ClusterState;
import app.consent2.MapAction;
import app.consent2.MapViewModel;
import app.consent2.RouteViewModel;
import app.directions.ClusterPair;
import app.directions.Journey;
import app.directions.Poi;

import app.bundle.BackgroundExecutor;
import app.util.DisplayUtils;
import h.BoardViewHolder;
import com.google.firebase.perf.FirebasePerformance;
import helpers.ContinuationHelper;
import app.util4.CoordinateTransformKt;
import r2.CameraMoveListener;
import app.map.marker.MarkerFactory;
import app.location.LocationPermissions;
import app.util.BundleUtil;
import app.subscription2.Logger2;
import w.PolylineDecoder;
import layout.MapControlsPositioner;
import z4.Analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own map-ready, marker-click and camera-move-started listener. getMapAsync(this)
 * leads to onMapReady, and onMapReady registers the other two on the map.
 */
public class MapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraMoveStartedListener {
    public static final int DEFAULT_MODE = 0;
    public MapView mapView;
    public GoogleMap googleMap;
    /**
     * Selects the width of route polylines: drawEncodedPolyline and drawLegPolyline use 26 when it
     * is 4 and 20 for any other value. onMapReady sets it back to 3.
     */
    public int lineStyle = 3;
    public ContinuationHelper layerHolder;

    /**
     * Holds every marker this fragment adds, so showAllNetworkRoutes, showRoute and the highlight
     * methods can find and remove them. Because it is a copy-on-write list, loops over it read a
     * snapshot and never throw ConcurrentModificationException when entries are added or removed
     * elsewhere.
     */
    public final CopyOnWriteArrayList<Marker> markers = new CopyOnWriteArrayList<>();
    /**
     * Holds every polyline this fragment adds. highlightRouteLeg scans it to restore route
     * colours, and showAllNetworkRoutes empties it.
     */
    public final CopyOnWriteArrayList<Polyline> polylines = new CopyOnWriteArrayList<>();
    /**
     * poiMarkerShown and poiMarker change together: showPoiMarker sets both and removePoiMarker
     * clears both, so showPoiMarker keeps at most one pin on the map.
     */
    public boolean poiMarkerShown = false;
    public Marker poiMarker = null;

    public MapViewModel appViewModel;
    public RouteViewModel journeyViewModel;

    public ImageView iconView;
    public FloatingActionButton recenterButton;
    public MarkerFactory markerIconFactory;
    /**
     * Bound to the looper of the thread running onCreateView, which is the main thread for a
     * fragment. showRoute posts marker changes here so they run on that thread.
     */
    public Handler mainHandler;
    /**
     * Inflates the layout and creates the icon factory and handler. It then attaches the two
     * activity-scoped view models, subscribes one MapChangeObserver per LiveData, and asks the
     * MapView for its map. A Firebase Performance trace times the call and is stopped on both
     * return paths.
     */
    @Override
    public final View onCreateView(@NonNull
                                     LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        Trace trace = FirebasePerformance.startTrace("GoogleMapFragment_onCreateView");
        View fragView = inflater.inflate(R.layout.map_fragment, container, false);

        // With no activity the view models can't be scoped, so the bare view is returned with
        // nothing wired and the fields stay null.
        if (getActivity() == null) {
            trace.stop();
            return fragView;
        }

        mainHandler = new Handler(Looper.myLooper());
        markerIconFactory = new MarkerFactory();
        markerIconFactory.setState(new HashMap<>());

        // The provider is scoped to the activity, so these view-model instances are shared with
        // other fragments of that activity and outlive this fragment's view.
        appViewModel = new ViewModelProvider(getActivity()).get(MapViewModel.class);
        journeyViewModel = new ViewModelProvider(getActivity()).get(RouteViewModel.class);

        iconView = fragView.findViewById(R.id.mojit_icon_on_map);
        mapView = fragView.findViewById(R.id.google_map_view);
        // A MapView needs its host's lifecycle calls. onCreate is forwarded here with a null
        // bundle, and onResume, onPause and onDestroy below forward the rest.
        mapView.onCreate(null);
        recenterButton = fragView.findViewById(R.id.fab_recenter_map);
        recenterButton.setOnClickListener(new ClickHandler(this, 24));

        // Observers are bound to getViewLifecycleOwner, so they stop with the view and are added
        // again on the next onCreateView. The integer given to each MapChangeObserver is the only
        // argument that differs between them.
        appViewModel.getMapType().observe(getViewLifecycleOwner(), new MapChangeObserver(this, 1));
        appViewModel.getStatusCount().observe(getViewLifecycleOwner(), new MapChangeObserver(this, 3));
        appViewModel.getStopCount().observe(getViewLifecycleOwner(), new MapChangeObserver(this, 4));
        appViewModel.getRouteCount().observe(getViewLifecycleOwner(), new MapChangeObserver(this, 5));
        appViewModel.getPositions().observe(getViewLifecycleOwner(), new MapChangeObserver(this, 14));
        appViewModel.getErrorCode().observe(getViewLifecycleOwner(), new MapChangeObserver(this, 7));
        appViewModel.getRequestId().observe(getViewLifecycleOwner(), new MapChangeObserver(this, 8));
        appViewModel.getMaxResults().observe(getViewLifecycleOwner(), new MapChangeObserver(this, 9));
        appViewModel.getRetryCount().observe(getViewLifecycleOwner(), new MapChangeObserver(this, 11));
        appViewModel.getRequestId().observe(getViewLifecycleOwner(), new MapChangeObserver(this, 10));
        appViewModel.getSelectedIndex().observe(getViewLifecycleOwner(), new MapChangeObserver(this, 12));
        journeyViewModel.getState().observe(getViewLifecycleOwner(), new MapChangeObserver(this, 13));
        appViewModel.getVehiclesData().observe(getViewLifecycleOwner(), new MapChangeObserver(this, 14));
        journeyViewModel.getPoiDetail().observe(getViewLifecycleOwner(), new MapChangeObserver(this, 15));
        journeyViewModel.getClusterData().observe(getViewLifecycleOwner(), new MapChangeObserver(this, 16));
        appViewModel.getRouteJson().observe(getViewLifecycleOwner(), new MapChangeObserver(this, 17));

        appViewModel.getSelectedStop().observe(getViewLifecycleOwner(), new MapChangeObserver(this, 18));
        appViewModel.getPageSize().observe(getViewLifecycleOwner(), new MapChangeObserver(this, 19));
        appViewModel.getAlpha().observe(getViewLifecycleOwner(), new MapChangeObserver(this, 0));
        appViewModel.getPageIndex().observe(getViewLifecycleOwner(), new MapChangeObserver(this, 2));

        // The map arrives later in onMapReady. Until then googleMap stays null, and
        // showAllNetworkRoutes checks for that.
        this.mapView.getMapAsync(this);

        trace.stop();
        return fragView;
    }
    @Override
    public final void onDestroy() {
        // mapView is set only when onCreateView got past the activity check, hence the null guard
        // before forwarding.
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }
    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger2.info("A","geo map onHiddenChanged "+hidden);
        if(!hidden){
            try {
                if(appViewModel != null) {
                    Logger2.info("A", "onHiddenChanged geo mapHeight[" + mapView.getHeight() + "] view[" + appViewModel.getVisibleCount().getValue() + "]");

                    if (journeyViewModel.getFromText() != null && journeyViewModel.getEndText() != null) {
                        if (appViewModel.getRouteJson().getValue() != null && appViewModel.getRouteJson().getValue().length() > 0) {
                            highlightRouteLeg(appViewModel.getRouteJson().getValue());
                        } else {
                            showRoute(journeyViewModel.getPoiDetail().getValue());
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    @Override
    public final void onMapReady(@NonNull GoogleMap map) {
        if(getActivity() == null) {
            return;
        }

        this.googleMap = map;
        // clear() removes the shapes from the map but not the entries in markers and polylines.
        // showAllNetworkRoutes removes those entries and empties both lists.
        this.googleMap.clear();

        Logger2.info("A","onMapReady");
        final Resources resources = getResources();

        if (DisplayUtils.isDarkMode(requireContext())) { //apply the dark mode map
            Logger2.info("A","onMapReady dark mode");
            try {
                // setMapStyle returns false when the style JSON can't be parsed, while a missing
                // raw resource throws NotFoundException. Both failures are logged and setup
                // continues.
                boolean darkModeRequestSuccess = map.setMapStyle(MapStyleOptions.loadRawResourceStyle(getActivity(), 2131755024));
                if(!darkModeRequestSuccess){
                    Logger2.warn("A","Dark mode map style parsing failed");
                }else{
                    Logger2.info("A","onMapReady dark mode enabled");
                }
            } catch (Resources.NotFoundException e) {
                Logger2.error("A","Can't find style. Error: ",e);
                e.printStackTrace();
            }
        } else {
            Logger2.info("A","onMapReady light mode");
            try {
                boolean darkModeRequestSuccess = map.setMapStyle(MapStyleOptions.loadRawResourceStyle(getActivity(), 2131755013));
                if(!darkModeRequestSuccess){
                    Logger2.warn("A","day mode map style parsing failed");
                }else{
                    Logger2.info("A","onMapReady light mode enabled");
                }
            } catch (Resources.NotFoundException e) {
                Logger2.error("A","Can't find style. Error: ",e);
                e.printStackTrace();
            }
        }

        // getRouteCenter gives NaN for both coordinates when there are no links (0.0 / 0). The
        // check below uses that to skip moving the camera.
        LatLng center = getRouteCenter();
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(center, 13);
        //reset line style
        this.lineStyle = 3;


        if (!Double.isNaN(center.latitude) && !Double.isNaN(center.longitude)) {
            googleMap.moveCamera(update);
        }
        // Zoom is held between 10 and 17, so the zoom 13 above and the zoom 16 used by the camera
        // helpers both fall inside the range.
        googleMap.setMinZoomPreference(10);
        googleMap.setMaxZoomPreference(17);

        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setTiltGesturesEnabled(false);
        googleMap.getUiSettings().setRotateGesturesEnabled(false);

        //Setting an event listener for the marker click.
        googleMap.setOnMarkerClickListener(this);

        googleMap.setOnCameraMoveListener(new CameraMoveListener(2, this, map));
        googleMap.setOnCameraMoveStartedListener(this);

        LocationPermissions permissions = LocationPermissions.holder.get(requireContext());
        // setMyLocationEnabled needs a granted location permission, so it is called only after
        // hasPermission passes. The built-in location button stays hidden either way.
        if(LocationPermissions.hasPermission(requireContext())){
            googleMap.setMyLocationEnabled(true);
        }
         googleMap.getUiSettings().setMyLocationButtonEnabled(false);
         // Camera-idle and map-click events each get their own RouteMapListener instance.
         googleMap.setOnCameraIdleListener(new RouteMapListener(this));
         googleMap.setOnMapClickListener(new RouteMapListener(this));

        if(this.journeyViewModel.getClusterData().getValue() != null) {
            showAllNetworkRoutes();
        }
    }

    /**
     * Averages the start and end coordinates of every link in the cluster data, so a cluster
     * shared by several links counts once per appearance. Example: a single link from (1, 2) to
     * (3, 4) gives centre (2, 3). With no cluster data or no links, size is 0 and both sums give
     * 0.0 / 0, returning NaN.
     */
    public final LatLng getRouteCenter() {
        ArrayList<LatLng> pointRange = new ArrayList<>();
        if(this.journeyViewModel.getClusterData().getValue() != null) {
            StopCluster[] clusters = this.journeyViewModel.getClusterData().getValue().clusters;
            for (Link link : this.journeyViewModel.getClusterData().getValue().links) {
                // Link indices point into the clusters array, and an index outside it throws
                // ArrayIndexOutOfBoundsException.
                StopCluster start = clusters[link.fromIndex];
                StopCluster end = clusters[link.toIndex];
                pointRange.add(new LatLng(start.lat, start.lon));
                pointRange.add(new LatLng(end.lat, end.lon));
            }
        }
        int size = pointRange.size();
        double latSum = 0.0;
        double lonSum = 0.0;
        for (LatLng p : pointRange) {
            latSum += p.latitude;
            lonSum += p.longitude;
        }
        return new LatLng(latSum / size, lonSum / size);
    }

    /**
     * Clears the journey's TO or FROM endpoint when the cluster id s, and optionally the POI id
     * s1, matches it, and returns whether anything was cleared. With s1 null, a matching side is
     * cleared unless both endpoints share the id and that side has a POI. With s1 given, only the
     * side whose POI id equals s1 is cleared. Example: end "X", from "Y", s = "X", s1 = null
     * clears TO and returns true.
     */
    public final boolean deselectCluster(@Nullable String s, @Nullable String s1) {
        boolean relevant = false;
        if (s == null) {
            Logger2.info("A","deselectCluster null cluster");
            return false;
        }
        boolean changeTo = false;
        boolean changeFrom = false;
        if (s.equals(journeyViewModel.getEndText())) {
            if (s1 == null) {
                Logger2.info("A","deselectCluster to !onlyIfAttachedPoi");
                if (journeyViewModel.getEndText().equals(journeyViewModel.getFromText())) {
                    if (journeyViewModel.getState().getValue().to.poi == null) {
                        Logger2.info("A","deselectCluster to where ids match but from has no POI");
                        changeTo = true;
                    }
                } else {
                    changeTo = true;
                }
            }

            Poi toPoi = journeyViewModel.getState().getValue().to.poi;
            // With a POI id given, TO is cleared only when that POI is the one attached to the TO
            // endpoint.
            if (s1 != null && toPoi != null) {
                if (s1.equals(toPoi.getId())) {
                    Logger2.info("A","deselectCluster to onlyIfAttachedPoi && poi");
                    changeTo = true;
                }
            }
        }

        // FROM is checked only when TO was not flagged, so a matching cluster id clears at most
        // one side. Only the empty-id branch below can flag both sides.
        if (!changeTo) { //check FROM
            if (s.equals(journeyViewModel.getFromText())) {
                if (s1 == null) {
                    Logger2.info("A","deselectCluster from !onlyIfAttachedPoi");
                    // A missing state, or from and end texts that differ, clears FROM without
                    // looking at its POI.
                    if (journeyViewModel.getState().getValue() == null || !journeyViewModel.getFromText().equals(journeyViewModel.getEndText())) {
                        changeFrom = true;
                    } else if (journeyViewModel.getState().getValue().from.poi == null) {
                        Logger2.info("A","deselectCluster from  where ids match but from has no POI");
                        changeFrom = true;
                    }
                }

                Poi fromPoi = journeyViewModel.getState().getValue().from.poi;
                if (s1 != null && fromPoi != null) {
                    if (s1.equals(fromPoi.getId())) {
                        Logger2.info("A","deselectCluster from onlyIfAttachedPoi && poi");
                        changeFrom = true;
                    }
                }
            }
        }

        // An empty cluster id means no station was involved, so only the POI ids decide. Here TO
        // and FROM can both be flagged in one call.
        if (s.equals("")) {
            Logger2.info("A","deselectCluster unknown cluster, check POIs");
            if (journeyViewModel.getEndText() != null) {
                Poi toPoi = journeyViewModel.getState().getValue().to.poi;
                if (s1 != null && toPoi != null) {
                    if (s1.equals(toPoi.getId())) {
                        Logger2.info("A","deselectCluster unknown cluster, but POI to matches");
                        changeTo = true;
                    }
                }
            }

            if (journeyViewModel.getFromText() != null) {
                Poi fromPoi = journeyViewModel.getState().getValue().from.poi;
                if (s1 != null && fromPoi != null) {
                    if (s1.equals(fromPoi.getId())) {
                        Logger2.info("A","deselectCluster unknown cluster, but POI from matches");
                        changeFrom = true;
                    }
                }
            }
        }


        // Each change takes the ClusterState returned by copyState, nulls one side and publishes
        // it with setValue. With both flags set this happens twice, once per side.
        if (changeTo) {
            Logger2.info("A","deselectCluster removing TO");
            ClusterState st = journeyViewModel.copyState();
            st.to = null;
            journeyViewModel.getState().setValue(st);
        }
        if (changeFrom) {
            Logger2.info("A","deselectCluster removing FROM");
            ClusterState st = journeyViewModel.copyState();
            st.from = null;
            journeyViewModel.getState().setValue(st);
        }
        if (changeFrom || changeTo) {
            relevant = true;
        }

        return relevant;
    }

    /**
     * Turns one journey leg from JSON into map coordinates. It collects the station codes for
     * start, intermediate stops and end, resolves each with findCluster, grows the bounds builder
     * and highlights matching station markers. If toBeDrawn is true it also draws the leg through
     * drawLegPolyline; if false it only gathers bounds and highlights. A missing "start" or "end"
     * object throws JSONException to the caller.
     */
    public final void drawRouteLeg(JSONObject legJson, int index, LatLngBounds.Builder builder, boolean toBeDrawn) throws JSONException {
        ArrayList<String> stationsOnLeg = new ArrayList<>();

        JSONObject start = legJson.getJSONObject("start");
        String startId = start.optString("code");
        stationsOnLeg.add(startId);

        // Prefers "intermediate_stops_plus" and falls back to "intermediate_stops" when the first
        // is absent or empty. If both are missing, the leg has only its start and end codes.
        JSONArray stops = legJson.optJSONArray("intermediate_stops_plus");
        if (stops == null || stops.length() == 0) {
                stops = legJson.optJSONArray("intermediate_stops");
        }

        if (stops != null && stops.length() > 0) {

            for (int i = 0; i < stops.length(); i++) { //handle the stops
                JSONObject stop = stops.optJSONObject(i);
                stationsOnLeg.add(stop.optString("code"));
            }
        }

        JSONObject endObject = legJson.getJSONObject("end");
        String endId = endObject.optString("code");
        stationsOnLeg.add(endId);

        ArrayList<LatLng> legCoordinateList = new ArrayList<>();
        Logger2.info("A","stations on leg [" + stationsOnLeg.size() + "]");
        // Loops from index 1 so the start cluster is added once, on the first pass, before the
        // second code. Example: codes [A, B, C] add A and B at i = 1 and C at i = 2, three points.
        // Codes with no cluster are skipped, and without cluster data the list stays empty.
        for (int i = 1; i < stationsOnLeg.size(); i++) {

            String code = stationsOnLeg.get(i);
            String previousCode = stationsOnLeg.get(i - 1);
            if(journeyViewModel.getClusterData().getValue() != null) {
                StopCluster cluster = journeyViewModel.getClusterData().getValue().findCluster(code);
                StopCluster previousCluster = journeyViewModel.getClusterData().getValue().findCluster(previousCode);

                if(previousCluster != null && i == 1){
                    LatLng location = new LatLng(previousCluster.lat, previousCluster.lon);
                    legCoordinateList.add(location);
                    includeStationBounds(previousCluster, builder);
                }
                if (cluster != null) {
                    LatLng location = new LatLng(cluster.lat, cluster.lon);
                    legCoordinateList.add(location);
                    includeStationBounds(cluster, builder);
                }
            }
        }

        // The service comes from an inline "service" object when present. Otherwise it is looked
        // up by "service_code"; a walking leg with no code is looked up under its mode, "WALK".
        if(toBeDrawn) {
            Service service;
            JSONObject serviceObject = legJson.optJSONObject("service");
            if (serviceObject != null) {
                service = new Service(serviceObject);
            } else {
                String serviceCode = legJson.optString("service_code");
                if (serviceCode.length() == 0 && legJson.optString("mode").equals("WALK")) {
                    serviceCode = legJson.optString("mode");
                }
                service = journeyViewModel.getClusterData().getValue().findService(serviceCode);
            }

            Logger2.info("A","route service code is " + legJson.optString("service_code"));
            Logger2.info("A","route service is " + serviceObject);
            drawLegPolyline(index, service, legCoordinateList);
        }
    }

    /**
     * Adds the stop to the bounds and brightens every tracked marker placed exactly at the stop.
     * Station markers get selectedstate 2 in their tag and a redrawn icon; other markers return to
     * full opacity. Matching uses LatLng.equals, so only identical coordinates count.
     */
    public final void includeStationBounds(StopCluster stop, LatLngBounds.Builder builder) {
        LatLng location = new LatLng(stop.lat, stop.lon);
        builder.include(location);

        for (Marker m : markers) {
            if (m.getPosition().equals(location)) {
                // markerTagJson returns the marker's own tag object, so the put below changes the
                // tag in place, and setTag stores the same object again.
                JSONObject markerTagJson = markerTagJson(m);
                if (markerTagJson.optString("type").equals("STATION")) {
                    //update the marker to highlight
                    try {
                        markerTagJson.put("selectedstate", 2);
                        m.setTag(markerTagJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Drawing the new icon needs a context, so a detached fragment updates the tag
                    // but leaves the old icon.
                    if (getContext() != null) {

                        m.setIcon(markerIconFactory.stationIcon(getContext(), markerTagJson.optBoolean("interchange", false), BundleUtil.toIconState(markerTagJson.optInt("selectedstate")), null, MapFragment.this));
                    }
                } else {
                    m.setAlpha(1f);
                }
            }
        }
    }

    /**
     * Draws one polyline from an encoded path in the service's colour, optionally growing builder
     * with each point. It stores the line in polylines with a tag holding the encoding as its id,
     * the leg index and the colour. Nothing is drawn when no cluster data is loaded.
     */
    public final void drawEncodedPolyline(@Nullable LatLngBounds.Builder builder, int legIndex, Service service, String polylineEncoding) {

        if(this.journeyViewModel.getClusterData().getValue() == null) {
            return;
        }
        String serviceCode = service.code;
        Logger2.info("A","draw polyline with service code " + serviceCode);

        String lineColour = service.json.optString("line_background_color", "");
        // Walking lines use white in dark mode, and black in light mode or when no context is
        // attached.
        if (service.isWalkOperator()) { //the walk operator, bright on dark or dark on bright

            if (getContext() != null) {
                Resources res = getContext().getResources();
                if (DisplayUtils.isDarkMode(getContext())) {
                    lineColour = "#FFFFFF";
                } else {
                    lineColour = "#000000";
                }
            } else {
                lineColour = "#000000";
            }
        }

        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
        // strings it can't read.
        int colour = Color.parseColor(lineColour);

        ArrayList<LatLng> list = PolylineDecoder.decode(polylineEncoding);

        // When the network marks its coordinates as shifted, each decoded point goes through
        // wgs84ToGcj02, which writes the result back into the two-element array. The converted
        // list replaces the decoded one for both drawing and bounds.
        if (TransitNetwork.coordsShifted) { //line coordinates need conversion before drawing
            ArrayList<LatLng> shiftedList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                double[] tuple = {list.get(i).latitude, list.get(i).longitude};
                CoordinateTransformKt.wgs84ToGcj02(tuple);
                LatLng newPoint = new LatLng(tuple[0], tuple[1]);
                shiftedList.add(newPoint);
            }
            list = shiftedList;
        }

        PolylineOptions options = new PolylineOptions();
        options.geodesic(true);
        options.color(colour);
        // zIndex 2 keeps lines below the markers, which sit at 7 or 8.
        options.zIndex(2);
        if (this.lineStyle == 4) {
            options.width(26);
        } else {
            options.width(20);
        }

        for (LatLng point : list) {
            options.add(point);
            if(builder != null) {
                builder.include(point);
            }
        }
        options.jointType(JointType.ROUND);
        Polyline polyline = this.googleMap.addPolyline(options);
        // Walking lines get a dotted pattern, with 4-pixel gaps between the dots.
        if ("WALK".equals(serviceCode) || service.isWalkOperator()) {
            polyline.setPattern(Arrays.asList(new Dot(), new Gap(4f)));
        }
        JSONObject tagJson = new JSONObject();
        try {
            tagJson.put("id", polylineEncoding);
            tagJson.put("encoding", polylineEncoding);
            tagJson.put("route", true);
            tagJson.put("routeleg", legIndex);
            // highlightRouteLeg parses servicecolour when it restores a line to full opacity.
            tagJson.put("servicecolour", lineColour);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        polyline.setTag(tagJson);
        this.polylines.add(polyline);
    }

    @Override
    public final boolean onMarkerClick(@NonNull Marker marker) {

        Logger2.info("A","onMarkerClick [" + marker.getTag() + "]");

        // ACTION_SELECT is published before the tag is examined, so even taps that end early
        // report a selection.
        appViewModel.getBusStatus().setValue(MapAction.ACTION_SELECT);

        JSONObject markerTagJson = markerTagJson(marker);
        if(markerTagJson == null){
            Logger2.info("A","onMarkerClick marker tapped but invalid json");
            return true;
        }
        removePoiMarker(); //any marker tap clears the poi marker

        // When the e.p test passes for "station" or "place", the selection is cleared and the back
        // stack popped before the tap is handled further.
        if(com.google.android.material.datepicker.e.p( appViewModel,"station") || com.google.android.material.datepicker.e.p( appViewModel,"place")) {
            journeyViewModel.clearSelection();
            Analytics.AppContainer.navigator.popBackStackSafely();
        }

        if(getContext() != null) {
            // Under "search", a toast names the cluster found from getStartText.
            if(com.google.android.material.datepicker.e.p( appViewModel,"search")) {
                String startCode = journeyViewModel.getStartText();
                if(startCode != null && journeyViewModel.getClusterData().getValue().findCluster(startCode) != null) {
                    Toast.makeText(getContext(), getString(2131820599, (journeyViewModel.getClusterData().getValue().findCluster(startCode).name)), Toast.LENGTH_SHORT).show();
                }
            }
        }

        if (markerTagJson.optString("type").equals("POI") || markerTagJson.optString("type").equals("PLACE")) {
            Logger2.info("A","onMarkerClick poi tapped " + markerTagJson.optString("id"));
            // The endpoint is cleared only when neither the "stepthrough" nor the "route" test
            // passes, so those keep the route's endpoints in place.
            if (!markerTagJson.optString("cluster").isEmpty() && !com.google.android.material.datepicker.e.p( appViewModel,"stepthrough") && !com.google.android.material.datepicker.e.p( appViewModel,"route")) {
                deselectCluster(markerTagJson.optString("cluster"), null);
            }
            return true;
        } else if(markerTagJson.optString("type").equals("ROUTE")) {
            Logger2.info("A","onMarkerClick start or end tapped " + markerTagJson.optString("id"));
            if (!markerTagJson.optString("cluster").isEmpty() && !com.google.android.material.datepicker.e.p( appViewModel,"stepthrough") && !com.google.android.material.datepicker.e.p( appViewModel,"route")) {
                deselectCluster(markerTagJson.optString("cluster"), null);
            }
            return true;
        } else if(markerTagJson.optString("type").equals("TITLE") && !markerTagJson.optString("id").equals(markerTagJson.optString("cluster"))) {

            Logger2.info("A","onMarkerClick start or end tapped, but it is POI [" + markerTagJson.optString("id") + "] at " + markerTagJson.optString("cluster"));
            if (!com.google.android.material.datepicker.e.p( appViewModel,"stepthrough") && !com.google.android.material.datepicker.e.p( appViewModel,"route")) {
                deselectCluster(markerTagJson.optString("cluster"), markerTagJson.optString("id"));
            }
            return true;
        }

        // Station markers carry their cluster id under "cluster". An empty value means the tap
        // can't be resolved and ends here.
        String id = markerTagJson.optString("cluster");
        if (id.isEmpty()) {
            Logger2.info("A","onMarkerClick invalid station code " + markerTagJson.optString("id"));
            return true;
        }

        Logger2.info("A","onMarkerClick station tapped " + id);
        if(this.journeyViewModel.getClusterData().getValue() == null) {
            Logger2.info("A","onMarkerClick marker tapped but null network");
            return true;
        }
        StopCluster cluster = this.journeyViewModel.getClusterData().getValue().findCluster(id);

        Logger2.info("A","onMarkerClick active fragment = " + appViewModel.getMapType().getValue());
        if(cluster == null){
            Logger2.warn("A","onMarkerClick station does not exist, ignore");
            return true;
        }
        // The analytics event records the cluster id with a fixed map type "geo" and type
        // "cluster".
        Bundle bundle = new Bundle();
        bundle.putString("identifier", cluster.id);
        bundle.putString("map_type", "geo");
        bundle.putString("type","cluster");
        AnalyticsManager.getInstance()
                .logEvent("MapView_Map_TapPlace", bundle);

        if(!com.google.android.material.datepicker.e.p( appViewModel,"stepthrough") && !com.google.android.material.datepicker.e.p( appViewModel,"route")){
            Logger2.info("A","onMarkerClick valid state to select");
            appViewModel.getBusStatus().setValue(MapAction.ACTION_SELECT);

            // Under "search", tapping a cluster other than the current from, to or selected one
            // stores it as pendingPlace with ACTION_SEARCH and leaves through onBackPressed.
            // Tapping one of those three does nothing more.
            if(com.google.android.material.datepicker.e.p( appViewModel,"search")) {
                ClusterState trip = this.journeyViewModel.getState().getValue();
                Logger2.info("A","search is active, tap disabled");

                if(!id.equals(trip.getFromId()) && !id.equals(trip.getToId()) && !id.equals(trip.getSelectedId())){
                    appViewModel.getBusStatus().setValue(MapAction.ACTION_SEARCH);
                    journeyViewModel.pendingPlace = new ClusterPair(id);
                    if(getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }

                return true;
            }

            // Otherwise the tap first tries to clear the cluster as an endpoint. If nothing was
            // cleared and the cluster isn't the start cluster, it becomes the selected cluster in
            // a copied state.
            if(this.journeyViewModel.getState().getValue() != null) {
                boolean deselected = deselectCluster(id, null);
                Logger2.info("A","onMarkerClick deselected " + deselected);
                if(!deselected && !id.equals(this.journeyViewModel.getStartText())) {
                    ClusterState trip = this.journeyViewModel.copyState();
                    trip.selected = new ClusterPair(id);
                    this.journeyViewModel.getState().setValue(trip);
                    Logger2.info("A","onMarkerClick selected as from");
                }

            }
        }
        Logger2.info("A","onMarkerClick done");
        return true;
    }

    /**
     * Places the single POI pin at position, with zIndex 7 and a POI tag. A pin already present
     * with a different position object is removed first. If a pin is still present or flagged as
     * shown, the call returns without adding another.
     */
    public final void showPoiMarker(LatLng position) {
        Logger2.info("A","drawPoiPlaceMarker");

        if(poiMarker != null && poiMarker.getPosition() != position) {
            removePoiMarker();
        }

        if(poiMarkerShown || poiMarker != null){
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("id", "POI");
            json.put("drawable", 2131165662);
            json.put("type", "POI");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // requireActivity throws IllegalStateException when the fragment isn't attached.
        poiMarker = this.googleMap.addMarker(new MarkerOptions()
                .position(position)
                .zIndex(7)
                .icon(markerIconFactory.drawableIcon(requireActivity(), 2131165662)));
        poiMarker.setTag(json);
        this.markers.add(poiMarker);
        poiMarkerShown = true;
    }

    /**
     * Removes the pin from the map and from markers only when it is both flagged and present. The
     * flag is reset either way, so a stale flag can't block the next showPoiMarker.
     */
    public final void removePoiMarker() {
        if(poiMarkerShown && poiMarker != null){
            poiMarker.remove();
            this.markers.remove(poiMarker);
            poiMarker = null;
        }
        poiMarkerShown = false;
    }

    /**
     * Removes every tracked marker and polyline, then queues MapUpdateTask with code 1 on
     * BackgroundExecutor when cluster data and a context are present. Without a map yet, it
     * requests one instead, and onMapReady calls back into this method once cluster data exists.
     */
    public final void showAllNetworkRoutes() {
        if (this.googleMap == null) {
            this.mapView.getMapAsync(this);
            return;
        }
        //clean up
        for (Marker runner : this.markers) {
            runner.remove();
        }
        this.markers.clear();
        for (Polyline p : this.polylines) {
            p.remove();
        }
        this.polylines.clear();
        Logger2.info("A","showAllNetworkRoutes");
        if(this.journeyViewModel.getClusterData().getValue() != null) {
            if (getContext() != null) {
                // ensureStarted runs before execute here and in showRoute.
                BackgroundExecutor.ensureStarted();
                BackgroundExecutor.execute(new MapUpdateTask(this, 1));
            }
        }
    }

    /**
     * Moves the recenter button by handing its margins to MapControlsPositioner along with the
     * view model.
     */
    public final void updateRecenterButton() {
        MapControlsPositioner.applyMargins(getResources(), appViewModel, recenterButton, false);
    }

    /**
     * Prepares the map for a journey and hands it to RouteJourneyTask on BackgroundExecutor; null
     * journeys and those failing hasValidLegs are ignored. First it clears the POI pin. Kept
     * station markers go to selectedstate 3 with a new icon, and other kept markers get
     * MarkerFadeTask code 0. PLACE, ROUTE, POI and route-specific title markers leave markers and
     * get MarkerFadeTask code 1.
     */
    public final void showRoute(@Nullable Journey j) {

        if(j == null) {
            return;
        }
        Logger2.info("A","showRoute");
        if(!j.hasValidLegs()){
            Logger2.info("A","showRoute invalid route");
            return;
        }
        removePoiMarker();
        Logger2.info("A","preRouteCleanup");
        ArrayList<Marker> removed = new ArrayList<>();
        for (Marker z : this.markers) {
            JSONObject tagJson = markerTagJson(z);
            // A marker is kept for dimming unless its type is PLACE, ROUTE or POI or its tag sets
            // routespecifictitle.
            if (!tagJson.optString("type").equals("PLACE") && !tagJson.optString("type").equals("ROUTE") && !tagJson.optString("type").equals("POI") && !tagJson.optBoolean("routespecifictitle", false)) {
                if (tagJson.optString("type").equals("STATION")) {

                    try {
                        tagJson.put("selectedstate", 3);
                        // Tag and icon changes are posted to mainHandler instead of being applied
                        // here, so they run on its looper after this loop ends.
                        mainHandler.post(() -> {
                            z.setTag(tagJson);
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (getContext() != null) {

                        mainHandler.post(() -> {
                            z.setIcon(markerIconFactory.stationIcon(getContext(), tagJson.optBoolean("interchange", false), BundleUtil.toIconState(tagJson.optInt("selectedstate")), null, MapFragment.this));
                        });
                    }
                } else {
                    mainHandler.post(new MarkerFadeTask(z, 0));
                }

            } else {
                removed.add(z);
            }
        }
        // Removed markers leave the list at once while their MarkerFadeTask is only posted, so
        // later loops over markers no longer see them.
        for (Marker m : removed) {
            Logger2.info("A","preRouteCleanup removeMarker [" + markerTagJson(m).toString() + "]");
            markers.remove(m);
            mainHandler.post(new MarkerFadeTask(m, 1));
        }
        // The handler runs posts in order, so MapUpdateTask code 2 runs after all the marker posts
        // above. RouteJourneyTask starts on the executor without waiting for any of them.
        mainHandler.post(new MapUpdateTask(this, 2));

        BackgroundExecutor.ensureStarted();
        BackgroundExecutor.execute(new RouteJourneyTask(this, j, 0));
    }
    /**
     * Reacts to one message from the route view, and does nothing unless a route is loaded. Keys
     * are tested in a fixed order: "action", then a non-empty latitude and longitude pair, then
     * "geo_map_show_leg", then "geo_map_cluster", and only the first match runs. A "back" action
     * restores every route polyline to full opacity; the other branches move the camera to a
     * coordinate or a station at zoom 16.
     */
    public final void highlightRouteLeg(@NonNull JSONObject markj) {
        Logger2.info("A","geo highlightRouteLeg [" + markj + "]");

        if(journeyViewModel.getPoiDetail().getValue() == null) {
            Logger2.info("A","geo highlightRouteLeg no route");
            return;
        }
        if (markj.has("action")) { //action
            Logger2.info("A","geo action received");
            String action = markj.optString("action");
            if ("back".equalsIgnoreCase(action)) {
                Logger2.info("A","geo highlightRouteLeg action back received");
                Logger2.info("A","geo highlightLegOnRoute index = -1");
                if (journeyViewModel.getPoiDetail().getValue() != null) {
                    for (Polyline polyline : polylines) {
                        JSONObject polyJson = polylineTagJson(polyline);
                        if (polyJson.optBoolean("route", false)) {

                            // setAlphaComponent with 255 keeps the stored colour's red, green and
                            // blue and makes it opaque. For example, "#FF8800" stays that orange
                            // at full alpha.
                            polyline.setColor(ColorUtils.setAlphaComponent(Color.parseColor(polyJson.optString("servicecolour")), 255));
                        }
                    }
                }
            }
        } else if (markj.has("geo_map_latitude") && !markj.optString("geo_map_latitude").isEmpty() && markj.has("geo_map_longitude") && !markj.optString("geo_map_longitude").isEmpty()) {
            Logger2.info("A","geo highlightRouteLeg locate latlng received ");

            moveCameraToLatLng(markj.optString("geo_map_latitude"), markj.optString("geo_map_longitude"));
        } else if(markj.has("geo_map_show_leg") && markj.optBoolean("geo_map_show_leg")) {
            Logger2.info("A","geo highlightRouteLeg locate show leg ");

            // The show-leg branch uses stationAtStart, falls back to stationAtEnd, and uses the
            // coordinates when both are empty.
            String stationId = markj.optString("stationAtStart");
            if(stationId == null || stationId.isEmpty()){
                stationId = markj.optString("stationAtEnd");
            }
            Logger2.info("A","geo highlightRouteLeg locate show leg stationid = " + stationId);
            if(stationId.isEmpty()){
                Logger2.info("A","geo highlightRouteLeg locate show leg with no staiton id, use lat lng");
                moveCameraToLatLng(markj.optString("geo_map_latitude"), markj.optString("geo_map_longitude"));
            }else{
                moveCameraToStation(stationId);
            }
        } else if (markj.has("geo_map_cluster")) {
            // The station comes from the "svg_map_cluster" value, and moveCameraToStation ignores
            // ids with no cluster.
            String station = markj.optString("svg_map_cluster");
            Logger2.info("A","geo highlightRouteLeg locate station received " + station);
            moveCameraToStation(station);
        }

    }
    /**
     * Returns the polyline's tag itself when it is a JSONObject, and a new empty object otherwise.
     * Callers can therefore read with the opt methods without null checks.
     */
    public static JSONObject polylineTagJson(Polyline polyline) {
        JSONObject previous = new JSONObject();
        if (polyline.getTag() instanceof JSONObject) {
            previous = (JSONObject) polyline.getTag();
        }
        return previous;
    }
    @Override
    public final void onCameraMoveStarted(int reason){
        if(reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE){
            Logger2.info("A","onMapScrolled");
            appViewModel.getBusStatus().setValue(MapAction.ACTION_SCROLL);
            if(com.google.android.material.datepicker.e.p( appViewModel,"station") && (appViewModel.getGridColumns().getValue() == 6 || appViewModel.getGridColumns().getValue() == 3)) {
                Logger2.info("A","scroll to minimise station card");
                Analytics.AppContainer.navigator.minimiseStationCard();
            }else if(com.google.android.material.datepicker.e.p( appViewModel,"route") && appViewModel.getPageLimit().getValue() == 6) {
                Logger2.info("A","scroll to minimise route card");
                Analytics.AppContainer.navigator.minimiseRouteCard();
            }else if(com.google.android.material.datepicker.e.p( appViewModel,"place") && appViewModel.getPageIndex().getValue() == 6){

                Logger2.info("A","scroll to minimise place card");
                Analytics.AppContainer.navigator.minimisePlaceCard();
            }
        }


    }

    /**
     * Parses both strings as doubles and animates the camera to zoom 16. Null inputs return at
     * once, and any exception during parsing or animation is caught and printed without moving.
     */
    public final void moveCameraToLatLng(String lat, String lng) {
        if (lat == null || lng == null) {
            return;
        }
        try {
            final CameraUpdate location = CameraUpdateFactory.newLatLngZoom(
                    new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)), 16);
            this.googleMap.animateCamera(location);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dims the shared cluster of an online route whose from and to clusters are the same. It
     * compiles the cluster id as a regular expression and counts its matches in the whole route
     * JSON text. Exactly two matches, for example only the fromcluster and tocluster values, means
     * nothing else in the route mentions it. Markers whose tag id equals that cluster then get an
     * unselected station or title icon, selectedstate 1 and alpha 0.3.
     */
    public final void unselectRouteClusters(JSONObject routeJson) throws JSONException {
        Logger2.info("A","routeJson check [" + routeJson.optString("fromcluster") + "] vs [" + routeJson.optString("tocluster") + "]");
        if (routeJson.optString("fromcluster").equals(routeJson.optString("tocluster"))) {
            //need to unselect the clusters and stations
            if (routeJson.optBoolean("online", false)) {
                Logger2.info("A","routeJson route is POI to POI across same cluster and online");
                Pattern pattern = Pattern.compile(routeJson.optString("fromcluster"));
                Matcher matcher = pattern.matcher(routeJson.toString());
                int count = 0;
                while (matcher.find()) {
                    count++;
                }
                if (count == 2) {
                    //unhighlight everything
                    Logger2.info("A","routeJson route is POI to POI across same cluster and skips the cluster");
                    for (Marker m : markers) {
                        if (m != null) {
                            // Unlike markerTagJson, this casts the tag directly, so every tracked
                            // marker must carry a JSONObject or null tag here.
                            JSONObject markerJson = (JSONObject) m.getTag();
                            if (markerJson != null && markerJson.optString("id").equals(routeJson.optString("fromcluster"))) {
                                Logger2.info("A","routeJson id matches cluster");
                                boolean interchange = markerJson.optBoolean("interchange", false);
                                String markerType = markerJson.optString("type");
                                Logger2.info("A","routeJson route update a from or to cluster to unselected because it isn't used");
                                if (markerType.equals("STATION")) {
                                    Logger2.info("A","routeJson route update the station marker to look unselected");
                                    m.setIcon(this.markerIconFactory.stationIcon(getContext(), interchange, 2, markerJson.optString("highlight_colour"), this));
                                } else if (markerType.equals("TITLE")) {
                                    Logger2.info("A","routeJson route update the title marker to look unselected");

                                    m.setIcon(this.markerIconFactory.titleIcon(markerJson.optString("title_text"), false, MapFragment.this));

                                }
                                markerJson.put("selectedstate", 1);
                                m.setTag(markerJson);
                                m.setAlpha(0.3f);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Animates to the cluster at zoom 16 when both the cluster and the map exist. If the current
     * selection holds a POI or a place, the camera isn't moved. Instead, MapUpdateTask code 0 is
     * posted to run one second later, on a Handler for the calling thread's looper.
     */
    public final void moveCameraToStation(String stationId) {
        if(this.journeyViewModel.getClusterData().getValue() == null){
            return;
        }
        if(this.journeyViewModel.getState().getValue() != null && this.journeyViewModel.getState().getValue().selected != null && (this.journeyViewModel.getState().getValue().selected.poi != null || this.journeyViewModel.getState().getValue().selected.place != null)) {
            new android.os.Handler().postDelayed(new MapUpdateTask(this, 0), 1000);

        }else{
            StopCluster cluster = this.journeyViewModel.getClusterData().getValue().findCluster(stationId);
            if(cluster != null && this.googleMap != null){
                final CameraUpdate location = CameraUpdateFactory.newLatLngZoom(
                        new LatLng(cluster.lat, cluster.lon), 16);
                this.googleMap.animateCamera(location);

            }
        }
    }

    /**
     * Draws a leg through the given points in the service's line colour, with the same width,
     * zIndex, joints and walking pattern as drawEncodedPolyline. The points are used as given,
     * with no coordinate shift and no bounds update. The tag id is "route_leg_" plus the index,
     * for example "route_leg_2".
     */
    public final void drawLegPolyline(int legIndex, Service service, ArrayList<LatLng> legCoordinateList) {
        Logger2.info("A","service is " + service);

        PolylineOptions options = new PolylineOptions();
        String lineColour = service.json.optString("line_background_color", "");
        if (service.isWalkOperator()) { //the walk operator, bright on dark or dark on bright

            if (getContext() != null) {
                Resources res = getContext().getResources();
                if (DisplayUtils.isDarkMode(getContext())) {
                    lineColour = "#FFFFFF";
                } else {
                    lineColour = "#000000";
                }
            } else {
                lineColour = "#000000";
            }
        }

        options.geodesic(true);
        options.color(Color.parseColor(lineColour));
        if (this.lineStyle == 4) {
            options.width(26);
        } else {
            options.width(20);
        }

        options.zIndex(2);
        options.jointType(JointType.ROUND);
        options.addAll(legCoordinateList);
        JSONObject tagJson = new JSONObject();
        try {
            tagJson.put("id", "route_leg_" + legIndex);
            tagJson.put("route", true);
            tagJson.put("routeleg", legIndex);
            tagJson.put("servicecolour", lineColour);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Polyline polyline = this.googleMap.addPolyline(options);
        if ("WALK".equals(service.code) || service.isWalkOperator()) {
            polyline.setPattern(Arrays.asList(new Dot(), new Gap(4f)));
        }

        polyline.setTag(tagJson);
        this.polylines.add(polyline);

    }

    /**
     * Draws the walk between a POI and its nearest cluster using the WALK service, with leg index
     * 0 in both cases. An encoded walking path goes to drawEncodedPolyline without bounds.
     * Otherwise a straight two-point line from the POI's parsed coordinates to the cluster goes
     * through drawLegPolyline.
     */
    public final void drawPoiWalkLeg(Poi poi) {

        if(poi == null) {
            return;
        }
        if (poi.getWalkingCoords() != null && !poi.getWalkingCoords().isEmpty()) {
            Logger2.info("A","drawPolylineFromEncoding draw poi walk draw poly");
            drawEncodedPolyline(null, 0, this.journeyViewModel.getClusterData().getValue().findService("WALK"), poi.getWalkingCoords());


        } else { //no encoded walk path, draw a straight line to the nearest cluster

            ArrayList<LatLng> legCoordinateList = new ArrayList<>();

            // The POI stores its coordinates as strings, and Double.parseDouble throws
            // NumberFormatException for text it can't parse.
            LatLng location = new LatLng(Double.parseDouble(poi.getLat()), Double.parseDouble(poi.getLng()));
            legCoordinateList.add(location);


            StopCluster cluster = this.journeyViewModel.getClusterData().getValue().findCluster(poi.getNearestCluster());
            location = new LatLng(cluster.lat, cluster.lon);
            legCoordinateList.add(location);
            drawLegPolyline(0, this.journeyViewModel.getClusterData().getValue().findService("WALK"), legCoordinateList);
        }

    }

    /**
     * Adds a ROUTE marker whose drawable is chosen by BoardViewHolder.typeOf(type); unmatched
     * values get the default drawable. Types with flag 3 or 4 get zIndex 8 and others 7, so they
     * draw over the zIndex-7 pins. A non-empty cluster goes into the tag, which lets onMarkerClick
     * clear that endpoint when the marker is tapped.
     */
    public final void addRouteEndpointMarker(LatLng location, int type, @Nullable String cluster) {
        int imageId;
        switch (BoardViewHolder.typeOf(type)) {
            case 0:
                imageId = 2131165685;
                break;
            case 1:
                imageId = 2131165662;
                break;
            case 3:
                imageId = 2131165658;
                break;
            case 4:
                imageId = 2131165661;
                break;
            case 5:
                imageId = 2131165659;
                break;
            case 6:
                imageId = 2131165653;
                break;
            case 7:
                imageId = 2131165654;
                break;
            case 8:
                imageId = 2131165655;
                break;
            default:
                imageId = 2131165660;
                break;
        }
        float zIndex = 7;
        if (BoardViewHolder.hasFlag(type, 3) || BoardViewHolder.hasFlag(type, 4)) {
            zIndex = 8;
        }

        JSONObject tagJson = new JSONObject();
        try {
            tagJson.put("id", "ROUTE");
            tagJson.put("drawable", imageId);
            if (cluster != null && !cluster.isEmpty()) {
                tagJson.put("cluster", cluster);
            }
            tagJson.put("type", "ROUTE");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The marker keeps the default anchor, unlike addRouteLegMarker, which centres its icon.
        Marker runnerMarker = this.googleMap.addMarker(new MarkerOptions()
                .position(location)
                .zIndex(zIndex)
                .icon(markerIconFactory.drawableIcon(requireActivity(), imageId)));

        runnerMarker.setTag(tagJson);
        this.markers.add(runnerMarker);
    }

    @Override
    public final void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    /**
     * Works like polylineTagJson for markers: it returns the tag itself when it is a JSONObject,
     * otherwise a new empty object. The result is never null, and writes into it reach the marker
     * only in the first case.
     */
    public static JSONObject markerTagJson(Marker marker) {
        JSONObject previous = new JSONObject();
        if (marker.getTag() instanceof JSONObject) {
            previous = (JSONObject) marker.getTag();
        }
        return previous;
    }

    /**
     * Works like addRouteEndpointMarker, but with its own drawable table and an icon centred on
     * the point by the 0.5, 0.5 anchor. The whole add sits inside a try, so a failure such as
     * requireActivity on a detached fragment is printed and no marker is tracked.
     */
    public final void addRouteLegMarker(LatLng location, int type, @Nullable String cluster) {
        int imageId;
        switch (BoardViewHolder.typeOf(type)) {
            case 0:
                imageId = 2131165685;
                break;
            case 1:
                imageId = 2131165662;
                break;
            case 3:
                imageId = 2131165609;
                break;
            case 4:
                imageId = 2131165616;
                break;
            case 5:
                imageId = 2131165611;
                break;
            case 6:
                imageId = 2131165605;
                break;
            case 7:
                imageId = 2131165607;
                break;
            case 8:
                imageId = 2131165608;
                break;
            default:
                imageId = 2131165613;
                break;
        }
        try {
            float zIndex = 7.0f;
            if (BoardViewHolder.hasFlag(type, 3) || BoardViewHolder.hasFlag(type, 4)) {
                zIndex = 8f;
            }

            Marker runnerMarker = this.googleMap.addMarker(new MarkerOptions()
                    .position(location)
                    .zIndex(zIndex)
                    .anchor(0.5f,0.5f)
                    .icon(markerIconFactory.drawableIcon(requireActivity(), imageId)));

            JSONObject tagJson = new JSONObject();
            try {
                tagJson.put("id", "ROUTE");
                tagJson.put("drawable", imageId);
                if (cluster != null && !cluster.isEmpty()) {
                    tagJson.put("cluster", cluster);
                }
                tagJson.put("type", "ROUTE");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            runnerMarker.setTag(tagJson);
            this.markers.add(runnerMarker);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
