/*
 * Runs one of several map jobs on a shared MapFragment, chosen by the integer given at
 * construction. The jobs are: centring the camera on a selected stop, POI or place; drawing the
 * whole network's line polylines and station markers; clearing route polylines; refreshing station
 * and title marker highlight states; or showing a one-off tooltip on the recenter button. Each job
 * reads or changes the fragment's markers and polylines lists, its journey view model and its
 * GoogleMap, and per-object state lives in JSONObject tags on each marker and polyline. The
 * network job builds option objects and posts them in batches to the fragment's main handler. The
 * marker-state refresh ends by queueing the camera job one second later.
 */
package app.map;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;

import androidx.core.graphics.ColorUtils;
import androidx.lifecycle.LifecycleOwner;

import app.action.Link;
import app.action.Service;
import app.action.StopCluster;
import app.consent2.RouteViewModel;
import app.directions.Place;
import app.directions.Poi;
import app.tooltip.TooltipManager;

import com.applovin.impl.Q0_2;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import app.balloon.BalloonBuilder;
import app.tooltip.TooltipPosition;
import app.tooltip.TooltipPosition2;
import app.tooltip.TooltipPosition2Kt;
import n3.AppExecutors;
import androidx.core.util.Pair;
import guidance.TooltipCallback;
import app.map.marker.MarkerFactory;
import s5.RouteRemoveTask;
import app.subscription2.Logger2;
import z4.Analytics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is a single-use runnable, and one fragment can back several of them with different
 * ids, as updateClusterMarkerStates shows when it queues a new instance with id 0.
 */
public final class MapUpdateTask implements Runnable {

    /**
     * Selects the job in run(): 0 camera, 1 network drawing, 2 route polyline cleanup, 3
     * marker-state refresh, and any other value the tooltip.
     */
    public final int taskId;
    /**
     * Holds the fragment that owns all map state this task reads and changes; only the reference
     * is stored, so edits to its lists are seen by the fragment itself.
     */
    public final MapFragment fragment;

    /**
     * Any int is accepted without checks; ids outside 0 to 3 end up in the tooltip branch of
     * run().
     */
    public MapUpdateTask(MapFragment fragment, int n) {
        this.taskId = n;
        this.fragment = fragment;
    }

