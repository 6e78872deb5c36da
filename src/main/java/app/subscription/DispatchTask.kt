/*
 * Packs a case number and two untyped payloads into one Runnable so that many unrelated callbacks
 * can share a single class. run() switches on the case number and casts item and event to whatever
 * that case expects. A few cases carry their own logic: the reregister interval, map selection
 * from a shortcut, home and work shortcuts, the refresh button label, station status replies, stop
 * updates and experiment activation. The rest forward both payloads to a static method on another
 * class. Nothing persists between runs, and a payload of the wrong type surfaces as a
 * ClassCastException only when run() executes, not at construction.
 */
package app.subscription

import app.billing.DefaultSku
import app.advisories.StationStatusRequest
import app.advisories.ChartLayout
import app.config.RemoteConfig
import app.experiments.AbtIntegration
import app.support.AdInspectorCallback
import app.action.StopCluster
import app.action.TransitNetwork
import app.busstops.BusStopsAdapter
import app.busstops.IndexForwarder
import app.consent2.DeparturesViewModel
import app.consent2.MapViewModel
import app.consent2.RouteViewModel
import app.directions.ClusterPair
import app.directions.Place
import app.directions.Poi
import app.shortcuts.ClusterShortcut
import app.shortcuts.MapItem
import app.shortcuts.MapItemContract
import app.shortcuts.RouteFailureHandler
import app.shortcuts.SearchType
import app.shortcuts.ShortcutsFragment
import app.subscription2.Logger2
import app.util.DisplayUtils
import app.abtesting.ExperimentInfo

import android.app.ApplicationExitInfo
import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.e
import com.google.firebase.abt.AbtException
import com.inmobi.ads.InMobiAudio
import com.inmobi.ads.InMobiBanner
import com.inmobi.media.Ba
import com.inmobi.media.C0
import com.inmobi.media.H5_2
import com.inmobi.media.K8
import com.inmobi.media.L4_2
import com.inmobi.media.M0_2
import com.inmobi.media.M5
import com.inmobi.media.N1_2
import com.inmobi.media.N5
import com.inmobi.media.P1_2
import com.inmobi.media.P6_2
import com.inmobi.media.R5_2
import com.inmobi.media.Sa
import com.inmobi.media.T0_2
import com.inmobi.media.T1_2
import com.inmobi.media.Tc
import com.inmobi.media.V9
import com.inmobi.media.Va
import com.inmobi.media.W9
import com.inmobi.media.Y7_2
import com.inmobi.media.Yb
import com.inmobi.media.b8_2
import com.inmobi.media.d1_2
import com.inmobi.media.f2_2
import com.inmobi.media.j8_2
import com.inmobi.media.k7_2
import com.inmobi.media.k_2
import com.inmobi.media.m6_2
import com.inmobi.media.o1_2
import com.inmobi.media.pc

import java.util.Date
import java.util.LinkedHashMap

import org.json.JSONException
import org.json.JSONObject

/**
 * type picks the branch in run(), and item and event are only ever read through casts, so whoever
 * builds an instance must pair each case number with the payload types that branch expects.
 */
