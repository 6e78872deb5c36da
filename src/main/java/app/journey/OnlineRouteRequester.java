/*
 * Builds and sends an online journey-planner request between two points of a transit network, then
 * turns the reply into results on a route view model. requestSingleModeRoute resolves both
 * coordinates, fills a URL template, saves the route and both points on fields, and enqueues the
 * call. The response adapter is built with this requester, so the static notifySuccess and
 * notifyFailed can later read those fields and the callbacks. Outcomes go to the view model
 * through postValue, which may be called off the main thread.
 */
package app.journey;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.action.Leg;
import app.action.StopCluster;
import app.action.TransitNetwork;
import app.map2.EnvironmentHolder;
import app.consent2.OnlineRouteCallback;
import app.consent2.RouteViewModel;
import app.logging.Logger2;
import app.directions.ClusterPair;
import app.directions.Place;
import app.directions.Poi;
import app.network.HttpClientHolder;
import app.journey2.AppLogger;
import app.tooltip.DispatchAdapter;
import app.util.DisplayUtils;

public final class OnlineRouteRequester {
    public static final int DEFAULT_STATE = 0;
    /**
     * Assigned in requestSingleModeRoute before the call is enqueued; notifySuccess reads route,
     * startPoint and endPoint to build each result.
     */
    public TransitNetwork route;
    public ClusterPair startPoint, endPoint;
    /**
     * The timed URL template is used only when date, time and routeType are all non-null and
     * non-empty. Otherwise the untimed template is used.
     */
    public String dateParam, timeParam;
    public String routeType;
    /**
     * When null, both notify methods only log, and the outcome is dropped.
     */
    public OnlineRouteCallback callbacks;
    /**
     * Receives the HTTP reply and is constructed with this requester.
     */
    public final DispatchAdapter responseCallback = new DispatchAdapter(this, 18);

    /**
     * Clears the pending results to an empty list and the poi detail to null, then runs the
     * failure listener.
     */
    public static void notifyFailed(OnlineRouteRequester handler, String message) {
        String blank = "c";
        Logger2.debug(blank, "notifyFailed [" + message + "]");
        if (handler.callbacks != null) {
            Logger2.debug("f", "online routing failed with message [" + message + "]");
            OnlineFailureTask rfh = handler.callbacks.failureListener;
            RouteViewModel vm = handler.callbacks.viewModel;
            vm.getPendingItems().postValue(new ArrayList<>());
            vm.getPoiDetail().postValue(null);

            rfh.runOnlineFailure();
        }
    }

    /**
     * Each array element becomes one result built from the saved route and endpoints, and an empty
     * array posts an empty list. An element that is not an object makes getJSONObject throw, and
     * that JSONException leaves the method before anything is posted.
     */
    public static void notifySuccess(OnlineRouteRequester handler, JSONArray json) throws JSONException {
        String blank = "c";
        Logger2.debug(blank, "notifySuccess [" + json.toString() + "]");
        if (handler.callbacks != null) {
            ArrayList results = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) {
                JSONObject resultJson = json.getJSONObject(i);
                results.add(AppLogger.buildOnlineResult(handler.route, handler.startPoint, handler.endPoint, resultJson.toString()));
            }
            OnlineRouteCallback callback = handler.callbacks;
            Logger2.debug("f", "online routing success with [" + results.size() + "] results");
            callback.viewModel.getPendingItems().postValue(results);
        }
    }

    public final void requestSingleModeRoute(
            final FragmentActivity activity,
            TransitNetwork route,
            ClusterPair startPoint,
            ClusterPair endPoint
    ) {
        // Cluster coordinates are the default. A poi overrides them, and a place overrides both
        // because it is checked last.
        StopCluster fromCluster = route.findCluster(startPoint.getId()),
                toCluster = route.findCluster(endPoint.getId());
        String fromLatitude = String.valueOf(fromCluster.lat);
        String fromLongitude = String.valueOf(fromCluster.lon);
        String toLatitude = String.valueOf(toCluster.lat);
        String toLongitude = String.valueOf(toCluster.lon);
        Poi from = startPoint.getPoi();
        if (from != null) {
            fromLatitude = from.getLat();
            fromLongitude = from.getLng();
        }
        Place fromPlace = startPoint.getPlace();
        if (fromPlace != null) {
            fromLatitude = String.valueOf(fromPlace.getLat());
            fromLongitude = String.valueOf(fromPlace.getLng());
        }
        Poi to = endPoint.getPoi();
        if (to != null) {
            toLatitude = to.getLat();
            toLongitude = to.getLng();
        }
        Place toPlace = endPoint.getPlace();
        if (toPlace != null) {
            toLatitude = String.valueOf(toPlace.getLat());
            toLongitude = String.valueOf(toPlace.getLng());
        }
        Leg firstLeg = route.legData;
        // The mode comes from the first leg's "mode_param" and is "SUBWAY" when that is absent.
        String mode = firstLeg.json.optString("mode_param", "SUBWAY");
        String type = routeType;
        String time = timeParam;
        String date = dateParam;
        OkHttpClient httpClient = HttpClientHolder.client;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.route = route;
        // Each point is sent as "lat,lng", so "40.75" and "-73.99" become "40.75,-73.99".
        String fromLatLng = fromLatitude + "," + fromLongitude;
        String toLatLng = toLatitude + "," + toLongitude;
        String onlineUrlJp;
        // Example: type "depart" and time "0830" with an empty date still take the untimed branch.
        if (type != null && time != null && date != null && type.length() != 0 && time.length() != 0 && date.length() != 0) {
            String timezone = firstLeg.getTimezone();
            String urlTemplate = EnvironmentHolder.INSTANCE.getTimedRouteUrl(activity);
            // String.replace swaps every occurrence of a placeholder, and a placeholder missing
            // from the template simply leaves it unchanged.
            onlineUrlJp = urlTemplate.replace("{fromLatLng}", fromLatLng).replace("{toLatLng}", toLatLng)
                    .replace("{type}", type).replace("{time}", time).replace("{date}", date)
                    .replace("{tz}", timezone)
                    .replace("{mode}", mode);
        } else {
            String timezone = firstLeg.getTimezone();
            String urlTemplate = EnvironmentHolder.INSTANCE.getRouteUrl(activity);
            onlineUrlJp = urlTemplate.replace("{fromLatLng}", fromLatLng).replace("{toLatLng}", toLatLng)
                    .replace("{mode}", mode).replace("{tz}", timezone);
        }
        String finalJpUrl = onlineUrlJp;
        // A point given as a poi adds no cluster id. Otherwise its cluster id goes out as ocid for
        // the start or dcid for the end.
        if (startPoint.getPoi() == null) {
            String org = "c";
            Logger2.debug(org, "append start cluster id");
            finalJpUrl = finalJpUrl + "&ocid=" + startPoint.getId();
        }
        if (endPoint.getPoi() == null) {
            String org = "c";
            Logger2.debug(org, "append end cluster id");
            finalJpUrl = finalJpUrl + "&dcid=" + endPoint.getId();
        }
        Logger2.debug("c", "Single mode JP url = " + finalJpUrl);
        Request.Builder builder0 = new Request.Builder();
        builder0.url(finalJpUrl);
        String userAgent = DisplayUtils.getUserAgent(activity);
        builder0.header("User-Agent", userAgent);
        builder0.tag("online_single_mode");
        Request rq = builder0.build();
        Call call = httpClient.newCall(rq);
        // Sends the request asynchronously through the Firebase Performance wrapper, which records
        // network metrics and passes the reply to responseCallback.
        FirebasePerfOkHttpClient.enqueue(call, responseCallback);
    }
}