    /**
     * Brings every tagged marker in line with the current from, start and end selections. Markers
     * of unselected clusters drop back to normal state 2 or are deleted, while markers of selected
     * clusters switch to state 1 with selected icons and route leg markers. With fewer than two
     * selections, route polylines are removed too. It ends by posting the camera job on a new
     * Handler, so the calling thread needs a Looper.
     */
    private void updateClusterMarkerStates() {
        MapFragment f = this.fragment;
        Logger2.log("A", "updateClusterMarkerStates start");
        // Each guard returns before the trailing camera post, so a missing context, view model or
        // cluster data, or an empty marker list, also means no camera update is queued.
        if (f.getContext() == null){ return; }
        if (f.journeyViewModel == null){ return;}
        if (f.journeyViewModel.getClusterData().getValue() == null){ return;}
        if (f.markers.isEmpty()) { return;}
        try {
            // The local names differ from the getters: fromCode holds the from text, toCode the
            // start text and plannerStop the end text, and every branch below uses this mapping.
            String fromCode = f.journeyViewModel.getFromText();
            String toCode = f.journeyViewModel.getStartText();
            String plannerStop = f.journeyViewModel.getEndText();
            // Counts the non-null selections, from 0 to 3; with from and start both set the count
            // is 2, which keeps route markers and route polylines in place below.
            int numberOfSelectedStations = 0;
            if (toCode != null) {
                numberOfSelectedStations = numberOfSelectedStations + 1;
            }
            if (fromCode != null) {
                numberOfSelectedStations = numberOfSelectedStations + 1;
            }
            if (plannerStop != null) {
                numberOfSelectedStations = numberOfSelectedStations + 1;
            }
            Logger2.log("A", "updateClusterMarkerStates numberOfSelectedStations = " + numberOfSelectedStations);
            // Deletions are collected here and applied after the loop, so the marker list is not
            // changed while it is being walked.
            ArrayList<Marker> markersToDelete = new ArrayList<>();
            for (Marker marker : f.markers) {
                // Tags are cast to JSONObject; markers with no tag are skipped entirely.
                JSONObject markerData = (JSONObject) marker.getTag();
                if (markerData != null) {
                        boolean isInterchange = false;
                        String clusterCode = markerData.optString("id");
                        boolean optBoolean = markerData.optBoolean("interchange", isInterchange);
                        String markerType = markerData.optString("type");
                        // True only when the marker's id matches none of the three selections; a
                        // match with any of them takes the selected branch further down.
                        if ((toCode == null || !toCode.equals(clusterCode)) && ((plannerStop == null || !plannerStop.equals(clusterCode)) && (fromCode == null || !fromCode.equals(clusterCode)))) {
                            // Only markers whose id equals their cluster field and that are
                            // currently selected (state 1) are reverted; station markers from the
                            // network job set both fields to the cluster code.
                            if (clusterCode.equals(markerData.optString("cluster")) && markerData.optInt("selectedstate", 2) == 1) {
                                Logger2.log("A", "updateClusterMarkerStates update a from or to cluster to normal state");
                                if (markerType.equals("STATION")) {
                                    Logger2.log("A", "updateClusterMarkerStates updating the station icon to normal");
                                    marker.setIcon(f.markerIconFactory.stationIcon(f.getContext(), optBoolean, 2, null, f));
                                } else if (markerType.equals("TITLE")) {
                                    Logger2.log("A", "updateClusterMarkerStates updating the station title to normal");
                                    String markerTitleText = markerData.optString("title_text");
                                    BitmapDescriptor selectTitleIcon = f.markerIconFactory.titleIcon(markerTitleText, false, f);
                                    marker.setIcon(selectTitleIcon);
                                }
                                // State 2 is the normal state the network job gives every new
                                // station marker, so a reverted marker looks freshly drawn.
                                markerData.put("selectedstate", 2);
                                marker.setAlpha(1.0f);
                                marker.setTag(markerData);
                                Logger2.log("A", "updateClusterMarkerStates update to normal state DONE");
                            } else if (numberOfSelectedStations < 2 && (markerType.equals("ROUTE") || markerData.optBoolean("routespecifictitle"))) {
                                Logger2.log("A", "updateClusterMarkerStates found a route marker but not in route state, mark for deletion");
                                markersToDelete.add(marker);
                            } else if (numberOfSelectedStations < 2 && markerData.optInt("selectedstate", 2) == 3) {
                                markerData.put("selectedstate", 2);
                                if (markerData.optString("type").equals("STATION")) {
                                    marker.setIcon(f.markerIconFactory.stationIcon(f.getContext(), markerData.optBoolean("interchange", false), 2, null, f));
                                } else {
                                    marker.setAlpha(1.0f);
                                }
                                marker.setTag(markerData);
                            } else if (numberOfSelectedStations < 2 && markerType.equals("TITLE") && marker.getAlpha() != 1.0f) {
                                marker.setAlpha(1.0f);
                                markerData.put("selectedstate", 2);
                                marker.setTag(markerData);
                            }
                        } else {
                            // This branch runs once for each marker whose id matches a selection,
                            // so a cluster with both a station and a title marker reaches the
                            // leg-marker calls below once per marker.
                            Logger2.log("A", "updateClusterMarkerStates update a from or to cluster to selected state");
                            BitmapDescriptor selectTitleIcon = null;
                            // For the end stop, leg marker kind 6 is used when the journey target
                            // carries a POI, otherwise kind 4; findCluster must find the cluster
                            // here because its coordinates are read directly.
                            if (plannerStop != null) {
                                StopCluster plannerCluster = f.journeyViewModel.getClusterData().getValue().findCluster(plannerStop);
                                if (f.journeyViewModel.getState().getValue() != null && f.journeyViewModel.getState().getValue().to != null && f.journeyViewModel.getState().getValue().to.poi != null) {
                                    f.addRouteLegMarker(new LatLng(plannerCluster.lat, plannerCluster.lon), 6, null);
                                } else {
                                    f.addRouteLegMarker(new LatLng(plannerCluster.lat, plannerCluster.lon), 4, null);

                                }
                            }
                            // The from stop always gets leg marker kind 3.
                            if (fromCode != null) {
                                StopCluster toCluster = f.journeyViewModel.getClusterData().getValue().findCluster(fromCode);
                                f.addRouteLegMarker(new LatLng(toCluster.lat, toCluster.lon), 3, null);
                            }
                            // A lone start selection gets leg marker kind 1 and clears the POI
                            // marker, but only when nothing is selected or auto-select is on; when
                            // evaluated, getAutoSelectLive must hold a non-null Boolean because it
                            // is unboxed.
                            if (toCode != null && fromCode == null && plannerStop == null) {
                                StopCluster toCluster = f.journeyViewModel.getClusterData().getValue().findCluster(toCode);
                                if ((f.journeyViewModel.getState().getValue().selected.poi == null && f.journeyViewModel.getState().getValue().selected.place == null) || f.appViewModel.getAutoSelectLive().getValue()) {
                                    Logger2.log("A", "updateClusterMarkerStates selected cluster - " + toCluster.name);
                                    f.addRouteLegMarker(new LatLng(toCluster.lat, toCluster.lon), 1, null);
                                    f.removePoiMarker();
                                }
                            }
                            // Stations get the selected icon (state 1), tinted by the tag's
                            // highlight_colour, which the network job stores only for
                            // non-interchange stations.
                            if (markerType.equals("STATION")) {
                                Logger2.log("A", "updateClusterMarkerStates updating the station icon to selected");
                                marker.setIcon(f.markerIconFactory.stationIcon(f.getContext(), optBoolean, 1, markerData.optString("highlight_colour"), f));
                            } else if (markerType.equals("TITLE")) {
                                Logger2.log("A", "updateClusterMarkerStates updating the station title to selected");
                                String titleTitleText = markerData.optString("title_text");
                                // With a journey target set, a title is drawn selected unless the
                                // target has a POI and the title text equals the target cluster's
                                // name. Without a target, it is drawn selected when nothing is
                                // picked or auto-select is on; otherwise it keeps its current
                                // icon.
                                if (f.journeyViewModel.getState().getValue() != null && f.journeyViewModel.getState().getValue().to != null) {
                                    StopCluster targetCluster = f.journeyViewModel.getClusterData().getValue().findCluster(f.journeyViewModel.getState().getValue().to.clusterId);
                                    if (f.journeyViewModel.getState().getValue().to.poi != null && targetCluster.name.equals(titleTitleText)) {
                                        selectTitleIcon = f.markerIconFactory.titleIcon(titleTitleText, false, f);
                                    } else {
                                        selectTitleIcon = f.markerIconFactory.titleIcon(titleTitleText, true, f);
                                    }
                                } else if (f.journeyViewModel.getState().getValue().selected.poi == null && f.journeyViewModel.getState().getValue().selected.place == null) {
                                    selectTitleIcon = f.markerIconFactory.titleIcon(titleTitleText, true, f);
                                } else if (f.appViewModel.getAutoSelectLive().getValue()){
                                    selectTitleIcon = f.markerIconFactory.titleIcon(titleTitleText, true, f);
                                }
                                if (selectTitleIcon != null) {
                                    Logger2.log("A", "updateClusterMarkerStates selectTitleIcon wasn't null - " + titleTitleText);
                                    marker.setIcon(selectTitleIcon);
                                }
                            }
                            // Opacity and state 1 are set even when the title icon was left
                            // unchanged, so the next pass treats this marker as selected.
                            marker.setAlpha(1.0f);
                            markerData.put("selectedstate", 1);
                            marker.setTag(markerData);
                            Logger2.log("A", "updateClusterMarkerStates update to selected state DONE");
                        }
                    }
                }
                // Each collected marker is removed from both the map and the fragment's list,
                // keeping the two in step.
                Iterator<Marker> iteratorMarkersToDelete = markersToDelete.iterator();
                while (iteratorMarkersToDelete.hasNext()) {
                    Marker markerDelete = iteratorMarkersToDelete.next();
                    markerDelete.remove();
                    f.markers.remove(markerDelete);
                }
                // Route polylines are only cleared when fewer than two stations are selected
                if (numberOfSelectedStations < 2) {
                    // Every polyline is first made fully opaque, and then those tagged route=true
                    // are removed; network lines from the drawing job carry route=false and stay.
                    ArrayList<Polyline> polylinesToDelete = new ArrayList<>();
                    CopyOnWriteArrayList<Polyline> polylines = f.polylines;
                    for (Polyline polyline : polylines) {
                        // setAlphaComponent with 255 keeps the RGB value and only resets alpha,
                        // which undoes any dimming.
                        polyline.setColor(ColorUtils.setAlphaComponent(polyline.getColor(), 255));
                        JSONObject polylineData = (JSONObject) polyline.getTag();
                        if (polylineData != null && polylineData.optBoolean("route")) {
                            polylinesToDelete.add(polyline);
                        }
                    }
                    Iterator<Polyline> iteratorPolylinesToDelete = polylinesToDelete.iterator();
                    while (iteratorPolylinesToDelete.hasNext()) {
                        Polyline polylineDelete = iteratorPolylinesToDelete.next();
                        polylineDelete.remove();
                        polylines.remove(polylineDelete);
                    }
                }
            } catch (JSONException e) {
                // A failing put ends the marker pass early, but execution continues past the
                // catch, so the camera job is still queued below.
                e.printStackTrace();
            }
        Logger2.log("A", "updateClusterMarkerStates end");
        // new Handler() binds to the calling thread's Looper, so the camera job (id 0) runs on
        // that thread about one second after this pass.
        Handler handler = new Handler();
        handler.postDelayed(new MapUpdateTask(f,0), 1000);
    }

