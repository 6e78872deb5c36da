/*
 * Receives calls from JavaScript in a WebView and turns them into map updates. Most events arrive
 * as one JSON envelope to jsonHandler, which switches on the "event" name, pulls numbers out of
 * "data" and posts a task to mainHandler, because JavascriptInterface methods are invoked off the
 * main thread. The other entry points do the same for typed arguments. A few map view fields, such
 * as commonJsBox, mapBox and the route info, are written directly on the calling thread before the
 * posted task runs. dispatchPendingResult hands a located point to the listener registered for
 * that station code.
 */
package app.bundle;

import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.perf.metrics.Trace;
import com.melvovio.svg.library.MapPoint;
import com.melvovio.svg.library.MapViewBox;
import com.melvovio.svg.library.MelvovioMapView;

import app.map.MapFragment2;
import logging.Logger2;
import helpers.ContinuationHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * A class to handle JS callbacks
 */
final public class MapJsBridge {
    /**
     * One static mapper shared by every bridge instance; here it only reads the envelope into a
     * tree.
     */
    public final static ObjectMapper mapper = new ObjectMapper();
    /**
     * Keyed by place id, so a second request for the same place replaces the first listener.
     */
    public final HashMap<String, PlaceCallback> pendingRequests = new HashMap<>();
    /**
     * One listener per station code; dispatchPendingResult reads the entry and then removes it
     * whether or not a listener was found.
     */
    public final HashMap<String, PointSelectListener> pendingCallbacks = new HashMap<>();
    /**
     * Set from outside; onPanTo calls its refresh after each pan, or writes to the log buffer
     * while it is still null.
     */
    public Refreshable mapPanListener = null;
    public final MelvovioMapView mapView;
    /**
     * Bound to the main looper so tasks posted from the JavaScript thread run where views can be
     * touched.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A constructor to pass a reference to the mapwaymapview object
     * @param mapView mapview
     */
    public MapJsBridge(MelvovioMapView mapView) { this.mapView = mapView;}

    /**
     * A method to tell the action listener that the map is ready once all parameters are set
     */
    public final void checkMapInitialised() {
        SvgLog.debug("o", "checkIfMapInitialised ["
                + mapView.mapBox + "]["
                + mapView.commonJsBox + "]");
        // Centres the map once the metadata is known and so is the box of its mode: the JS view
        // box when JavaScript pans the map, the map size otherwise.
        if (mapView.getActionListener() != null
                && mapView.commonJsBox != null
                && mapView.metadata != null
                && mapView.metadata.commonJsPanTo) {
            SvgLog.debug("o", "checkIfMapInitialised complete");
            // The action listener must be a MapFragment2 or this cast throws. While metadata is
            // still null neither branch runs, so another call is needed once it arrives.
            MapFragment2 actionListener = (MapFragment2) mapView.getActionListener();
            Logger2.log("F", "init complete");
            actionListener.mapView.centreMap();
        } else if (mapView.getActionListener() != null
                && mapView.mapBox != null
                && mapView.metadata != null
                && !mapView.metadata.commonJsPanTo) {
            MapFragment2 actionListener = (MapFragment2) mapView.getActionListener();
            Logger2.log("F", "init complete");
            actionListener.mapView.centreMap();
        }
    }

    /**
     * Passes the result to the pending callback for the station code and removes it from the queue
     * @param stationCode station code of the pending callback
     * @param point point of the result
     */
    public final void dispatchPendingResult(String stationCode, MapPoint point) {
        // Removal comes after the callback, so a listener that re-registers for the same code
        // inside onStationLocated is removed as well.
        PointSelectListener listener = pendingCallbacks.get(stationCode);
        if (listener != null) {
            listener.onStationLocated(stationCode, point);
        }
        pendingCallbacks.remove(stationCode);
    }


