/*
 * Runs one of many small deferred tasks, chosen by an integer action id, on the single target
 * object given at construction. The branch is picked only when run() is called, so whatever
 * receives this Runnable decides the thread and the timing. Branches read and write state that
 * lives elsewhere: the route view model's LiveData, RemoteConfig values and its callback list,
 * TooltipManager session counts, BusyCache and adapter item lists. Apart from its two constructor
 * values, the class holds no state of its own, so the same instance runs the same branch each
 * time.
 */
package app.action

import android.net.Network
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.busy.BusyCache
import app.advisories.ChartLayout
import app.advisories.AdvisoryDataListener
import app.tooltip.DispatchAdapter
import app.tooltip.TooltipManager
import app.config.ReadyCallback
import app.config.RemoteConfig
import app.shortcuts.ClusterAdapter
import app.shortcuts.PendingMap
import app.shortcuts.SearchFragment
import app.shortcuts.ShortcutAdapter2
import app.consent2.ClusterState
import app.consent2.RouteViewModel
import app.directions.PromoBanner
import app.consent.UpdateCallback
import app.places.ui.PlaceCardFragment
import app.journey.JourneyClickListener
import app.journey.RouteStepsFragment
import app.routing.RouteCalculator
import app.state.VisibilityState
import app.busstops.RefreshTimerTask
import app.busstops.StationInfoFragment
import app.textfield.ClearIconController
import app.ui.listeners.ExpandAnimationController
import app.tooltip.TooltipPosition
import app.tooltip.TooltipPosition2
import app.tooltip.show
import app.city.TransitHelper
import app.subscription2.Logger2
import app.util.LibraryLambdas
import app.overlay.LoadingOverlay
import com.google.android.material.textfield.TextInputLayout
import com.inmobi.ads.InMobiAudio
import com.inmobi.media.Fa
import com.inmobi.media.G9
import com.inmobi.media.H6_2
import com.inmobi.media.I1_2
import com.inmobi.media.J2_2
import com.inmobi.media.Kc
import com.inmobi.media.M0_2
import com.inmobi.media.S2_2
import com.melvovio.isubway.R
import com.melvovio.isubway.onboarding.OnboardingManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Each actionId expects one target type, and every branch starts by casting target, so a null or
 * wrongly typed target makes that cast throw at run time instead of doing nothing.
 */
class ActionRunnable(val target: Any?, val actionId: Int) : Runnable {

