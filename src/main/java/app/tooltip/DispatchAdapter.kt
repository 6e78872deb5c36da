/*
 * One class serves several unrelated callback roles, chosen by the integer type, and target is
 * cast to whatever that role expects. As an OkHttp Callback, it parses the nested
 * msptl_response/server_response JSON and reports success or failure to a RouteFetcher,
 * OnlineRouteRequester, PlaceSearchClient or StationStatusRequest. As a MediaViewListener, it only
 * forwards video completion to a NativeAdMapper. The crowd-data methods update the busy views of a
 * StationInfoFragment. Type 1 changes toString into a header-style dump of a string array.
 */
package app.tooltip

import app.R
import app.action.ActionRunnable
import app.ads.NativeAdMapper
import app.busstops.StationInfoFragment
import app.connection.ValueList
import app.busy.BusyCache
import app.advisories.StationStatusRequest
import app.journey.OnlineRouteRequester
import app.journey.RouteFetcher
import app.logging.Logger2
import app.search.PlaceSearchClient
import app.subscription.DispatchTask

import android.os.Handler
import android.os.Looper
import android.view.View

import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener
import com.google.android.gms.ads.mediation.MediationNativeAdCallback

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

// "type" selects which of the implemented roles this instance plays; "target" is the object it works on
class DispatchAdapter private constructor(@JvmField val type: Int, @JvmField var target: Any?) :
    MediaViewListener,
    Callback {

    /**
     * Leaves target null, so this only suits roles that never cast target.
     */
    constructor(mode: Int) : this(mode, null)

    /** Mode 2 is the document source of the PDF map viewer: the file it opens. */
    @JvmField
    var value: Any? = null

    /**
     * For type 1, target is read as alternating names and values. ["a","1","b","2"] prints "a: 1"
     * and "b: 2" on separate lines. An odd trailing element is dropped because size/2 rounds down.
     */
    override fun toString(): String = when (type) {
        1 -> buildString {
            val data = target as Array<String?>
            repeat(data.size / 2) { pair ->
                append(data.getOrNull(pair * 2)).append(": ").appendLine(data.getOrNull(pair * 2 + 1))
            }
        }
        else -> super.toString()
    }

    /**
     * The argument order is the reverse of the primary constructor: target first, then mode.
     */
    constructor(any: Any?, mode: Int) : this(mode, any)

    /**
     * Copies the list items into a String array under type 1, so toString prints them as
     * name/value pairs.
     */
    constructor(values: ValueList) : this(1, values.items.toArray(arrayOfNulls<String>(values.items.size)))

    /**
     * Mode chooses which client hears of the failure. Any mode other than 17, 18 or 21 assumes a
     * StationStatusRequest target.
     */
    override fun onFailure(call: Call, error: IOException) {
        // Only the exception's message is passed on, and that message may be null.
        when (type) {
            17 -> RouteFetcher.notifyFailed(target as RouteFetcher, error.message)
            18 -> OnlineRouteRequester.notifyFailed(target as OnlineRouteRequester, error.message)
            21 -> PlaceSearchClient.notifyFailed(target as PlaceSearchClient, error.message)
            else -> StationStatusRequest.notifyFailed(target as StationStatusRequest, error.message)
        }
    }

    /**
     * None of the MediaView callbacks here act, except onComplete.
     */
    override fun onFullscreenForeground(view: MediaView) {}

    override fun onFullscreenBackground(view: MediaView) {}

    override fun onEnterFullscreen(view: MediaView) {}

    /**
     * Each branch treats a non-2xx status or a null body as failure and passes on the HTTP reason
     * phrase. Otherwise it reads the whole body as a string, which consumes the body, and walks
     * the expected JSON keys.
     */
    override fun onResponse(call: Call, response: Response) {
        when (type) {
            17 -> {
                if (response.isSuccessful) {
                    val body = response.body
                    if (body != null) {
                        val json = body.string()
                        com.google.android.material.datepicker.e.m("response is ", json, "b")
                        try {
                            val root = JSONObject(json)
                            // If any expected key is missing or the list is empty, control falls
                            // through to the "no journeys found" failure below.
                            if (root.has("msptl_response")) {
                                val msptlResponse = root.getJSONObject("msptl_response")
                                if (msptlResponse.has("server_response")) {
                                    val serverResponse = msptlResponse.getJSONObject("server_response")
                                    if (serverResponse.has("journey_list")) {
                                        val journeys = serverResponse.getJSONArray("journey_list")
                                        if (journeys.length() > 0) {
                                            // Only the first journey is checked for error_code. If
                                            // it has one, the whole response is reported as failed
                                            // with its error_msg.
                                            if (journeys.getJSONObject(0).has("error_code")) {
                                                RouteFetcher.notifyFailed(
                                                    target as RouteFetcher,
                                                    journeys.getJSONObject(0).optString("error_msg")
                                                )

                                            } else {
                                                RouteFetcher.notifySuccess(target as RouteFetcher, journeys)
                                            }

                                            // Returning here keeps the generic "no journeys found"
                                            // failure from firing after a real result was
                                            // delivered.
                                            return
                                        }
                                    }
                                }
                            }

                            RouteFetcher.notifyFailed(target as RouteFetcher, "no journeys found")

                        } catch (e: JSONException) {
                            e.printStackTrace()
                            RouteFetcher.notifyFailed(target as RouteFetcher, e.message)
                        }

                        // Returns so that a parsed response, good or bad, never reaches the
                        // HTTP-failure path below.
                        return
                    }
                }

                Logger2.log("b", "onResponse id = " + call.request().tag() + ", not successful: " + response.code)
                RouteFetcher.notifyFailed(target as RouteFetcher, response.message)
            }

            // Same flow as type 17, but it reports to an OnlineRouteRequester and logs under tag
            // "c".
            18 -> {
                if (response.isSuccessful) {
                    val body = response.body
                    if (body != null) {
                        val json = body.string()
                        com.google.android.material.datepicker.e.m("response is ", json, "c")
                        try {
                            val root = JSONObject(json)
                            if (root.has("msptl_response")) {
                                val msptlResponse = root.getJSONObject("msptl_response")
                                if (msptlResponse.has("server_response")) {
                                    val serverResponse = msptlResponse.getJSONObject("server_response")
                                    if (serverResponse.has("journey_list")) {
                                        val journeys = serverResponse.getJSONArray("journey_list")
                                        if (journeys.length() > 0) {
                                            if (journeys.getJSONObject(0).has("error_code")) {
                                                OnlineRouteRequester.notifyFailed(
                                                    target as OnlineRouteRequester,
                                                    journeys.getJSONObject(0).optString("error_msg")
                                                )

                                            } else {
                                                OnlineRouteRequester.notifySuccess(target as OnlineRouteRequester, journeys)
                                            }

                                            return
                                        }
                                    }
                                }
                            }

                            OnlineRouteRequester.notifyFailed(target as OnlineRouteRequester, "no journeys found")

                        } catch (e: JSONException) {
                            e.printStackTrace()
                            OnlineRouteRequester.notifyFailed(target as OnlineRouteRequester, e.message)
                        }

                        return
                    }
                }

                Logger2.log("c", "onResponse id = " + call.request().tag() + ", not successful: " + response.code)
                OnlineRouteRequester.notifyFailed(target as OnlineRouteRequester, response.message)
            }

            // Type 21 expects search_results instead of journey_list, and it passes the array on
            // without checking whether it is empty.
            21 -> {
                if (response.isSuccessful) {
                    val body = response.body
                    if (body != null) {

                        val json = body.string()
                        com.google.android.material.datepicker.e.m("response is ", json, "b")
                        try {
                            val root = JSONObject(json)
                            if (root.has("msptl_response")) {
                                // optJSONObject is used instead of getJSONObject, and the catch
                                // below takes any Exception. If a null comes back and then has()
                                // is called on it, that also ends as a failure notification.
                                val msptlResponse = root.optJSONObject("msptl_response")
                                if (msptlResponse.has("server_response")) {
                                    val serverResponse = msptlResponse.optJSONObject("server_response")
                                    if (serverResponse.has("search_results")) {
                                        PlaceSearchClient.notifySuccess(
                                            target as PlaceSearchClient,
                                            serverResponse.optJSONArray("search_results")
                                        )
                                        return
                                    }
                                }
                            }

                            // Reached when msptl_response, server_response or search_results is
                            // absent.
                            PlaceSearchClient.notifyFailed(target as PlaceSearchClient, "")

                        } catch (exception: Exception) {
                            exception.printStackTrace()
                            PlaceSearchClient.notifyFailed(target as PlaceSearchClient, exception.message)
                        }

                        return
                    }
                }

                Logger2.log("b", "onResponse id = " + call.request().tag() + ", not successful: " + response.code)
                PlaceSearchClient.notifyFailed(target as PlaceSearchClient, response.message)
            }

            else -> {
                // target is cast to StationStatusRequest before the status is checked, so every
                // path below reports to the same client.
                val client = target as StationStatusRequest
                if (response.isSuccessful) {
                    val body = response.body
                    if (body != null) {
                        val json = body.string()
                        com.google.android.material.datepicker.e.m("response is ", json, "n")
                        try {
                            val root = JSONObject(json)
                            if (root.has("msptl_response")) {
                                val msptlResponse = root.optJSONObject("msptl_response")
                                // If msptl_response is missing or is not an object, control goes
                                // to the return after the try block, and the client is not
                                // notified.
                                if (msptlResponse != null && msptlResponse.has("server_response")) {
                                    val serverResponse = msptlResponse.optJSONObject("server_response")
                                    if (serverResponse != null) {
                                        client.javaClass
                                        // Success is posted to the main looper as DispatchTask
                                        // type 5. The other types notify their clients directly on
                                        // the thread that calls onResponse.
                                        Handler(Looper.getMainLooper()).post(DispatchTask(5, serverResponse, client))
                                    }

                                    // This also returns when server_response is present but not a
                                    // JSON object, and then no notification is sent.
                                    return
                                }
                            }

                        } catch (exception: Exception) {
                            exception.printStackTrace()
                            StationStatusRequest.notifyFailed(client, exception.message)
                        }

                        return
                    }
                }

                Logger2.log("n", "onResponse id = " + call.request().tag() + "  , not successful: " + response.code)
                StationStatusRequest.notifyFailed(client, response.message)
            }
        }
    }

    override fun onPause(view: MediaView) {}

    override fun onVolumeChange(view: MediaView, volume: Float) {}

    override fun onExitFullscreen(view: MediaView) {}

    override fun onPlay(view: MediaView) {}

    /**
     * target must be a NativeAdMapper. The video-complete event is forwarded only when its
     * mediation callback has been set.
     */
    override fun onComplete(view: MediaView) {
        val adCallback: MediationNativeAdCallback? = (target as NativeAdMapper).adCallback
        if (adCallback != null) {
            adCallback.onVideoComplete()
        }
    }

    /**
     * target must be a StationInfoFragment. On failure, the busy text is cleared and both the
     * status layout and the start icon are hidden.
     */
    fun onCrowdDataFailed(exc: Exception) {
        Logger2.log("K", "reloadBusyData onCrowdDataFailed [" + exc.message + "]")
        val stationInfoFragment = target as StationInfoFragment
        stationInfoFragment.busyLabel.text = ""
        stationInfoFragment.busyStatusLayout.visibility = View.GONE
        stationInfoFragment.busyIconStart.visibility = View.GONE
    }

    /**
     * The age of the last cached update for the stop, in seconds, picks one of three displays.
     * Three seconds shows busy level 0 with the crowd-detection-off text. 120 seconds shows the
     * cached count. No entry, or 300 seconds and over, shows refreshCount with true.
     */
    fun onCrowdDataReceived(refreshCount: Int) {
        Logger2.log("K", "reloadBusyData onCrowdDataReceived $refreshCount")
        val stationInfoFragment = target as StationInfoFragment
        stationInfoFragment.busyStatusLayout.visibility = View.VISIBLE
        stationInfoFragment.busyLabel.visibility = View.VISIBLE

        val stationInfoViewModel =
            stationInfoFragment.stationInfoViewModel

        stationInfoViewModel.refreshCount = refreshCount
        // Requires the view model's stopRequest to be set, otherwise !! throws.
        val stopId = stationInfoViewModel.stopRequest!!.id
        val cacheData = BusyCache.lastUpdateTimes[stopId] as Long?
        val age = if (cacheData != null) {
            (System.currentTimeMillis() - cacheData) / 1000
        } else {
            // With no recorded update, age is treated as very old, so the fresh refreshCount
            // branch runs.
            Integer.MAX_VALUE.toLong()
        }

        if (age <= 5) {
            StationInfoFragment.updateBusyData(stationInfoFragment, 0, false)
            stationInfoFragment.busyLabel.visibility = View.VISIBLE
            val handler = Handler(Looper.getMainLooper())
            stationInfoFragment.busyIconEnd.setImageResource(R.drawable.busy_0)
            stationInfoFragment.busyLabel.setText(R.string.crowd_detection_off)
            // Once the 2.5 second delay has passed, ActionRunnable runs with this adapter and code
            // 12.
            handler.postDelayed(ActionRunnable(this, 12), 2500L)
        } else if (age < 300) {
            val currentStopId = stationInfoFragment.stationInfoViewModel.stopRequest!!.id
            // If no count is cached for the stop, 0 is used.
            val persistenceData = BusyCache.lastCounts[currentStopId] as Int?
            StationInfoFragment.updateBusyData(stationInfoFragment, persistenceData ?: 0, false)
        } else {
            StationInfoFragment.updateBusyData(stationInfoFragment, refreshCount, true)
        }
    }

    /**
     * Holds two process-wide adapter slots that this class itself never reads or writes.
     */
    companion object {
        @JvmField
        var shared: DispatchAdapter? = null

        @JvmField
        var instance: DispatchAdapter? = null
    }
}