    /**
     * Method to receive JSON event messages from the webview
     *
     * @param jsonString JSON string to parse
     */
    @JavascriptInterface
    public void jsonHandler(final String jsonString) {
        // The whole raw message is written to the debug log before parsing.
        SvgLog.debug("o", "receiveJson [" + jsonString + "]");
        JsonNode params = null;
        if (jsonString != null) {
            try {
                // A parse failure leaves params null, so the message is dropped after logging.
                params = mapper.readTree(jsonString);
            } catch (Exception e){
                SvgLog.LOG_BUFFER("o", "error parsing json");
                e.printStackTrace();
            }
            if (params != null) {
                // Expects an object with an "event" string and, for most events, a "data" object;
                // the event name picks one branch below.
                final String event = params.get("event").asText();
                final JsonNode data = params.get("data");
                SvgLog.log("jsonHandler event received ["+event+"]");
                switch (event) {
                    case "map:apimetadata":
                        final JsonNode jsonCalls = data.get("calls");
                        // Only the "calls" child is forwarded, as mode 0 of MapSettingsTask.
                        mainHandler.post(new MapSettingsTask(this, jsonCalls, 0));
                        break;
                    case "map:viewBox":
                        final JsonNode box = data.get("viewBox");
                        // Storing the JS box can complete initialisation, so the check runs right
                        // after, on the main thread.
                        mapView.commonJsBox = new MapSize(box.get("width").floatValue(),box.get("height").floatValue());
                        mainHandler.post(new DispatchTask(this, 0));
                        break;
                    case "map:showRoute":
                        // route event: either dispatch the SVG bounds or show the route after a short delay
                        final JsonNode bounds = data.get("bounds");
                        final JsonNode jsonClusters = data.get("clusters");
                        SvgLog.debug("o", "showRoute clusters[" + jsonClusters + "]");
                        // Route info is set on this thread before either branch, so it is already
                        // in place when anything posted here runs.
                        mapView.setRouteInfo(jsonClusters);
                        // With JavaScript panning, the SVG-space box from "boundsSVG" is posted at
                        // once; otherwise the screen "bounds" go to MapSettingsTask mode 1 after
                        // 600 ms, and only if present.
                        if (mapView.commonJsPanTo) {
                            JsonNode boundsSvgJson = data.get("boundsSVG");
                            SvgLog.debug("o", "boundsSvgJson = " + boundsSvgJson);
                            float x = boundsSvgJson.get("x").floatValue();
                            float y = boundsSvgJson.get("y").floatValue();
                            float width = boundsSvgJson.get("width").floatValue();
                            float height = boundsSvgJson.get("height").floatValue();
                            final MapViewBox svgConvertedBox = new MapViewBox(x, y, width, height);
                            mainHandler.post(new androidx.work.impl.d(7, this, svgConvertedBox));

                        } else {
                            if (bounds != null) {
                                mainHandler.postDelayed(new MapSettingsTask(this, bounds, 1), 600);
                            }
                        }
                        break;
                    case "map:clear":
                        SvgLog.log("onMapCleared");
                        break;
                    case "station:locate":
                        String stationCode = data.get("code").asText();
                        JsonNode coordsJson = data.get("coords");
                        int locateX = coordsJson.get("x").asInt();
                        int locateY = coordsJson.get("y").asInt();
                        JsonNode svgJson = data.get("svgCoords");
                        // svgCoords take priority and are posted as mode 0; without them the
                        // integer coords become the point and mode 1 is used.
                        if (svgJson != null) {
                            float mapX = svgJson.get("x").floatValue();
                            float mapY = svgJson.get("y").floatValue();
                            final MapPoint svgPoint = new MapPoint(mapX, mapY);
                            mainHandler.post(new PointTapRunnable(this, stationCode, svgPoint,0));
                        } else {
                            final MapPoint mwPoint = new MapPoint(locateX, locateY);
                            mainHandler.post(new PointTapRunnable(this, stationCode, mwPoint,1));
                        }
                        break;
                    case "station:tap":
                        String code = data.get("code").asText();
                        JsonNode coords = data.get("coords");
                        int x = coords.get("x").asInt();
                        int y = coords.get("y").asInt();
                        final MapPoint svgPoint;
                        // Tap uses mode 2 whichever source supplied the point; the integer coords
                        // are read even when svgCoords replace them.
                        if (data.has("svgCoords")) {
                            JsonNode svgCoords = data.get("svgCoords");
                            float mapX = svgCoords.get("x").floatValue();
                            float mapY = svgCoords.get("y").floatValue();
                            svgPoint = new MapPoint(mapX, mapY);
                        } else {
                            svgPoint = new MapPoint(x, y);
                        }
                        mainHandler.post(new PointTapRunnable(this, code, svgPoint,2));
                        break;
                    case "station:nearest":
                        String codeNearest = data.get("code").asText();
                        // Mode 0 of MapValueUpdater; onGetNearestStationForMapSwitch uses mode 1
                        // for its result.
                        mainHandler.post(new MapValueUpdater(this, codeNearest, 0));
                        break;
                    case "initialised":
                        // initialisation message received

                        // store the size of our map and read its bounds
                        int mapWidth = data.get("width").asInt();
                        int mapHeight = data.get("height").asInt();
                        // The map size is stored here on the JavaScript thread, before the posted
                        // bounds task runs.
                        mapView.mapBox = new MapSize(mapWidth, mapHeight);

                        // Order is left, top, right, bottom; with no "bounds" the array stays {0,
                        // 0, 0, 0}.
                        final int[] intArray = new int[4];
                        if (data.has("bounds")) {
                            final JsonNode json = data.get("bounds");
                            intArray[0] = json.get("left").asInt();
                            intArray[1] = json.get("top").asInt();
                            intArray[2] = json.get("right").asInt();
                            intArray[3] = json.get("bottom").asInt();
                        }
                        mainHandler.post(new androidx.work.impl.d(6, this, intArray));
                        break;
                    case "debugInfo":
                    // Both event names are handled alike, and a missing data node logs nothing.
                    case "map:debugInfo":
                        if (data != null) {
                            SvgLog.log(data.toString());
                        }
                        break;
                    case "trace:start":
                        final String perf = data.get("traceName").asText();
                        showLog("start trace [" + perf + "]");
                        BaseBundle b = com.bumptech.glide.c.V(data);
                        ContinuationHelper handler = com.bumptech.glide.c.a;
                        // When the static helper is null nothing is started, not even a log line.
                        if (handler != null) {
                            // performance monitoring is on if forced, else it follows the data collection default
                            Boolean forced = j3.b_2.a().b;
                            if (forced != null ? forced.booleanValue() : a2.h_2.e().k()) {
                                j3.b_2.a();
                                Trace trace = Trace.c(perf);
                                // Every key in the bundle built from data becomes a trace
                                // attribute before the trace starts.
                                for (String key : b.keySet()) {
                                    trace.putAttribute(key, b.getString(key));
                                }
                                trace.start();
                                ((MapFragment2) handler.value).traces.put(perf, trace);
                                Logger2.log("F", "onStartPerformanceTrace [" + perf + "] [" + b + "]");
                            } else {
                                Logger2.log("F", "onStartPerformanceTrace monitoring disabled");
                            }
                        }
                        break;
                    case "trace:stop":
                        final String perft = data.get("traceName").asText();
                        showLog("end trace [" + perft + "]");
                        BaseBundle bs = com.bumptech.glide.c.V(data);
                        ContinuationHelper handlers = com.bumptech.glide.c.a;
                        if (handlers != null) {
                            Boolean forced = j3.b_2.a().b;
                            if (forced != null ? forced.booleanValue() : a2.h_2.e().k()) {
                                HashMap traces = ((MapFragment2) handlers.value).traces;
                                Trace trace = (Trace) traces.get(perft);
                                if (trace != null) {
                                    // Attributes from the stop message are added before stopping,
                                    // then the entry is removed so the name can be started again.
                                    for (String key : bs.keySet()) {
                                        trace.putAttribute(key, bs.getString(key));
                                    }
                                    trace.stop();
                                    traces.remove(perft);
                                    Logger2.log("F", "onStopPerformanceTrace [" + perft + "] [" + bs + "]");
                                } else {
                                    com.google.android.material.datepicker.e.n("onStopPerformanceTrace [", perft,
                                            "] not found", "F");
                                }
                            } else {
                                Logger2.log("F", "onStopPerformanceTrace monitoring disabled");
                            }
                        }
                        break;
                    case "debug":
                        // Plain debug events are accepted and ignored so they don't reach the
                        // unknown-event log.
                        break;
                    default:
                        // Unknown names go both to the log buffer and to the plain log.
                        SvgLog.LOG_BUFFER("o", "Unknown JS event [" + event + "] received");
                        SvgLog.log("Unknown JS event [" + event + "] received");
                }

            }
        }
    }