    override fun run() {
        // Ids 0 to 28 have their own branches; any other value, negative ones included, falls
        // through to the else branch, which expects a Network.
        when (actionId) {
            0 -> {
                val dialog = target as AlertDialog
                // Dismissing is skipped when the dialog is already closed, so running this late,
                // after the user has closed it, has no effect.
                if (dialog.isShowing) dialog.dismiss()
            }
            1 -> {
                val callback = target as UpdateCallback
                LoadingOverlay.show(callback.fragment.continueButton, false)
                OnboardingManager.getInstance().showNotificationPermissionStep(callback.fragment.activity)
            }
            2 -> {
                val fragment = target as PlaceCardFragment
                fragment.refreshContent()
            }
            3 -> {
                // The side sheet's settle step: it goes on settling toward the target state while
                // the drag helper still animates. The tracker is private to the side sheet
                // behaviour, so its own step is run.
                LibraryLambdas.run(target!!.javaClass, "lambda\$new\$0", target)
            }
            4 -> {
                // The swap builds a new ClusterState instead of changing the current one, so
                // observers receive a new value; the route is carried over unchanged. For example,
                // from A to B becomes from B to A. Each getState().value is cast, so a null state
                // throws here.
                val routeViewModel = (target as JourneyClickListener).fragment.routeViewModel
                Logger2.debug("f", "swapToFrom")
                val newState = ClusterState()
                newState.to = (routeViewModel.getState().value as ClusterState).from
                newState.from = (routeViewModel.getState().value as ClusterState).to
                newState.route = (routeViewModel.getState().value as ClusterState).route
                val stateLiveData = routeViewModel.getState()
                // setValue is the main-thread LiveData setter, so this branch has to run on the
                // main thread.
                stateLiveData.setValue(newState)
            }
            5 -> {
                val routeStepsFragment = target as RouteStepsFragment
                val tm = TooltipManager.getInstance()
                val stepPager = routeStepsFragment.stepPager
                Logger2.debug("t", "showStepThroughTooltip")
                // The tooltip needs a session count of at least 1 and tooltip 21 not yet marked.
                // markShown runs whether or not it appeared, so once this branch has run, any
                // later run skips it.
                if (tm.getSessionCount() >= 1 && !tm.isShown(21)) {
                    // The offset passed with TOP is 2 * 17, which is 34.
                    TooltipManager.create(routeStepsFragment, stepPager.context, R.string.stepthrough_tooltip, 6).build().show(TooltipPosition2(stepPager, TooltipPosition.TOP, 2 * 17))
                }
                tm.markShown(21)
            }
            6 -> {
                (target as ClearIconController).animateIcon(true)
            }
            7 -> {
                val controller = target as ExpandAnimationController
                // The popup's current showing state is applied and then stored in wasPopupShowing,
                // so the controller's next comparison starts from what is on screen now.
                val isExpanded = controller.dropdownView.isPopupShowing
                controller.applyPopupState(isExpanded)
                controller.wasPopupShowing = isExpanded
            }
            8 -> {
                val textInputLayout = target as TextInputLayout
                // editText!! throws if the layout has no edit text attached.
                textInputLayout.editText!!.requestLayout()
            }
            9 -> {
                val adapterDC = target as ClusterAdapter
                val currentItems = adapterDC.items
                val context = adapterDC.activity
                // Without both the item list and the activity nothing happens, and the old items
                // stay as they were.
                if (currentItems != null && context != null) {
                    // The old list is cleared, and at the end it is replaced by a new list rather
                    // than refilled.
                    currentItems.clear()
                    val mapInfo = RemoteConfig.getInstance().getString("extra_maps_info")
                    val pendingMaps = ArrayList<PendingMap>()
                    var mapsArray: JSONArray? = null
                    // The config may hold one object or an array of per-city objects. An empty
                    // string, or text that fails to parse (nextValue becomes null), leaves
                    // mapsArray null, so the adapter ends up empty.
                    if (mapInfo.isNotEmpty()) {
                        val nextValue = try { JSONTokener(mapInfo).nextValue() } catch (e: JSONException) { null }
                        var targetJson = if (nextValue is JSONObject) nextValue else null
                        // In an array, the first entry whose "city" equals the active city wins.
                        // For [{"city":"X","maps":[…]}] with active city X, that entry is used. If
                        // no entry matches, targetJson stays null, because an array is never a
                        // JSONObject.
                        if (nextValue is JSONArray && nextValue.length() > 0) {
                            for (i in 0 until nextValue.length()) {
                                val item = nextValue.optJSONObject(i)
                                if (item != null) {
                                    val activeCity = TransitHelper.getActiveCity(context)
                                    if (activeCity == item.optString("city")) {
                                        targetJson = item
                                        break
                                    }
                                }
                            }
                        }
                        if (targetJson != null && targetJson.has("maps")) {
                            mapsArray = targetJson.optJSONArray("maps")
                        }
                    }
                    if (mapsArray != null) {
                        for (i in 0 until mapsArray.length()) {
                            val item = mapsArray.optJSONObject(i)
                            var title = item.optString("title")
                            // Known titles are compared ignoring case and swapped for localized
                            // strings, so "Metro" becomes the metro_map text. Any other title is
                            // shown exactly as configured.
                            if (title.equals("subway", ignoreCase = true)) title = context.getString(R.string.subway_map)
                            else if (title.equals("metro", ignoreCase = true)) title = context.getString(R.string.metro_map)
                            else if (title.equals("train", ignoreCase = true)) title = context.getString(R.string.train_map)
                            else if (title.equals("commuter rail", ignoreCase = true)) title = context.getString(R.string.commuter_rail_map)
                            else if (title.equals("rail", ignoreCase = true)) title = context.getString(R.string.rail_map)
                            else if (title.equals("ferry", ignoreCase = true)) title = context.getString(R.string.ferry_map)
                            else if (title.equals("bus", ignoreCase = true)) title = context.getString(R.string.title_activity_bus_maps)
                            // optString returns an empty string for a missing key, so an entry
                            // without an icon, thumbnail or download URL still becomes a
                            // PendingMap.
                            pendingMaps.add(PendingMap(title, item.optString("icon_url"), item.optString("thumbnail_url"), item.optString("download_url"), item.optString("analytics_parameter_value")))
                        }
                    }
                    adapterDC.items = pendingMaps
                    adapterDC.notifyDataSetChanged()
                    val listener = adapterDC.listener
                    if (listener != null) {
                        // The maps list is hidden when the listener's adapter has no items or the
                        // hidden flag is true. Both values are forced with !!, so a null list or a
                        // null flag throws.
                        if (listener.mapAdapter.items!!.size == 0 || (listener.shortcutViewModel.getMapsHidden().value)!!) {
                            listener.mapsRecycler.visibility = View.GONE
                        } else {
                            listener.mapsRecycler.visibility = View.VISIBLE
                        }
                    }
                }
            }
            10 -> {
                val shortcutAdapter = target as ShortcutAdapter2
                val shortcutItems = shortcutAdapter.items
                val activity = shortcutAdapter.activity
                if (shortcutItems != null && activity != null) {
                    // Unlike action 9, this list is cleared and refilled in place.
                    shortcutItems.clear()
                    val items = ArrayList<PromoBanner>()
                    try {
                        val config = RemoteConfig.getInstance().getString("explore_city_json")
                        if (config.isNotEmpty()) {
                            val jsonArray = JSONArray(config)
                            for (i in 0 until jsonArray.length()) {
                                 val cityEntry = jsonArray.getJSONObject(i)
                                 val city = cityEntry.optString("city", "")
                                 // Every entry for the active city adds its links, not only the
                                 // first match.
                                 if (city == TransitHelper.getActiveCity(activity)) {
                                     val array = cityEntry.optJSONArray("links")
                                     for (j in 0 until array.length()) {
                                          items.add(PromoBanner(array.optJSONObject(j)))
                                     }
                                 }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    shortcutItems.addAll(items)
                    shortcutAdapter.notifyDataSetChanged()
                }
            }
            11 -> {
                val fragment = target as SearchFragment
                // A fragment without an activity makes this a no-op.
                fragment.activity?.onBackPressed()
            }
            12 -> {
                // Here the target is a DispatchAdapter whose own target is the station fragment.
                val stationFragment = (target as DispatchAdapter).target as StationInfoFragment
                val busyLevel = BusyCache.getBusyLevel(stationFragment.stationInfoViewModel.station.id)
                StationInfoFragment.updateBusyData(stationFragment, busyLevel, false)
            }
            13 -> {
                val timerCallback = target as RefreshTimerTask
                val stationInfoFragment = timerCallback.owner as StationInfoFragment
                // Once the fragment has no context or is detached, the timer task cancels itself
                // and the timer is purged, so the per-minute updates stop. Failures are only
                // logged.
                if (stationInfoFragment.context == null || stationInfoFragment.isDetached) {
                    try {
                        timerCallback.cancel()
                        stationInfoFragment.timer.purge()
                    } catch (e: Exception) {
                        Logger2.error("K", e.localizedMessage)
                    }
                } else {
                    // whole minutes since the departures were last updated
                    val elapsed = (System.currentTimeMillis() - (stationInfoFragment.stationInfoViewModel.lastRefreshLive.value)!!) / 60000
                    // Under one whole minute, "just updated" is shown in place of a count.
                    if (elapsed < 1) {
                        stationInfoFragment.stationViewModel.getAlertsData().value = stationInfoFragment.getString(R.string.just_updated)
                    } else {
                        Logger2.debug("K", "departures refresh timer = $elapsed")
                        stationInfoFragment.getString(R.string.minutes)
                        // The singular string is used only for exactly 1; any other count uses the
                        // plural form.
                        val minuteString = if (elapsed == 1L) stationInfoFragment.getString(R.string.minute, elapsed) else stationInfoFragment.getString(R.string.minutes_before, elapsed)
                        val message = stationInfoFragment.getString(R.string.updated, minuteString)
                        stationInfoFragment.stationViewModel.getAlertsData().value = message
                    }
                }
            }
            14 -> {
                val chartLayout = target as ChartLayout
                // The listeners are cast to ArrayList, and each item must be an
                // AdvisoryDataListener. Only the cast to StationInfoFragment and the refresh sit
                // inside the try, so a failing listener is skipped and the rest still run.
                val fragments = chartLayout.listeners as ArrayList<*>
                for (item in fragments) {
                    val listener = item as AdvisoryDataListener
                    try { (listener as StationInfoFragment).refreshStationStatus() } catch (e: Exception) {}
                }
            }
            15 -> {
                val routeViewModel = target as RouteViewModel
                try {
                    Logger2.info("f", "calculateOfflineRoute execute async")
                    val routes = ArrayList<Any>()
                    val start = (routeViewModel.getState().value as ClusterState).from
                    val end = (routeViewModel.getState().value as ClusterState).to
                    Logger2.info("f", "getRoute called")
                    var route: Any? = null
                    try {
                        // A graph is built from the cluster data between the start and end ids.
                        // Any failure there or in RouteCalculator leaves route null, and an empty
                        // list is posted.
                        val map = RouteGraphBuilder(routeViewModel.getClusterData().value as TransitNetwork).build(start.id, end.id)
                        route = RouteCalculator.calculate(start, end, map)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (route != null) routes.add(route)
                    Logger2.debug("f", "calculateOfflineRoute route = $route")
                    Logger2.info("f", "calculateOfflineRoute execute done, post result")
                    // postValue lets this run off the main thread. The list holds at most one
                    // route.
                    routeViewModel.pendingItemsLive.postValue(routes)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            16 -> {
                InMobiAudio.a(target as InMobiAudio)
            }
            17 -> {
                val config = target as RemoteConfig
                // A CopyOnWriteArrayList is iterated over a snapshot, so removing callbacks inside
                // the loop does not disturb the iteration.
                val blockers = config.secondary as CopyOnWriteArrayList<ReadyCallback?>
                for (callback in blockers) {
                    if (callback != null) {
                        val conf = callback.config
                        RemoteConfig.log("whenFetchedAndReady onRemoteConfigReady")
                        try {
                            // A callback is removed from its own config's list only if run()
                            // returned normally, so a callback that throws stays for a later pass.
                            // Null entries are skipped.
                            callback.action.run()
                            (conf.secondary as CopyOnWriteArrayList<ReadyCallback?>).remove(callback)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            18 -> {
                val visibilityState = target as VisibilityState
                val wasVisible = visibilityState.visible
                // Visibility turns false only when it was true and a hide was requested; every
                // other combination leaves it unchanged. hideRequested is not reset here.
                visibilityState.visible = if (wasVisible && visibilityState.hideRequested) false else wasVisible
            }
            19 -> {
                // Ids 16 and 19 to 28 cast the target to the type that each static call expects
                // and pass it on; nothing else happens in those branches.
                Fa.a(target as Fa)
            }
            20 -> {
                G9.b(target as JSONObject)
            }
            21 -> {
                H6_2.a(target as H6_2)
            }
            22 -> {
                I1_2.a(target as I1_2)
            }
            23 -> {
                J2_2.a(target as J2_2)
            }
            24 -> {
                Kc.a(target as Kc)
            }
            25 -> {
                M0_2.a(target as M0_2)
            }
            26 -> {
                com.inmobi.media.N_2.a(target as com.inmobi.media.N_2)
            }
            27 -> {
                com.inmobi.media.P.b(target as com.inmobi.media.d)
            }
            28 -> {
                com.inmobi.media.P.a(target as com.inmobi.media.c)
            }
            else -> {
                 // Any id outside 0 to 28 lands here and needs a Network target.
                 S2_2.b(target as Network)
            }
        }
    }
}
