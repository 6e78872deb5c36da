package app.city;

import android.content.Context;
import android.content.SharedPreferences;

import app.action.Link;
import app.ads2.AdFailureBackoff;
import app.action.PathNode;
import app.action.Service;
import app.action.StopCluster;
import app.action.TransitNetwork;
import app.bundle.BundleDownloadCallback;
import app.bundle.CityDataCallback;
import app.bundle.DataLoadListener;
import app.bundle.MapOtaManager;
import app.bundle.MapRequestListener;
import app.bundle.MapStateListener;
import app.bundle.SvgLog;
import app.bundle.VersionParser;
import app.cities.ErrorCallback;
import app.directions.Departure;
import app.directions.Poi;
import app.directions.RouteOption;
import app.directions.ServiceStatus;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's facade over the installed city bundle: the active city and bundle version kept by
 * MapOtaManager, the update check and the bundle download against the OTA server, and the legs
 * of offline journeys. The int constructor makes the small helper objects other classes keep
 * under this type; kind 27 is the debug screen's callback for the city data it downloads again
 * after switching server, which needs nothing done with the outcome.
 */
public final class TransitHelper implements ErrorCallback {
    /**
     * Created by getInstance on first use, with kind -1.
     */
    public static TransitHelper instance;

    /**
     * Turns on logcat output and WebView debugging.
     */
    public static boolean sInitialised;

    /**
     * When false, the bundle shipped in the assets is not copied out.
     */
    public static boolean sEnabled = true;

    /**
     * Sent with every request to the OTA server.
     */
    public static String USER_AGENT = "";

    /**
     * Marker instances the network loader makes once before its file loads (kinds 22 and 20).
     */
    public static TransitHelper colorManager;
    public static TransitHelper cityChangeEvent;

    /**
     * Fixed at construction; -1 marks the shared instance.
     */
    public final int kind;

    public TransitHelper(int kind) {
        this.kind = kind;
    }

    public static TransitHelper getInstance() {
        if (instance == null) {
            instance = new TransitHelper(-1);
        }
        return instance;
    }

    /**
     * The shared load-failure backoff (kind 18 holds it), created with its 5000 ms start.
     */
    public AdFailureBackoff getDefaultConfig() {
        // The check is repeated under the lock so that two callers cannot each create a backoff;
        // the outer check skips the lock once one exists.
        AdFailureBackoff backoff = AdFailureBackoff.instance;
        if (backoff == null) {
            synchronized (this) {
                backoff = AdFailureBackoff.instance;
                if (backoff == null) {
                    backoff = new AdFailureBackoff();
                    // The 5000 ms start applies only when the backoff is created here; an existing
                    // backoff keeps its value.
                    backoff.backoffMillis = 5000;
                    AdFailureBackoff.instance = backoff;
                }
            }
        }
        return backoff;
    }

    public static void setUserAgent(String userAgent) {
        USER_AGENT = userAgent;
    }

    /**
     * The city of the installed bundle, or null for the bundle copied from the assets.
     */
    public static String getActiveCity(Context context) {
        // No stored city means the bundle copied from the assets is in use.
        SharedPreferences prefs = context.getSharedPreferences("ota_prefs", Context.MODE_PRIVATE);
        return prefs.getString("active_city", null);
    }

    /**
     * The active city, as the crowding card names it.
     */
    public static String getCurrentCity(Context context) {
        return getActiveCity(context);
    }

    /**
     * The file name of the installed bundle, e.g. "metro-v4.2.zip"; null before the first install.
     */
    public static String getBundleHash(Context context) {
        return MapOtaManager.getLastWorkingVersion(context);
    }

    /** The installed bundle's file name, as the feedback form asks for it. */
    public final String getMapVersion(Context context) {
        return getBundleHash(context);
    }

    /** Where the map's wrapper page came from, and the debug wrapper url, for the debug screen. */
    public static String getBaseUrl() {
        return MapOtaManager.wrapperSource;
    }

    public static String getCityCode(Context context) {
        return MapOtaManager.getDebugWrapperUrl(context);
    }

    /**
     * The installed bundle's version without its name, e.g. "4.2".
     */
    public static String getOtaVersion(Context context) {
        return VersionParser.toVersionString(getBundleHash(context));
    }

    /**
     * The name part of the installed bundle's file name, e.g. "metro" for "metro-v4.2.zip".
     */
    public static String getNetworkName(Context context) {
        String bundle = getBundleHash(context);
        // For example, "metro-v4.2.zip" gives "metro". The cut is at the last "-v", so
        // "a-v1-v2.zip" gives "a-v1". Without "-v" the whole name, or null, comes back.
        if (bundle == null || bundle.lastIndexOf("-v") < 0) {
            return bundle;
        }
        return bundle.substring(0, bundle.lastIndexOf("-v"));
    }