    @JavascriptInterface
    public void onUpdatedContainerDimensions(long requestId, String height, String width) {
        SvgLog.debug("o", "onUpdatedContainerDimensions [" + requestId + "] [" + height + "] [" + width + "]");
    }

    @JavascriptInterface
    public void onGetApiMetadata(long requestId, final String [] metadata) {
        SvgLog.debug("o", "onGetApiMetadata [" + requestId + "] [" + Arrays.toString(metadata) + "] ");
        // The metadata array is handed unchanged to a task on the main thread.
        mainHandler.post(new androidx.work.impl.d(5, this, metadata));
    }

    /**
     * Handler for when the map has been initialised
     * @param message message
     * @param version version
     */
    @JavascriptInterface
    public void onInit(String message, String version) {
        SvgLog.debug("o", "onInit msg[" + message + "] version[" + version + "]");
        // Posted through the view itself rather than mainHandler, with the same DispatchTask mode
        // used for the view-box event.
        DispatchTask listener = new DispatchTask(this, 0);
        mapView.post(listener);

    }

    @JavascriptInterface
    public void onLocateStationFromTap(long requestId, String code, float x, float y) {
        SvgLog.debug("o", "onLocateStationFromTap [" + requestId + "] [" + code + "] [" + x + "] [" + y + "]");
        // Mode 1; onLocateStationGeneric posts the same task with mode 2 and onGetNearestPlace
        // uses mode 0.
        mainHandler.post(new MapTapTask(this, code, x, y, 1));
    }