class DispatchTask(val type: Int, val item: Any?, val event: Any?) :
    Runnable {

    /**
     * The parameter order differs from the primary constructor: the Context given first ends up as
     * event and the int becomes type, which fits branches such as UPDATE_STOP that read event as a
     * Context.
     */
    constructor(context: Context?, item: Any?, type: Int) : this(type, item, context)

    override fun run() {
        // Any type not matched below falls to the else branch, which casts item to pc and passes
        // event uncast.
        when (type) {
            USER_CHECK_NOTIFY -> (item as NotificationChannelManager).also {
                val interval = RemoteConfig.getInstance().getLong("push_server_reregister_interval")
                // Integer division by 3600 truncates to whole hours as the log calls them: 7200
                // gives 2, 5399 gives 1, and anything under 3600 gives 0.
                val hrs = (interval / 3600L).toInt()
                Logger2.log(
                    NotificationChannelManager.TAG,
                    "updateIntervalCheckTime [$interval] hrs[$hrs]"
                )
                // fails fast when the service is missing
                it.service::class.java
                // Mode 0 is Context.MODE_PRIVATE, and apply() writes to disk asynchronously while
                // updating the in-memory preferences at once.
                val pres = (event as Context).getSharedPreferences("longbow", 0)
                val edit = pres.edit()
                edit.putInt("hrs", hrs)
                edit.apply()
            }
            GET_NEAR_FROM_MAP_ITEM -> (item as ShortcutsFragment).let { fragment ->
                val builder = fragment.mapViewModel.copyState()
                // event is either a MapItem for a single selection or a ClusterShortcut for a
                // from/to pair; the else branch casts, so any other MapItemContract fails there.
                var sp = event as MapItemContract?
                if (sp is MapItem) {
                    // Cluster items are resolved by id through DisplayUtils, while POI and PLACE
                    // items need loaded cluster data; without that data, selected keeps the value
                    // copied from the old state.
                    if (sp.type == RouteFailureHandler.CLUSTER) {
                        builder.selected = DisplayUtils.clusterPairFor(fragment.mapViewModel, sp.id, false)
                    } else if (fragment.mapViewModel.clusterData.value != null) {
                        if (sp.type == RouteFailureHandler.POI) {
                            builder.selected = ClusterPair(
                                fragment.mapViewModel.clusterData.value as TransitNetwork,
                                Poi(sp.properties)
                            )
                        } else if (sp.type == RouteFailureHandler.PLACE) {
                            if (fragment.mapViewModel?.clusterData?.value != null) {
                                builder.selected = ClusterPair(
                                    fragment.mapViewModel.clusterData.value as TransitNetwork,
                                    Place(sp.properties)
                                )
                            }
                        }
                    }
                    // A single selection clears any route endpoints.
                    builder.from = null
                    builder.to = null
                } else {
                    sp = event as ClusterShortcut
                    // Stations are looked up by id first, and a saved place is used only when that
                    // lookup yields null.
                    builder.from = DisplayUtils.clusterPairFor(fragment.mapViewModel, sp.stationFromId, true)
                    builder.to = DisplayUtils.clusterPairFor(fragment.mapViewModel, sp.stationToId, true)
                    try {
                        // Fallback: parse the stored place JSON and anchor it to the nearest
                        // cluster, carrying the place itself in the pair.
                        if (sp.fromPlace.isNotEmpty() && builder.from == null && fragment.mapViewModel.clusterData.value != null) {
                            val p = Place(JSONObject(sp.fromPlace))
                            val network =
                                (fragment.mapViewModel.clusterData.value as TransitNetwork)
                            val near = network.findNearestClusterWithin(p.lat, p.lng, false)
                            builder.from = ClusterPair(near.id, null, p)
                        }
                        if (sp.toPlace.isNotEmpty() && builder.to == null && fragment.mapViewModel.clusterData.value != null) {
                            val p = Place(JSONObject(sp.toPlace))
                            val network =
                                (fragment.mapViewModel.clusterData.value as TransitNetwork)
                            val near = network.findNearestClusterWithin(p.lat, p.lng, false)
                            builder.to = ClusterPair(near.id, null, p)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                // Publishing the state, resetting the search type and closing the shortcuts happen
                // in this order on every path through this branch.
                fragment.mapViewModel.state.value = builder
                fragment.shortcutViewModel.searchType().value = SearchType.NONE
                fragment.closeShortcuts()
            }
            SET_SEARCH_TYPE -> {
                val fragment = item as ShortcutsFragment
                // Does nothing when the fragment has no context or is detached, since the home and
                // work lookups need a context.
                if (fragment.context != null && !fragment.isDetached) {
                    // Only HOME and WORK open a station; any other SearchType is ignored.
                    if (event as SearchType == SearchType.HOME) {
                        val sp = fragment.shortcutViewModel.homeItem(fragment.context).value as MapItemContract?
                        fragment.openStation(sp)
                    } else if (event == SearchType.WORK) {
                        val sp = fragment.shortcutViewModel.workItem(fragment.context).value as MapItemContract?
                        fragment.openStation(sp)
                    }
                }
            }
            UPDATE_REFRESH_BUTTON -> {
                val now = System.currentTimeMillis()
                val adapter = item as BusStopsAdapter
                // Minutes since the last refresh, truncated: 119999 ms gives 1. The value is read
                // with !!, so a null last-refresh time throws before the -1 check below is
                // reached.
                val diff =
                    (now - adapter.sharedViewModel.getLastRefreshTime().value!!) / 60000
                // -1 marks no refresh yet. That case and the under-a-minute case re-enable the
                // button, while the minute-count cases leave isEnabled as it was.
                if (adapter.sharedViewModel.getLastRefreshTime().value == -1L) {
                    (event as MaterialButton).text =
                        adapter.activity!!.getString(2131821313)
                    (event as MaterialButton).isEnabled = true
                } else if (diff > 0) {
                    // Exactly one minute uses a different string from two or more; both are
                    // formatted with diff.
                    if (diff == 1L) {
                        (event as MaterialButton).text =
                            adapter.activity!!.getString(2131821083, diff)
                    } else {
                        (event as MaterialButton).text =
                            adapter.activity!!.getString(2131821358, diff)
                    }
                } else {
                    (event as MaterialButton).text =
                        adapter.activity!!.getString(2131820731)
                    (event as MaterialButton).isEnabled = true
                }
            }
            RESTPOINT_FAIL -> {
                // item is the failure message, and the view is told only while the request still
                // holds components.
                Logger2.log("n", "notifyFailed [" + item as String + "]")
                (event as StationStatusRequest).components?.let {
                    e.n("station status Request Failed with message [", item, "]", "l")
                    (it.indexForwarder as IndexForwarder).target.showRequestFailed()
                }
            }
            RESTPOINT_SUCCESS -> {
                Logger2.log("n", "notifySuccess [${item as JSONObject}]")
                (event as StationStatusRequest).components?.let {
                    Logger2.log("l", "station status request success")
                    val departures = it.departures as DeparturesViewModel
                    departures.loadingLive.postValue(System.currentTimeMillis())
                    // alertsLive is created lazily before its first post.
                    if (departures.alertsLive == null) {
                        departures.alertsLive = MutableLiveData<Any?>()
                    }
                    departures.alertsLive!!.postValue(item!!)
                    val clusters = departures.departureList
                    // Clearing before addAll makes the list reflect this response alone instead of
                    // accumulating across replies.
                    clusters.clear()
                    clusters.addAll(DeparturesViewModel.parseClusterStatus(item!!))
                    // The raw response is also cached under the stop id, so stopRequest must
                    // already be set.
                    ChartLayout.getInstance().put(departures.stopRequest!!.id, item!!)
                }
            }
            UPDATE_STOP -> {
                val data = (item as MapViewModel).getStops(event as Context)
                // fails fast when no instance is available
                AdInspectorCallback.getInstance()!!::class.java
                data.postValue(AdInspectorCallback.getStatus(event as Context))
            }
            // Posts only the cluster id, not the cluster itself.
            SELECT_STOP -> (item as MapViewModel).getPositions().postValue((event as StopCluster).id)
            // Most cases from here on forward item and event unchanged to a static helper, and the
            // casts fix the argument types.
            UPDATER_LISTENER -> InMobiBanner.a(item as InMobiBanner, event as () -> Any?)
            FIAM_ACTIVATE -> (event as DefaultSku).let {
                item as AbtIntegration
                try {
                    com.bumptech.glide.c.X("Updating active experiment: $it")
                    val abt = item.abTesting
                    // Builds the experiment record from the SKU's fields, wrapping the start time
                    // in a Date.
                    val metadata = ExperimentInfo(
                        it.getExperimentId(),
                        it.getVariantId(),
                        it.getTriggerEvent(),
                        Date(it.getStartTimeMillis()),
                        it.getTriggerTimeoutMillis(),
                        it.getTimeToLiveMillis()
                    )
                    abt.prepare()
                    ExperimentInfo.validate(metadata.toMap())
                    val events = ArrayList<ExperimentInfo>()
                    // Validation sees the map with triggerEvent present, but the copy passed to
                    // activate() drops it, so the activated record carries no trigger event.
                    val attributeCopy = metadata.toMap()
                    attributeCopy.remove("triggerEvent")
                    events.add(ExperimentInfo.fromMap(attributeCopy))
                    abt.activate(events)
                } catch (e: AbtException) {
                    // Only AbtException is caught here; it is logged under the FIAM.Headless tag
                    // and not retried.
                    val msg =
                        "Unable to set experiment as active with ABT, missing analytics?\n" + e.message
                    Log.e("FIAM.Headless", msg)
                }
            }
            REWARDED_COMPLETED -> Ba.a(item as Ba, event as String)
            BANNER_ADDED -> C0.a(event as Context, item as C0)
            FAILURE_CALLBACK -> C0.a(item as C0, event as JSONObject)
            TIMER_RUNNABLE -> C0.a(item as C0, event as Yb)
            THROTTLE_RUNNABLE -> H5_2.a(item as H5_2, event as j8_2)
            ON_RECEIVED_ERROR -> K8.a(item as Y7_2, event as b8_2)
            INIT_IMPL -> M0_2.a(item as M0_2, event as ApplicationExitInfo)
            START_QUEUING -> M5.a(item as M5, event as P1_2)
            MOVE_ON -> P6_2.a(item as N1_2, event as P6_2)
            // item may be null, and the cast accepts a nullable map.
            HIDE_KEYBOARD_RUNNABLE -> R5_2.a(item as LinkedHashMap<*, *>?, event as N5)
            RUNNABLE_REGISTER_LISTENER -> Sa.a(item as Sa, event as Va)
            SET_ADAPTER -> T0_2.a(event as Context, item as T0_2)
            VALUE_UPDATE -> W9.a(item as (Any?) -> Any?, event as V9)
            LOG_ERROR_METRIC -> d1_2.b(item as k_2, event as String)
            USER_CHECK_DELIVER -> f2_2.a(item as T1_2, event as L4_2)
            APP_CHECK_NOTIFY -> k7_2.a(item as k7_2, event as Tc)
            PROCESS_ON_INIT_LISTENER -> m6_2.a(
                item as m6_2,
                event as Context
            )
            DUMMY_AUDIO_LOAD -> o1_2.a(item as o1_2, event as InMobiAudio)
            else -> pc.a(item as pc, event)
        }
    }

    /**
     * Because these names are private, callers outside this class cannot refer to them and must
     * pass the matching int directly.
     */
    companion object {
        private const val GET_NEAR_FROM_MAP_ITEM = 1
        private const val SET_SEARCH_TYPE = 2
        private const val UPDATE_REFRESH_BUTTON = 3
        private const val RESTPOINT_FAIL = 4
        private const val RESTPOINT_SUCCESS = 5
        private const val UPDATE_STOP = 6
        private const val SELECT_STOP = 7
        /**
         * USER_CHECK_NOTIFY is 0 even though it is listed after 7; only the values matter to the
         * when, not their order here.
         */
        private const val USER_CHECK_NOTIFY = 0
        private const val UPDATER_LISTENER = 8
        private const val REWARDED_COMPLETED = 10
        private const val FIAM_ACTIVATE = 9
        private const val BANNER_ADDED = 11
        private const val FAILURE_CALLBACK = 12
        private const val TIMER_RUNNABLE = 13
        private const val THROTTLE_RUNNABLE = 14
        private const val ON_RECEIVED_ERROR = 15
        private const val INIT_IMPL = 16
        private const val START_QUEUING = 17
        private const val MOVE_ON = 18
        private const val HIDE_KEYBOARD_RUNNABLE = 19
        private const val RUNNABLE_REGISTER_LISTENER = 20
        private const val SET_ADAPTER = 21
        private const val VALUE_UPDATE = 22
        private const val LOG_ERROR_METRIC = 23
        private const val USER_CHECK_DELIVER = 24
        private const val APP_CHECK_NOTIFY = 25
        private const val PROCESS_ON_INIT_LISTENER = 26
        private const val DUMMY_AUDIO_LOAD = 27
    }
}