    /**
     * An empty url removes the debug wrapper, so the asset wrapper is used again.
     */
    public static void setDebugWrapperUrl(Context context, String url) {
        // Stored in MelvovioPreferences, apart from the active city kept in ota_prefs.
        SharedPreferences.Editor editor = context.getSharedPreferences("MelvovioPreferences", Context.MODE_PRIVATE).edit();
        // A null url is treated like an empty one.
        if (url == null || url.isEmpty()) {
            editor.remove("debugWrapperUrl");
        } else {
            editor.putString("debugWrapperUrl", url);
        }
        editor.apply();
    }

    /**
     * Requests city data from the OTA server; requestId ("citydata-single" or
     * "citydata-all-cities") picks how CityDataCallback reads the reply. Blacklisted versions are
     * looked up under the active city.
     */
    public static void checkForUpdate(Context context, String requestId, String url, DataLoadListener listener) {
        SvgLog.d("P5.c", "checkForUpdate [" + requestId + "]");
        // Blacklisted versions are looked up under the active city, whatever city the url is for.
        CityDataCallback callback = new CityDataCallback(context, getActiveCity(context), url, listener);
        callback.fetchUrl(requestId, url);
    }

    /**
     * Downloads the bundle zip at url into the OTA folder of cityName (the shared root for null);
     * the listener hears once it is saved. Installing it is loadBundle's job.
     */
    public static void downloadUpdate(Context context, String cityName, String url, MapStateListener listener) {
        SvgLog.d("P5.c", "downloadUpdate [" + cityName + "] [" + url + "]");
        // Sends the agent given to setUserAgent, which stays empty until it is set.
        Request request = new Request.Builder()
                .url(url)
                .header("User-Agent", USER_AGENT)
                .build();
        // enqueue runs the call asynchronously, so this method returns at once; the listener hears
        // later through BundleDownloadCallback.
        new OkHttpClient().newCall(request).enqueue(new BundleDownloadCallback(context, cityName, listener));
    }

    /** downloadUpdate, under the name the update check and the debug screen's url check use. */
    public static void checkForUpdate(Context context, String cityName, String url, MapStateListener listener) {
        downloadUpdate(context, cityName, url, listener);
    }

    /**
     * Installs the newest bundle kept for cityName, which makes it the active city.
     */
    public static void loadBundle(Context context, String cityName, MapRequestListener listener) {
        String version = MapOtaManager.getLatestVersionInFolder(context, cityName);
        SvgLog.d("P5.c", "loadBundle [" + cityName + "] version [" + version + "]");
        // With no bundle kept for the city nothing is installed; a null listener means the failure
        // goes unheard.
        if (version == null) {
            if (listener != null) {
                listener.onFailed("No bundle for " + cityName);
            }
            return;
        }
        MapOtaManager.installLatestCity(context, cityName, version, listener);
    }

    /**
     * The node where the leg that starts at node ends: the first node along previous that leaves
     * on another service, or the journey's last node.
     */
    public static PathNode getLastLegForService(PathNode node) {
        // Precondition: node.previous is not null, otherwise the next line throws.
        Service service = node.station.service;
        PathNode next = node.previous;
        // Services are compared with ==, by reference. For example, with A and B on service 1 and
        // then C on service 2 along previous, starting at A gives C.
        while (next.previous != null && next.station.service == service) {
            next = next.previous;
        }
        return next;
    }

    /**
     * Adds the leg from first to last, ridden on first's service. Every cluster on the way is an
     * intermediate stop, the ones a link runs through without stopping included, so the map can
     * draw the leg; the duration is the sum of the links' minutes.
     */
    public static void appendLeg(JSONArray legList, PathNode first, PathNode last) throws JSONException {
        Service service = first.station.service;
        JSONArray stops = new JSONArray();
        int mins = 0;
        // last must lie along previous from first, otherwise the walk runs past the end. last adds
        // no minutes and is not listed as an intermediate stop.
        for (PathNode node = first; node != last; node = node.previous) {
            // first is the leg's start, so it is not listed, but the clusters its link passes
            // through are.
            if (node != first) {
                stops.put(stopJson(node.station.cluster));
            }
            for (Object passed : node.passThru) {
                stops.put(stopJson((StopCluster) passed));
            }
            // Each node's link covers the step to the next node. For example, links of 2, 3 and 4
            // minutes give 9.
            mins += node.link.mins;
        }
        JSONObject leg = new JSONObject();
        leg.put("start", stopJson(first.station.cluster));
        leg.put("end", stopJson(last.station.cluster));
        leg.put("service", service.json);
        leg.put("service_code", service.code);
        leg.put("mode", service.isWalkOperator() ? "WALK" : service.getMode());
        leg.put("intermediate_stops", stops);
        leg.put("duration_mins", mins);
        // Milliseconds: 9 minutes gives 540000.
        leg.put("duration", mins * 60000);
        legList.put(leg);
    }

