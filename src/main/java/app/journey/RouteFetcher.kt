/*
 * Builds an online point-to-point route URL from two endpoints, sends it with OkHttp through
 * Firebase Performance, and turns the reply into journeys or a failure for the route view model.
 * requestRoute stores start, end and repository on the instance before it enqueues the call.
 * notifySuccess reads them back with !!, so it must run only after requestRoute, and a later
 * requestRoute overwrites them. Callers set routeCallback, travelType, departureTime and
 * departureDate beforehand; these decide where results go and which URL template is used.
 */
package app.journey

import androidx.fragment.app.FragmentActivity
import app.action.TransitNetwork
import app.consent2.OnlineRouteCallback
import app.consent2.RouteViewModel
import app.directions.ClusterPair
import app.directions.Journey
import app.map2.EnvironmentHolder
import app.logging.Logger2
import app.network.HttpClientHolder
import app.journey2.AppLogger
import app.tooltip.DispatchAdapter
import app.util.DisplayUtils
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

class RouteFetcher {
    companion object {
        const val DEFAULT_MODE = 0

        @JvmStatic
        fun notifyFailed(routeFetcher: RouteFetcher, message: String?) {
            Logger2.log("b", "notifyFailed [$message]")
            val onlineRouteCallback = routeFetcher.routeCallback
            // Without a routeCallback the failure is only logged. Otherwise pendingItems is set to
            // an empty list and poiDetail to null, clearing earlier results, before the failure
            // task runs.
            if (onlineRouteCallback != null) {
                com.google.android.material.datepicker.e.n("online routing failed with message [", message, "]", "f")
                val failureListener: OnlineFailureTask = onlineRouteCallback.failureListener
                val routeViewModel: RouteViewModel = onlineRouteCallback.viewModel
                routeViewModel.pendingItems.postValue(ArrayList<Any?>())
                routeViewModel.poiDetail.postValue(null)
                failureListener.runOnlineFailure()
            }
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun notifySuccess(fetcher: RouteFetcher, jsonArray: JSONArray) {
            Logger2.log("b", "notifySuccess [" + jsonArray.toString() + "]")
            if (fetcher.routeCallback != null) {
                val journeyList = ArrayList<Journey>()
                // Each element must be a JSON object. Otherwise getJSONObject throws
                // JSONException, which propagates and leaves pendingItems unchanged. For a
                // three-object array, three journeys are built and the log reads [3] results. An
                // empty array posts an empty list.
                for (i in 0 until jsonArray.length()) {
                    val jsonObject: JSONObject = jsonArray.getJSONObject(i)
                    journeyList.add(
                        AppLogger.buildOnlineResult(
                            fetcher.routeRepository!!, fetcher.startPoint!!,
                            fetcher.endPoint!!, jsonObject.toString()
                        )
                    )
                }
                val onlineRouteCallback = fetcher.routeCallback
                if (onlineRouteCallback != null) {
                    Logger2.log("f", "online routing success with [" + journeyList.size + "] results")
                    onlineRouteCallback.viewModel.pendingItems.postValue(journeyList)
                }
            }
        }
    }

    /**
     * One listener per fetcher is passed to every call that requestRoute enqueues.
     */
    val responseListener: DispatchAdapter =
        DispatchAdapter(this, 17)

    @JvmField
    var routeCallback: OnlineRouteCallback? = null
    @JvmField
    var departureDate: String? = null
    @JvmField
    var departureTime: String? = null
    @JvmField
    var travelType: String? = null
    var endPoint: ClusterPair? = null
    var startPoint: ClusterPair? = null
    var routeRepository: TransitNetwork? = null
    fun requestRoute(
        context: FragmentActivity,
        repo: TransitNetwork,
        start: ClusterPair,
        end: ClusterPair
    ) {
        // Coordinates and names start from each endpoint's cluster. They are replaced by the
        // endpoint's poi when present and then by its place, so a place wins over a poi when both
        // are set.
        val sc1 = repo.findCluster(start.id)
        val sc2 = repo.findCluster(end.id)
        var lat1 = sc1.lat.toString()
        var lon1 = sc1.lon.toString()
        var lat2 = sc2.lat.toString()
        var lon2 = sc2.lon.toString()
        var name1 = sc1.name
        var name2 = sc2.name
        val m = start.poi
        if (m != null) {
            lat1 = m.lat
            lon1 = m.lng
            name1 = m.name
        }
        val m2 = end.poi
        if (m2 != null) {
            lat2 = m2.lat
            lon2 = m2.lng
            name2 = m2.name
        }
        val plc1 = start.place
        if (plc1 != null) {
            lat1 = plc1.lat.toString()
            lon1 = plc1.lng.toString()
            name1 = plc1.displayName
        }
        val plc2 = end.place
        if (plc2 != null) {
            lat2 = plc2.lat.toString()
            lon2 = plc2.lng.toString()
            name2 = plc2.displayName
        }


        val l = repo.legData
        // Falls back to SUBWAY when the network's leg data has no mode_param.
        val modeQat = l.json.optString("mode_param", "SUBWAY")
        var request: String
        val tr = this.travelType
        val t = this.departureTime
        val d = this.departureDate
        val okHttpClient = HttpClientHolder.client
        // These are stored before the call is enqueued, so the response handling can read this
        // request's endpoints and repository.
        this.startPoint = start
        this.endPoint = end
        this.routeRepository = repo
        val from = androidx.compose.foundation.layout.a_2.q(lat1, ",", lon1)
        val to = androidx.compose.foundation.layout.a_2.q(lat2, ",", lon2)
        // The timed template is used only when travel type, time and date are all non-null and
        // non-empty. Otherwise the now template is used, which has no type, time or date. Both
        // branches throw NullPointerException on a null endpoint name.
        if (tr != null && t != null && d != null && tr.isNotEmpty() && t.isNotEmpty() && d.isNotEmpty()) {
            val tz = l.timezone
            val env =
                EnvironmentHolder.baseUrl(context, context.getString(R.string.api_env))
            request = (env + context.getString(R.string.route_polyline_url))
                .replace("{fromLatLng}", from)
                .replace("{toLatLng}", to)
                .replace("{fromName}", name1!!)
                .replace("{toName}", name2!!)
                .replace("{type}", tr)
                .replace("{time}", t)
                .replace("{date}", d)
                .replace("{tz}", tz)
                .replace("{mode}", modeQat)
        } else {
            val tz = l.timezone
            val env =
                EnvironmentHolder.baseUrl(context, context.getString(R.string.api_env))
            request = (env + context.getString(R.string.route_polyline_now_url))
                .replace("{fromLatLng}", from)
                .replace("{toLatLng}", to)
                .replace("{fromName}", name1!!)
                .replace("{toName}", name2!!)
                .replace("{mode}", modeQat)
                .replace("{tz}", tz)
        }

        // The cluster id is sent as ocid or dcid only when that endpoint has neither a poi nor a
        // place, meaning its coordinates came from the cluster.
        if (start.poi == null && start.place == null) {
            Logger2.log("b", "append start cluster id")
            request = androidx.compose.foundation.layout.a_2.p(request, "&ocid=" + start.id)
        }

        if (end.poi == null && end.place == null) {
            Logger2.log("b", "append end cluster id")
            request = androidx.compose.foundation.layout.a_2.p(request, "&dcid=" + end.id)
        }

        Logger2.log("b", "P2P JP url = $request")
        val builder = Request.Builder()
        builder.url(request)
        builder.header(
            "User-Agent",
            DisplayUtils.userAgent(context)
        )
        builder.tag("online_single_mode")
        FirebasePerfOkHttpClient.enqueue(okHttpClient.newCall(builder.build()), this.responseListener)
    }
}