    @Override
    public void run() {
        final MapFragment f = this.fragment;
        switch (this.taskId) {
            case 0: {
                // Proceeds only when a start is set and neither from nor end is; for example,
                // start X with from and end both null moves the camera, while any from or end text
                // returns at once.
                if (!(f.journeyViewModel.getFromText() == null && f.journeyViewModel.getEndText() == null) || f.journeyViewModel.getStartText() == null) {
                    return;
                }
                Logger2.log("A", "updateCameraToShowToOrFromCluster [selected]");
                CameraUpdate cu = null;
                // The POI or place path is taken only while the station card is hidden (state 5)
                // with a selection object present. Otherwise the camera centres on the start cluster.
                if (f.journeyViewModel.getState().getValue() != null && f.journeyViewModel.getState().getValue().selected != null && Analytics.AppContainer.navigator.stationSheet.getState() == 5) {
                    // POI coordinates arrive as strings and are parsed to doubles for both the
                    // marker and the camera; every target in this job uses zoom 15.
                    if (f.journeyViewModel.getState().getValue().selected.poi != null) {
                        Poi poi = f.journeyViewModel.getState().getValue().selected.poi;
                        if (poi != null) {
                            Logger2.log("A", "updateCameraToShowToOrFromCluster [selected] poi");
                            Logger2.log("A", "drawPoiInfoMarkers");
                            try {
                                f.showPoiMarker(new LatLng(Double.parseDouble(poi.getLat()), Double.parseDouble(poi.getLng())));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            cu = CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(poi.getLat()), Double.parseDouble(poi.getLng())), 15.0f);
                        }
                    } else if (f.journeyViewModel.getState().getValue().selected.place != null) {
                        Place place = f.journeyViewModel.getState().getValue().selected.place;
                        Logger2.log("A", "updateCameraToShowToOrFromCluster [selected] place");
                        if (place != null) {
                            // The place marker is drawn only once cluster data is loaded, while
                            // the camera still moves to the place regardless.
                            if (f.journeyViewModel.getClusterData().getValue() != null) {
                                try {
                                    Logger2.log("A", "drawPlaceInfoMarkers");
                                    f.showPoiMarker(new LatLng(place.getLat(), place.getLng()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        cu = CameraUpdateFactory.newLatLngZoom(new LatLng(place.getLat(), place.getLng()), 15.0f);
                    }
                } else {
                    // The fallback centres on the start cluster and removes any POI marker;
                    // cluster data must be loaded here because its value is dereferenced directly.
                    StopCluster stopCluster = f.journeyViewModel.getClusterData().getValue().findCluster(f.journeyViewModel.getStartText());
                    if (stopCluster != null) {
                        cu = CameraUpdateFactory.newLatLngZoom(new LatLng(stopCluster.lat, stopCluster.lon), 15.0f);
                    }
                    f.removePoiMarker();
                }
                // cu stays null when no cluster matches the start text, which leaves the camera
                // where it is.
                if (cu != null) {
                    f.googleMap.animateCamera(cu);
                }
                break;
            }
            case 1: {
                // Draws the whole network in two passes, line polylines first and then station and
                // label markers; both passes build their options here and hand them to the main
                // handler.
                Logger2.log("A", "showAllNetworkRoutes start lines");
                MarkerFactory markerFactory2 = f.markerIconFactory;
                Handler handlerShowAllRoutesLines = f.mainHandler;
                RouteViewModel cycleJourneyViewModelLines = f.journeyViewModel;
                GoogleMap googleMapShowAllRoutesLines = f.googleMap;
                int lineStyle = f.lineStyle;
                CopyOnWriteArrayList polylines = f.polylines;
                StopCluster[] clusters = cycleJourneyViewModelLines.getClusterData().getValue().clusters;
                ArrayList<Pair> markerEntriesAllRouteLines = new ArrayList<>();
                // Each pending leg is a list of comma-separated stop entries. The text before the
                // first comma of its first entry names the service whose colour paints the whole
                // line. Color.parseColor throws on an unparseable string, so each such service
                // needs a valid line_background_color.
                for (LinkedList<String> aCombined : cycleJourneyViewModelLines.getClusterData().getValue().pendingLegs) {
                    String aCombinedFirst = aCombined.get(0).split(",")[0];
                    String serviceColour = cycleJourneyViewModelLines.getClusterData().getValue().findService(aCombinedFirst).json.optString("line_background_color", "");
                    int serviceColourInt = Color.parseColor(serviceColour);
                    ArrayList<LatLng> serviceCoords = new ArrayList<>();
                    PolylineOptions polylineOptions = new PolylineOptions();
                    // stationIndex maps each entry to a cluster position, and lastStationIndex of
                    // the final entry adds one closing point after the loop.
                    Iterator<String> targets = aCombined.iterator();
                    while ( targets.hasNext()) {
                        String target = targets.next();
                        StopCluster stopCluster = clusters[AppExecutors.stationIndex(target)];
                        serviceCoords.add(new LatLng(stopCluster.lat, stopCluster.lon));
                    }
                    StopCluster scLast = clusters[AppExecutors.lastStationIndex(aCombined.getLast())];
                    serviceCoords.add(new LatLng(scLast.lat, scLast.lon));
                    polylineOptions.geodesic(true);
                    polylineOptions.color(serviceColourInt);
                    polylineOptions.width(20.0f);

                    // The width is 20 only for line style 4; every other style overrides it to 12.
                    if (lineStyle != 4) {
                        polylineOptions.width(12.0f);
                    }
                    polylineOptions.addAll(serviceCoords);
                    polylineOptions.zIndex(2.0f);
                    // Joint type 2 is JointType.ROUND in the Maps SDK.
                    polylineOptions.jointType(2);
                    JSONObject polylineRouteTag = new JSONObject();
                    try {
                        polylineRouteTag.put("id", aCombined.getFirst() + "-" + aCombined.getLast());
                        // The route=false tag marks these as network lines, so the cleanups in
                        // this class, which remove only route=true polylines, leave them in place.
                        polylineRouteTag.put("route", false);
                        polylineRouteTag.put("servicecolour", serviceColour);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    markerEntriesAllRouteLines.add(new Pair(polylineOptions, polylineRouteTag));
                }
                // All line entries are passed in a single post, together with the map and the
                // shared polylines list.
                handlerShowAllRoutesLines.post(new Q0_2(markerEntriesAllRouteLines, googleMapShowAllRoutesLines, polylines, 23));
                Logger2.log("A", "showAllNetworkRoutes done lines");
                MarkerFactory markerFactory1 = f.markerIconFactory;
                Handler handlerShowAllRoutesMarkers = f.mainHandler;
                RouteViewModel cycleJourneyViewModel = f.journeyViewModel;
                GoogleMap googleMapShowAllRoutesMarkers = f.googleMap;
                int lineStyleMarkers = f.lineStyle;
                CopyOnWriteArrayList<Marker> markers = f.markers;

                // Marker pass: walks every cluster slot, skipping null slots and inactive
                // clusters.
                StopCluster[] clustersMarkers = cycleJourneyViewModel.getClusterData().getValue().clusters;
                ArrayList<Pair> markerEntries = new ArrayList<>();

                StopCluster cluster;
                for(int x = 0, clustersLength = clustersMarkers.length; x < clustersLength; x++) {
                    cluster = clustersMarkers[x];
                    if (cluster == null) {
                        continue;
                    }
                    String clusterCode = cluster.id;

                    if (!cluster.inactive) {
                        boolean isInterchange = false;
                        String baseServiceCode = null;
                        String firstServiceCode = null;
                        // Interchange test: the first non-walk service fixes a reference code and
                        // base. A later service with a different code makes the station an
                        // interchange when its base is empty or differs. For example, A1 and A2
                        // with base A stay plain, while A1 followed by B with base B is an
                        // interchange.
                        if (cluster.linkIndexes != null) {
                            for (int linkIndex : cluster.linkIndexes) {
                                Link clusterLink = cluster.network.links[linkIndex];
                                Service service = cluster.network.services[clusterLink.serviceIndex];
                                if (!service.isWalkOperator()) {
                                    String serviceCode = service.code;
                                    if (firstServiceCode == null) {
                                        baseServiceCode = service.getBase();
                                        firstServiceCode = serviceCode;
                                    } else if (!serviceCode.equals(firstServiceCode)) {
                                        if (service.getBase().length() <= 0 || !service.getBase().equals(baseServiceCode)) {
                                            isInterchange = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Alternate links are checked only if the main links found no interchange.
                        // When the first service comes from here, the base stays null, so any
                        // later service with a different code counts as an interchange.
                        if (!isInterchange && cluster.altLinkIndexes != null) {
                            for (int linkIndex2 : cluster.altLinkIndexes) {
                                Service alternateService = cluster.network.services[cluster.network.links[linkIndex2].serviceIndex];
                                if (!alternateService.isWalkOperator()) {
                                    String alternateServiceCode = alternateService.code;
                                    if (firstServiceCode == null) {
                                        firstServiceCode = alternateServiceCode;
                                    } else if (!alternateServiceCode.equals(firstServiceCode)) {
                                        if (alternateService.getBase().length() <= 0 || !alternateService.getBase().equals(baseServiceCode)) {
                                            isInterchange = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        LatLng markerCoords = new LatLng(cluster.lat, cluster.lon);
                        String clusterName = cluster.getLocalizedName();
                            int markerState = 2;
                        MarkerOptions markerOptions = null;
                        // Station markers start in normal state 2, are centred on their point, and
                        // sit above the line polylines (z 3 over z 2).
                        markerOptions = new MarkerOptions().position(markerCoords).icon(markerFactory1.stationIcon(f.getContext(), isInterchange, markerState, null, f)).anchor(0.5f, 0.5f).zIndex(3.0f).title(clusterName);
                        JSONObject markerData = new JSONObject();
                        try {
                            // Only plain stations store a highlight colour, taken from their first
                            // link's service; the marker-state refresh reads it when the station
                            // is selected.
                            if (!isInterchange) {
                                if (cluster.linkIndexes != null && cluster.linkIndexes.length > 0) {
                                    Link stationLinkInfo = cycleJourneyViewModel.getClusterData().getValue().links[cluster.linkIndexes[0]];
                                    String stationServiceSring = stationLinkInfo.network.services[stationLinkInfo.serviceIndex].code;
                                    markerData.put("highlight_colour", cycleJourneyViewModel.getClusterData().getValue().findService(stationServiceSring).json.optString("line_background_color", ""));
                                }
                            }
                            markerData.put("selectedstate", markerState);
                            markerData.put("type", "STATION");
                            markerData.put("id", clusterCode);
                            markerData.put("cluster", clusterCode);
                            markerData.put("interchange", isInterchange);
                        } catch (JSONException e_2) {
                            e_2.printStackTrace();
                        }
                        markerEntries.add(new Pair(markerOptions, markerData));
                        // If the fragment is going away, the loop stops: batches already posted
                        // stay queued and the unposted remainder is dropped.
                        if (f.getContext() == null || f.isRemoving() || f.isDetached()) {
                            Logger2.log("d", "showAllNetworkRoutes map is being destoryed, abort");
                            Logger2.log("A", "showAllNetworkRoutes start markers");
                            return;
                        }
                        // Each cluster adds two entries, its station marker and its label.
                        markerEntries.add(MarkerFactory.labelMarker(markerCoords, clusterName, clusterCode, clusterCode, false, false, f));
                        // A batch is flushed once more than 20 entries pile up, that is after 11
                        // clusters (22 entries); the list is copied before clearing because the
                        // posted runnable keeps its own reference.
                        if (markerEntries.size() > 20) {
                            Logger2.log("d", "showAllNetworkRoutes want to add a batch");
                            ArrayList<Pair> markerEntriesAllRouteMarkers = new ArrayList<>();
                            markerEntriesAllRouteMarkers.addAll(markerEntries);
                            markerEntries.clear();
                            handlerShowAllRoutesMarkers.post(new RouteBatchRunnable(markerFactory1, f, markerEntriesAllRouteMarkers, googleMapShowAllRoutesMarkers, lineStyleMarkers, markers, 0));
                        }
                    }
                }
                Logger2.log("d", "showAllNetworkRoutes end");
                // The leftover entries go out as a final batch flagged 1, unlike the 0 used for
                // intermediate batches, and only while the fragment is still attached.
                if (f.getContext() != null) {
                    if (!f.isRemoving() && !f.isDetached()){
                        handlerShowAllRoutesMarkers.post(new RouteBatchRunnable(markerFactory1, f, markerEntries, googleMapShowAllRoutesMarkers, lineStyleMarkers, markers, 1));
                    }
                }
                Logger2.log("A", "showAllNetworkRoutes start markers");
                break;
            }
            case 2: {
                // Route polylines are removed here directly, from the list and then from the map;
                // every other polyline is handed to a RouteRemoveTask posted on the main handler
                // instead.
                MapFragment mapFragmentPreRouteCleanup = f;

                ArrayList<Polyline> polylinesToDelete = new ArrayList<>();
                CopyOnWriteArrayList<Polyline> polylinesPreRouteCleanup = mapFragmentPreRouteCleanup.polylines;
                // CopyOnWriteArrayList iterates over a snapshot, so the removals collected here
                // cannot disturb this loop.
                for (Polyline polylinePreRouteCleanup : polylinesPreRouteCleanup) {
                    if (MapFragment.polylineTagJson(polylinePreRouteCleanup).optBoolean("route", false)) {
                        polylinesToDelete.add(polylinePreRouteCleanup);
                    } else {
                        mapFragmentPreRouteCleanup.mainHandler.post(new RouteRemoveTask(polylinePreRouteCleanup, 2));
                    }
                }
                Iterator<Polyline> iteratorPolylinesToDeletePreRouteCleanup = polylinesToDelete.iterator();
                while (iteratorPolylinesToDeletePreRouteCleanup.hasNext()) {
                    Polyline finalPreRouteCleanupPolyline = iteratorPolylinesToDeletePreRouteCleanup.next();
                    Logger2.log("A", "preRouteCleanup removeMarker [" + MapFragment.polylineTagJson(finalPreRouteCleanupPolyline).toString() + "]");
                    polylinesPreRouteCleanup.remove(finalPreRouteCleanupPolyline);
                    finalPreRouteCleanupPolyline.remove();
                }

                break;
            }
            case 3: {
                updateClusterMarkerStates();

                break;
            }
            default: {
                // Any other task id shows the map-switch tooltip above recenterButton, only while
                // the activity is alive and tooltip 23 has not yet been shown.
                if (f.getActivity() != null && !f.getActivity().isDestroyed()) {
                    TooltipManager tooltipManager = TooltipManager.getInstance();
                    LifecycleOwner lifecycleOwner = f.getViewLifecycleOwner();
                    View mapSwitchButton = f.recenterButton;
                    Logger2.log("t", "showMapSwitchBackTooltip");
                    if (!tooltipManager.isShown(23)) {
                        BalloonBuilder mapSwitchBalloonBuilder = TooltipManager.createBalloon(lifecycleOwner, mapSwitchButton.getContext(), R.layout.balloon_text_view, 6);
                        mapSwitchBalloonBuilder.callback = new TooltipCallback(tooltipManager, 8);
                        TooltipPosition2 tooltipPosition2 = new TooltipPosition2(mapSwitchButton, TooltipPosition.TOP, 34);
                        TooltipPosition2Kt.show(mapSwitchBalloonBuilder.build(), tooltipPosition2);
                    }
                }
            }
        }
    }
}
