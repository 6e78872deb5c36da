/*
 * Builds city-specific URLs for nearby bus stops and for one stop's departures, then sends each as
 * an asynchronous OkHttp call through the Firebase Performance wrapper. Each call reports to one
 * of two SearchCallback instances, told apart by the number 0 or 1. notifySuccess and notifyFailed
 * route the outcome through the shared target, whose tertiary value picks stops or routes. Its
 * primary must be a MapViewModel and its secondary a StopMapFragment, and a result that arrives
 * while target is null is dropped.
 */
package search.network

import android.content.Context
import app.busstops.StopMapFragment
import app.consent2.MapViewModel
import app.map2.EnvironmentHolder
import app.service.DataHolder
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import app.network.HttpClientHolder
import logging.Logger2
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import app.util.DisplayUtils

class BusFetcher {
    /**
     * This is read when results come back, not when requests are sent, so it must be set before a
     * response arrives. Both notify methods cast its members directly, so a wrong type raises
     * ClassCastException.
     */
    @JvmField
    var target: DataHolder? = null

    @JvmField
    val stopsCallback: SearchCallback = SearchCallback(this, 0)

    @JvmField
    val departuresCallback: SearchCallback = SearchCallback(this, 1)

    fun fetchStops(context: Context, lat: String, lng: String, tag: String) {
        // For a tag of home the request is tagged bus_requests_home, while every departure request
        // shares the plain bus_requests tag.
        val requsest: String = "bus_requests_$tag"
        val urlTemplate: String =
            EnvironmentHolder.buildCityUrl(context, context.getString(2131821156)) + context.getString(
                2131821093
            )
        // The coordinates are placed into the template exactly as passed, so a lat of 51.5
        // replaces {lat} with 51.5.
        val url: String =
            urlTemplate.replace("{lat}", lat).replace("{long}", lng)
        Logger2.log("e", "busstops $url")

        val httpClient: OkHttpClient = HttpClientHolder.client
        val builder: Request.Builder = Request.Builder()
        builder.url(url)
        builder.tag(requsest)
        builder.header("User-Agent", DisplayUtils.userAgent(context))

        // enqueue returns at once, and the response is delivered later to the callback on an
        // OkHttp worker thread rather than the caller's thread.
        FirebasePerfOkHttpClient.enqueue(
            httpClient.newCall(builder.build()),
            stopsCallback
        )
    }

    /**
     * fetchStops under the name the map view model calls; the tag marks the request.
     */
    fun loadStops(context: Context, lat: String?, lng: String?, tag: String?) =
        fetchStops(context, lat.toString(), lng.toString(), tag.toString())

    /**
     * fetchDepartures under the name the map view model calls.
     */
    fun loadStop(context: Context, stopId: String?) = fetchDepartures(context, stopId.toString())

    fun fetchDepartures(context: Context, atco: String) {
        val urlTemplate: String =
            EnvironmentHolder.buildCityUrl(context, context.getString(2131821157)) + context.getString(
                2131821088
            )
        val url: String =
            urlTemplate.replace("{atco}", atco)
        Logger2.log("e", "busdepartures $url")

        val httpClient: OkHttpClient = HttpClientHolder.client
        val builder: Request.Builder = Request.Builder()
        builder.url(url)
        builder.tag("bus_requests")
        builder.header("User-Agent", DisplayUtils.userAgent(context))

        FirebasePerfOkHttpClient.enqueue(
            httpClient.newCall(builder.build()),
            departuresCallback
        )
    }

    companion object {

        const val DEFAULT_TYPE = 0

        @JvmStatic
        fun notifyFailed(fetcher: BusFetcher, reason: String?) {
            Logger2.log("e", "notifyFailed [$reason]")
            val target: DataHolder? = fetcher.target
            if (target != null) {
                Logger2.log("k", "departures Request Failed with message [$reason]")
                val owner = target.secondary as StopMapFragment
                // This uses the same identity test as notifySuccess. A stops failure passes the
                // reason on, while any other board type shows the generic no-data error and drops
                // the reason.
                if (target.tertiary === BoardType.STOPS) {
                    owner.onStopRequestFailed(reason)
                } else {
                    owner.showNoDataError()
                }
            }
        }

        @JvmStatic
        fun notifySuccess(fetcher: BusFetcher, stops: JSONArray?) {
            // A null target ends the method before anything is logged. postValue below can be
            // called from any thread, which fits a network callback.
            val target: DataHolder = fetcher.target ?: return
            Logger2.log("e", "notifySuccess [$stops]")
            Logger2.log("k", "busRequestSuccess departures routing success")
            // This is an identity check, so only the BoardType.STOPS instance selects stops data.
            // Every other value feeds routes data.
            if (target.tertiary === BoardType.STOPS) {
                (target.primary as MapViewModel).getStopsData().postValue(stops)
            } else {
                (target.primary as MapViewModel).getRoutesData().postValue(stops)
            }
        }
    }
}