    @JavascriptInterface
    public void onLocateStationGeneric(long requestId, String code, float x, float y) {
        SvgLog.debug("o", "onLocateStationGeneric [" + requestId + "] [" + code + "] [" + x + "] [" + y + "]");
        mainHandler.post(new MapTapTask(this, code, x, y, 2));
    }

    @JavascriptInterface
    public void onLocatePlace(long requestId, String code, String description, float x, float y) {
        SvgLog.debug("o", "onLocatePlace ["+requestId+"] ["+code+"] ["+x+"] ["+y+"]");
        mainHandler.post(new MapTapPoster(this, code, description, x,y));
    }

    @JavascriptInterface
    public void onPingResult(String ok) {
    }

    @JavascriptInterface
    public void onGetNearestPlace(long requestId, float distance, String description, String svgTag, float x, float y) {
        SvgLog.debug("o", "onGetNearestPlace ["+requestId+"] ["+distance+ "] ["+description+"] ["+svgTag+"] ["+x+"] ["+y+"]");
        // Only results closer than 150 are used: 149.9 passes, while 150 is logged and dropped.
        if (distance < 150) {
            if ("cluster".equals(svgTag)) {
                // Clusters use the constructor taking coordinates first, the same one
                // onGetNearestStation uses.
                mainHandler.post(new MapTapTask(this, x, y, description));
            } else {
                SvgLog.debug("o", "handleNearestPlace ["+description+"] ["+x+"] ["+y+"]");
                // Either coordinate being zero rejects the place, so (0, 120) is logged as invalid
                // just like (0, 0).
                if (x != 0 && y != 0) {
                    mainHandler.post(new MapTapTask(this, description, x, y, 0));
                } else {
                    SvgLog.LOG_BUFFER("o", "handleNearestPlace ["+description+"] invalid x,y. probably an unsupported OTA, abort");
                }
            }
        } else {
            SvgLog.debug("o", "onGetNearestPlace place distance beyond acceptable limit");
        }
    }


    @JavascriptInterface
    public void onGetNearestStationForMapSwitch(long requestId, float distance, String description) {
        SvgLog.debug("o", "onGetNearestStationForMapSwitch ["+requestId+ "] ["+distance+"] ["+description+"]");
        // No distance check here, unlike the other nearest lookups.
        mainHandler.post(new MapValueUpdater(this, description, 1));
    }

    @JavascriptInterface
    public void onGetNearestStation(long requestId, float distance, String station, float x, float y) {
        SvgLog.debug("o", "onGetNearestStation ["+requestId+ "] ["+distance+"] ["+station+"] x["+x+"] y["+y+"]");
        if (distance < 150) {
            mainHandler.post(new MapTapTask(this, x, y, station));
        } else {
            SvgLog.debug("o", "onGetNearestStation station distance beyond acceptable limit");
        }
    }



    @JavascriptInterface
    public void onPanTo(long requestId, float x, float y, float scale, String transform) {
        SvgLog.debug("o", "onPanToResponse ["+requestId+"] x["+x+"]y["+y+"]s["+scale+"] transform["+transform+"]");
        MapPoint point = new MapPoint(x,y);
        // Runs on the JavaScript binder thread, so the view fields and markers are updated on the
        // main thread.
        mainHandler.post(() -> {
            MelvovioMapView mapView = this.mapView;
            // Point and scale are stored before any marker moves, so each updatePosition call is
            // given the view with these values already set.
            mapView.currentSvgPoint = point;
            mapView.baseScale = scale;
            // update marker positioning
            if (mapView.commonJsPanTo) {
                SvgLog.debug("com.melvovio.svg.library.MelvovioMapView", "updateMarkerPositioning");
                MapMarker firstMarker = mapView.selectedMarker;
                if (firstMarker != null) {
                    firstMarker.updatePosition(mapView);
                }
                MapMarker secondMarker = mapView.primaryMarker;
                if (secondMarker != null) {
                    secondMarker.updatePosition(mapView);
                }
                MapMarker thirdMarker = mapView.toMarker;
                if (thirdMarker != null) {
                    thirdMarker.updatePosition(mapView);
                }
                for (MapMarker marker : (ArrayList<MapMarker>) mapView.interchangeMarkers) {
                    if (marker != null) {
                        marker.updatePosition(mapView);
                    }
                }
            }
            // The listener is refreshed whether or not markers moved, after point and scale are
            // set.
            Refreshable listener = this.mapPanListener;
            if (listener != null) {
                listener.refresh();
            } else {
                SvgLog.LOG_BUFFER("o", "onMapPanned listener null");
            }
        });
    }

    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(mapView.getContext(), toast, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void showLog(String log) {
        // Each message is written as logged[...] to the plain log; trace:start and trace:stop also
        // log through here.
        SvgLog.log("logged["+log+"]");
    }
}
