/*
 * Runnable that turns a Journey response into map drawing work; for any kind other than 0 it
 * simply hands the Journey to showRoute. For kind 0 it walks the journey's leg_list once and
 * parses each leg's start and end coordinates. It then posts small tasks to the fragment's
 * handler: markers for the journey start, its end and the leg ends between them, a drawing task
 * per leg, POI walk legs at either end, and one last task holding the bounds builder that every
 * leg task shares. A Handler runs posted runnables in the order they were posted, so all per-leg
 * tasks run before that last task.
 */
package app.map;

import app.ads.ViewBoundsTask;
import app.action.Leg;
import app.action.Service;
import app.action.TransitNetwork;
import app.directions.Journey;
import androidx.core.util.Pair;
import app.subscription2.Logger2;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RouteJourneyTask implements Runnable {

    public final int kind;
    public final MapFragment controller;
    public final Journey response;

    public RouteJourneyTask(MapFragment mapFragment, Journey journey, int i10) {
        this.kind = i10;
        this.controller = mapFragment;
        this.response = journey;
    }

    @Override
    public final void run() {
        JSONObject mapRouteJson;
        LatLngBounds.Builder builder;
        JSONArray legList;
        JourneyPoiTask journeyPoiTask;
        JSONObject jsonObject;
        JSONObject nextLegJson;
        String operatorCode;
        LegBoundsTask legBoundsTask;
        Service legService;
        ViewBoundsTask viewBoundsTask;
        switch (this.kind) {
            case 0:
                MapFragment mapFragment = this.controller;
                mapFragment.getClass();
                // A response whose JSON has no journey key posts nothing and returns.
                JSONObject routeJson = this.response.json;
                try {
                    if (routeJson.has("journey")) {
                        // One builder serves the whole journey. It is passed to each leg's bounds
                        // tasks and to the task posted after the loop.
                        builder = new LatLngBounds.Builder();
                        legList = routeJson.getJSONObject("journey").getJSONArray("leg_list");
                        // This is posted before the empty check, so even a journey with no legs
                        // still queues this kind-0 JourneyPoiTask.
                        journeyPoiTask = new JourneyPoiTask(mapFragment, routeJson, 0);
                        mapFragment.mainHandler.post(journeyPoiTask);
                        // An empty leg_list returns here, so the final builder task is never
                        // posted.
                        if (legList.length() == 0) {
                            return;
                        }
                        for (int i = 0; i < legList.length(); i++) {
                            jsonObject = legList.getJSONObject(i);
                            Logger2.log("A", "route leg [" + i + "] [" + jsonObject + "]");
                            Leg leg = new Leg(jsonObject);
                            String legStartLatField = jsonObject.optJSONObject("start").optString("geo_lat");
                            String legStartLonField = jsonObject.optJSONObject("start").optString("geo_long");
                            // Coordinates arrive as strings. A missing start or end object throws
                            // NullPointerException and an unparsable value throws
                            // NumberFormatException; both are caught below. Either one ends the
                            // loop, and the earlier legs' tasks stay queued.
                            LatLng legStartLatLng = new LatLng(Double.parseDouble(legStartLatField), Double.parseDouble(legStartLonField));

                            String legStartName = leg.getStartCode();
                            String legEndLatField = jsonObject.optJSONObject("end").optString("geo_lat");
                            String legEndLonField = jsonObject.optJSONObject("end").optString("geo_long");
                            LatLng legEndLatLng = new LatLng(Double.parseDouble(legEndLatField), Double.parseDouble(legEndLonField));

                            String legEndName = leg.getEndCode();
                            // The start marker is made only for the first leg. A walking leg with
                            // a start code gets a leg marker labelled with that code. A walking
                            // leg without a start code gets an endpoint marker labelled with its
                            // end code, plus a POI marker for from_poi_id. A leg that is not
                            // walking gets a leg marker labelled with its start code.
                            if (i == 0) {
                                if (leg.isWalk()) {
                                    if (!leg.getStartCode().isEmpty()) {
                                        mapFragment.mainHandler.post(new MarkerAddTask(mapFragment, legStartLatLng, legStartName, 0));
                                    } else {
                                        mapFragment.mainHandler.post(new MarkerAddTask(mapFragment, legStartLatLng, legEndName, 1));

                                        String fromPoiId = routeJson.optString("from_poi_id");
                                        // buildPoiMarker runs here, inside this task. Only the
                                        // resulting options-and-JSON pair is handed to the handler
                                        // to be added.
                                        Pair pair = mapFragment.markerIconFactory.buildPoiMarker(legStartLatLng, leg.getStartName((TransitNetwork) mapFragment.journeyViewModel.getNetwork().getValue()), fromPoiId, legEndName, true, true, mapFragment);
                                        mapFragment.mainHandler.post(new MarkerCreateTask(mapFragment, pair, 0));
                                    }
                                } else {
                                    mapFragment.mainHandler.post(new MarkerAddTask(mapFragment, legStartLatLng, legStartName, 2));
                                }
                            }
                            // The end marker is made only for the last leg and mirrors the start
                            // case, using kinds 3, 4 and 5 and to_poi_id. A one-leg journey takes
                            // both this block and the start block, and gets no marker between
                            // them.
                            if (i == legList.length() - 1) {
                                if (leg.isWalk()) {
                                    if (!leg.getEndCode().isEmpty()) {
                                        mapFragment.mainHandler.post(new MarkerAddTask(mapFragment, legEndLatLng, legEndName, 3));
                                    } else {
                                        mapFragment.mainHandler.post(new MarkerAddTask(mapFragment, legEndLatLng, legStartName, 4));
                                        String toPoiId = routeJson.optString("to_poi_id");
                                        Pair pair = mapFragment.markerIconFactory.buildPoiMarker(legEndLatLng, leg.getEndName((TransitNetwork) mapFragment.journeyViewModel.getNetwork().getValue()), toPoiId, legStartName, true, true, mapFragment);
                                        mapFragment.mainHandler.post(new MarkerCreateTask(mapFragment, pair, 1));
                                    }
                                } else {
                                    mapFragment.mainHandler.post(new MarkerAddTask(mapFragment, legEndLatLng, legEndName, 5));
                                }
                            } else if (i == 0 && leg.isWalk()) {
                                mapFragment.mainHandler.post(new MarkerAddTask(mapFragment, legEndLatLng, legStartName, 6));

                            } else {
                                // This branch is reached by middle legs, and by a first leg that
                                // is not walking in a journey of two or more legs. The marker at
                                // this leg's end depends on the next leg. For legs [bus, bus,
                                // walk], leg 0 posts kind 2, and leg 1, which is followed by a
                                // walk, posts kind 0.
                                nextLegJson = legList.getJSONObject(i + 1);
                                // The next leg counts as walking by its mode or by its service operator code
                                boolean nextIsWalk = "WALK".equals(nextLegJson.optString("mode"));
                                if (!nextIsWalk) {
                                    JSONObject nextService = nextLegJson.optJSONObject("service");
                                    JSONObject nextOperator;
                                    if (nextService != null && (nextOperator = nextService.optJSONObject("operator")) != null) {
                                        operatorCode = nextOperator.optString("code");
                                    } else {
                                        operatorCode = null;
                                    }
                                    nextIsWalk = "WALK".equals(operatorCode);
                                }
                                // A walking next leg is checked before the current leg, so kind 1
                                // appears only for a walking leg followed by a leg that is not
                                // walking.
                                if (nextIsWalk) {
                                    mapFragment.mainHandler.post(new CameraMoveTask(mapFragment, legEndLatLng, 0));
                                } else if (leg.isWalk()) {
                                    mapFragment.mainHandler.post(new CameraMoveTask(mapFragment, legEndLatLng, 1));
                                } else {
                                    mapFragment.mainHandler.post(new CameraMoveTask(mapFragment, legEndLatLng, 2));
                                }
                            }
                            // Only walking legs whose geometry has coords use the supplied line.
                            // Every other leg, and any walk without coords, falls through to the
                            // drawing path below.
                            if (leg.isWalk() && jsonObject.has("geometry")) {
                                mapRouteJson = jsonObject.optJSONObject("geometry");
                                // If geometry is present but is not a JSON object, this value is
                                // null. The exception then ends the loop through the outer catch.
                                Objects.requireNonNull(mapRouteJson);
                                if (mapRouteJson.has("coords")) {
                                    Logger2.log("A", "route has polyline, show this");
                                    Logger2.log("A", "draw polyline service = " + jsonObject.toString());
                                    // The service for the line is chosen in this order: an
                                    // embedded service object, then a network lookup by
                                    // service_code, then the WALK service when mode is WALK, and
                                    // finally the UNSUPPORTED service.
                                    if (jsonObject.has("service")) {
                                        legService = new Service(jsonObject.optJSONObject("service"));
                                    } else if (jsonObject.has("service_code")) {
                                        legService = ((TransitNetwork) mapFragment.journeyViewModel.getNetwork().getValue()).findService(jsonObject.optString("service_code"));
                                    } else if (jsonObject.has("mode") && jsonObject.optString("mode").equals("WALK")) {
                                        legService = ((TransitNetwork) mapFragment.journeyViewModel.getNetwork().getValue()).findService("WALK");
                                    } else {
                                        legService = ((TransitNetwork) mapFragment.journeyViewModel.getNetwork().getValue()).findService("UNSUPPORTED");
                                    }
                                    // The ViewBoundsTask is posted before the leg's own
                                    // LegBoundsTask, so it runs first on the handler. Both hold
                                    // the journey's shared builder.
                                    viewBoundsTask = new ViewBoundsTask(mapFragment, builder, i, legService, leg);
                                    mapFragment.mainHandler.post(viewBoundsTask);
                                    legBoundsTask = new LegBoundsTask(mapFragment, jsonObject, i, builder, 0);
                                    mapFragment.mainHandler.post(legBoundsTask);
                                    // The continue skips the POI walk legs below, so from_poi_id
                                    // and to_poi_id are not drawn for a first or last walk that
                                    // has its own coords.
                                    continue;
                                }
                            }
                            Logger2.log("A", "route has no polyline, show our own");
                            // The from-POI walk leg is queued before the first leg's own drawing,
                            // and the to-POI walk leg after the last leg's. This keeps the handler
                            // order running along the route.
                            if (i == 0 && routeJson.has("from_poi_id")) {
                                Logger2.log("A", "add a from POI polyline");
                                journeyPoiTask = new JourneyPoiTask(mapFragment, routeJson, 1);
                                mapFragment.mainHandler.post(journeyPoiTask);
                            }
                            legBoundsTask = new LegBoundsTask(mapFragment, jsonObject, i, builder, 1);
                            mapFragment.mainHandler.post(legBoundsTask);
                            if (i == legList.length() - 1 && routeJson.has("to_poi_id")) {
                                Logger2.log("A", "add a to POI polyline");
                                journeyPoiTask = new JourneyPoiTask(mapFragment, routeJson, 2);
                                mapFragment.mainHandler.post(journeyPoiTask);
                            }
                        }
                        // This is posted after the loop with the shared builder, so on the handler
                        // it follows every leg task. An exception in the loop skips it.
                        mapFragment.mainHandler.post(new com.vungle.ads.internal.d(26, mapFragment, builder));
                        return;
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                this.controller.showRoute(this.response);
        }
    }
}