    /**
     * Adds the walk between a point of interest and node's cluster: from the point to the cluster
     * when fromPoi is set, otherwise from the cluster to the point.
     */
    public static void appendWalkLeg(JSONArray legList, Poi poi, PathNode node, boolean fromPoi) throws JSONException {
        JSONObject poiStop = new JSONObject();
        poiStop.put("code", poi.getId());
        poiStop.put("name", poi.getName());
        poiStop.put("geo_lat", poi.getLat());
        poiStop.put("geo_long", poi.getLng());
        JSONObject clusterStop = stopJson(node.station.cluster);
        // The walking time counts as positive whatever its sign.
        int mins = Math.abs(poi.getWalkingMinutes());
        JSONObject leg = new JSONObject();
        leg.put("start", fromPoi ? poiStop : clusterStop);
        leg.put("end", fromPoi ? clusterStop : poiStop);
        leg.put("mode", "WALK");
        leg.put("duration_mins", mins);
        leg.put("duration", mins * 60000);
        legList.put(leg);
    }

    /**
     * Adds to stops the clusters the network's link from previousCode to currentCode runs through
     * without stopping; nothing when either code is missing or no such link passes any.
     */
    public static void addIntermediateStops(TransitNetwork network, JSONArray stops, String currentCode, String previousCode) throws JSONException {
        if (currentCode == null || previousCode == null) {
            return;
        }
        for (Link link : network.links) {
            // Null slots are allowed, and links that pass through no cluster cannot add stops.
            if (link == null || link.passesThru.length == 0) {
                continue;
            }
            // Only the first link from previousCode to currentCode is used, in that direction
            // only; the reverse link does not match.
            if (network.clusters[link.fromIndex].id.equals(previousCode) && network.clusters[link.toIndex].id.equals(currentCode)) {
                for (int index : link.passesThru) {
                    stops.put(stopJson(network.clusters[index]));
                }
                return;
            }
        }
    }

    /**
     * Groups the events of a departures answer ("fboard_events") by their
     * "service_direction_group", in the order the groups first appear. Within a group each service
     * gets one Departure, its first event; later events of the same service join that
     * Departure's list. The answer's "services" array, when present, describes the services, and
     * an event's "service_status" gives its service hours.
     */
    public static ArrayList parseDepartures(JSONObject response) {
        LinkedHashMap<String, RouteOption> groups = new LinkedHashMap<>();
        JSONArray events = response.optJSONArray("fboard_events");
        JSONArray services = response.optJSONArray("services");
        if (events != null) {
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.optJSONObject(i);
                // Events that are not objects, or have no direction group, are dropped.
                JSONObject group = event != null ? event.optJSONObject("service_direction_group") : null;
                if (group == null) {
                    continue;
                }
                // Keyed by the group's "code"; a missing code reads as "", so all such events
                // share one group.
                RouteOption option = groups.get(group.optString("code"));
                if (option == null) {
                    option = new RouteOption(group);
                    // Every group holds the same services array, which is null when the answer has
                    // none.
                    option.serviceList = services;
                    groups.put(group.optString("code"), option);
                }
                Departure departure = new Departure(event, event.optString("std"));
                JSONObject status = event.optJSONObject("service_status");
                if (status != null) {
                    departure.status = new ServiceStatus(status);
                }
                Departure first = null;
                // Matched by the "service" text of the Departures already kept. For example,
                // events s1, s2, s1 in one group give two items, and the first s1 holds the third
                // event in its departures.
                for (Object item : option.items) {
                    if (((Departure) item).json.optString("service").equals(event.optString("service"))) {
                        first = (Departure) item;
                        break;
                    }
                }
                if (first == null) {
                    option.items.add(departure);
                } else {
                    first.departures.add(departure);
                }
            }
        }
        // LinkedHashMap keeps the groups in first-seen order; an answer without events gives an
        // empty list.
        return new ArrayList(groups.values());
    }

    private static JSONObject stopJson(StopCluster cluster) throws JSONException {
        JSONObject stop = new JSONObject();
        stop.put("code", cluster.id);
        stop.put("name", cluster.name);
        stop.put("geo_lat", cluster.lat);
        stop.put("geo_long", cluster.lon);
        // "in_active" is written only for inactive clusters; active ones leave the key out.
        if (cluster.inactive) {
            stop.put("in_active", true);
        }
        return stop;
    }

    /**
     * Kind 27 needs nothing done with the outcome, so both results are ignored.
     */
    @Override
    public void onDataChanged() {
    }

    @Override
    public void onFailure(String message) {
    }
}
