/*
 * Routes clicks from many screens through one View.OnClickListener. kind picks a branch in
 * onClick, target is the adapter, fragment or activity that owns the click, and argument carries
 * the extra object that branch needs. Each branch casts target and argument to the types it
 * expects, so a listener built with mismatched objects fails only when clicked. The branches share
 * a log file, turn a shortcut into the station view model's selection, and request onboarding
 * permissions. Others expand search sections, open or download remote maps, open promo pages in a
 * web view, leave a web view, pick a debug app, or dismiss a dialog.
 */
package app.consent

import app.billing.MigrationHandler
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.transition.AutoTransition
import android.view.View
import android.widget.Spinner
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import app.action.StopCluster
import app.debug.DebugFragment
import app.directions.ClusterPair
import app.directions.Place
import app.directions.Poi
import app.directions.PromoBanner
import app.log.AdLogger
import app.log.LogAdapter
import app.log.LogViewerFragment
import app.logging.Logger2
import app.core.AppContainer
import app.places.ui.PlacesAdapter
import app.search.ButtonViewHolder
import app.search.ResultsAdapter
import app.shortcuts.ClusterAdapter
import app.shortcuts.ClusterShortcut
import app.shortcuts.MapItem
import app.shortcuts.MapItemContract
import app.shortcuts.PendingMap
import app.shortcuts.RouteFailureHandler
import app.shortcuts.RemoteMapCache
import app.shortcuts.SearchResultAdapter
import app.shortcuts.ShortcutAdapter2
import app.shortcuts.ShortcutsFragment
import app.shortcuts.WebViewFragment
import app.util.DisplayUtils
import com.inmobi.media.L7_2
import com.inmobi.media.l7_2
import com.melvovio.analytics.AnalyticsManager
import com.melvovio.isubway.onboarding.OnboardingManager
import java.io.File
import org.json.JSONException
import org.json.JSONObject

/**
 * Any kind not matched in onClick falls to the last branch, which expects an Activity and an
 * AlertDialog.
 */
class ClusterClickListener (val kind: Int, val target: Any?, val argument: Any?) : View.OnClickListener {

    /**
     * Builds a kind 2 listener; position is not kept.
     */
    constructor(adapter: PlacesAdapter, position: Int, cluster: StopCluster) : this(2, adapter, cluster)

    override fun onClick(v: View) {

        when (kind) {
                9 -> {
                    (target as LogAdapter).onItemClick.invoke(argument as String)
                }
                8 -> { // share the selected ad log file
                    // target is the log file name, and a null name does nothing.
                    val llog = target as String?
                    if (llog != null) {
                        val adLogger = AdLogger.getInstance()
                        val activity = (argument as LogViewerFragment).context
                        // The fragment's context is handed to AdLogger only while the fragment has
                        // one. Otherwise the context AdLogger already holds is used, and if there
                        // is none the click does nothing.
                        if (activity != null)
                            adLogger.setContext(activity)

                        val context2 = adLogger.contextRef.get()

                            if (context2 != null) {
                                val logDir = File(context2.cacheDir, "adlog")
                                val logFile = File(logDir, llog)
                                // Only a file in the cache folder adlog is shared, and only if it
                                // exists.
                                if (logFile.exists()) {
                                    // The authority is the package name plus .provider, which must
                                    // match a FileProvider declared for the app, or getUriForFile
                                    // throws.
                                    val uri = FileProvider.getUriForFile(
                                        context2,
                                        context2.applicationContext.packageName + ".provider",
                                        logFile
                                    )
                                    // Sends the content URI as a plain-text stream through a
                                    // chooser, so the user picks the receiving app.
                                    val shareIntent = Intent()
                                    shareIntent.action = Intent.ACTION_SEND
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                                    shareIntent.type = "text/plain"
                                    context2.startActivity(
                                        Intent.createChooser(
                                            shareIntent,
                                            "Share Log File"
                                        )
                                    )
                                }
                            }

                    }
                }
                7 -> {
                    L7_2.a(target as L7_2, argument as l7_2, v)
                }
                6 -> { // search result adapter

                    val home = (target as SearchResultAdapter).listener

                    val TAG = "HomeActivity"

                    val homeActivity = home.activity

                    Logger2.log(TAG, "refreshShortcutData clicked shortcut")
                    AnalyticsManager.getInstance().logEvent("Shortcut_Popup_Tap_Shortcut")

                    // The branch works on a copy of the current state, which is assigned back at
                    // the end so the state changes in one assignment.
                    val csShort = homeActivity.stationViewModel.copyState()

                    val charSequence = argument as MapItemContract
                    // A MapItem becomes the selection. A known cluster id is selected directly,
                    // and an id in the POI store selects its parent cluster together with that
                    // POI. Otherwise a POI or place is built from the item's properties. A CLUSTER
                    // kind that matches no cluster leaves the selection unchanged.
                    if (charSequence is MapItem) {

                                    Logger2.log(TAG, "refreshShortcutData clicked cluster shortcut")

                        // Without cluster data the selection stays as copied, but from and to are
                        // still cleared below.
                        if (homeActivity.stationViewModel.getClusterData().value != null) {

                                        val cluster = homeActivity.stationViewModel.getClusterData().value!!.findCluster(charSequence.id)
                                        if (cluster != null)
                                            csShort.selected =
                                                ClusterPair(charSequence.id)
                                        else if (homeActivity.stationViewModel.getPoiStore()
                                                .getPoiForId(charSequence.id) != null) {
                                            val poi =
                                                homeActivity.stationViewModel.getPoiStore()
                                                    .getPoiForId(charSequence.id)
                                            if (poi != null) {
                                                val head =
                                                    homeActivity.stationViewModel.getClusterData().value!!.findCluster(
                                                        poi.parentClusterId()
                                                    )
                                                // head!! throws if the POI's parent cluster is
                                                // missing from the cluster data.
                                                csShort.selected = ClusterPair(head!!.clusterId, poi, null)
                                            }
                                        } else if (charSequence.placeKind() != RouteFailureHandler.CLUSTER) {
                                            if (charSequence.placeKind() == RouteFailureHandler.POI) {
                                                csShort.selected = ClusterPair(homeActivity.stationViewModel.getClusterData().value!!, Poi(charSequence.properties))
                                            } else if (charSequence.placeKind() == RouteFailureHandler.PLACE) {
                                                csShort.selected = ClusterPair(homeActivity.stationViewModel.getClusterData().value!!, Place(charSequence.properties))
                                                }
                                            }

                                        }
                                    // A single-place shortcut clears any route endpoints, so only
                                    // the selection remains.
                                    csShort.from = null
                                    csShort.to = null

                                }
                    else if (charSequence is ClusterShortcut) {

                                    // A route shortcut fills from and to with cluster pairs looked
                                    // up by station id.
                                    Logger2.log(TAG, "refreshShortcutData clicked route shortcut")

                        val sc = charSequence
                        csShort.from = DisplayUtils.findClusterPair(homeActivity.stationViewModel, sc.stationFromId, true)
                        csShort.to = DisplayUtils.findClusterPair(homeActivity.stationViewModel, sc.stationToId, true)

                                // otherwise compute those cluster pairs from the stored places
                                var plac: Place
                                try {
                                    // A stored place JSON is used only when the station lookup
                                    // returned null and the string is not empty. The nearest
                                    // cluster to the place's coordinates becomes the pair's
                                    // cluster, with the place attached.
                                    if (!charSequence.fromPlace.isEmpty() && csShort.from == null) {
                                        plac = Place(JSONObject(charSequence.fromPlace))
                                        csShort.from = ClusterPair(
                                            homeActivity.stationViewModel.getClusterData().value!!
                                                .findNearestClusterWithin(plac.lat, plac.lng, false)!!.clusterId,
                                            null,
                                            plac
                                        )
                                            }
                                    if (!charSequence.toPlace.isEmpty() && csShort.to == null) {
                                        plac = Place(JSONObject(charSequence.toPlace))
                                        csShort.to = ClusterPair(
                                            homeActivity.stationViewModel.getClusterData().value!!
                                                .findNearestClusterWithin(plac.lat, plac.lng, false)!!.clusterId,
                                            null,
                                            plac
                                        )
                                            }
                                } catch (e: JSONException) {
                                    // A malformed from place also skips the to place, since both
                                    // share one try. Anything set before the failure is still
                                    // written back.
                                    e.printStackTrace()
                                }
                            }


                    // Assigning value is the LiveData main-thread setter, and onClick runs on the
                    // main thread.
                    homeActivity.stationViewModel.getState().value = csShort
                }
            0 -> { // location fragment
                val location = target as LocationFragment

                // The count limits the permission dialog to the first tap; once it is 1 or more,
                // taps call requestLocation directly. The !! calls need the count to already hold
                // a value.
                if (location.viewModel.locationRequestCount().value!! < 1) {
                    location.viewModel.locationRequestCount().value = location.viewModel.locationRequestCount().value!! + 1
                    AnalyticsManager.getInstance().logEvent("Welcome_Location_Allowed")
                    (argument as ActivityResultLauncher<Array<String>>).launch(
                        arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        )
                    )
                } else {
                    location.requestLocation()
                }
            }
            1 -> { // notifications fragment
                val notifications = target as NotificationsFragment
                // Follows the same first-tap pattern as kind 0, for POST_NOTIFICATIONS. Later taps
                // move onboarding on to PrivacyFragment instead of asking again.
                if (notifications.viewModel.notificationRequestCount().value!! < 1) {
                    notifications.viewModel.notificationRequestCount().value = notifications.viewModel.notificationRequestCount().value!! + 1
                    AnalyticsManager.getInstance().logEvent("Welcome_Notifications_Allowed")
                    (argument as ActivityResultLauncher<Array<String>>).launch(
                        arrayOf(
                            Manifest.permission.POST_NOTIFICATIONS
                        )
                    )
                } else { // if they don't want notifications
                    OnboardingManager.getInstance().showStep(PrivacyFragment())
                }
            }
            // Built by the secondary constructor; the cluster goes straight to the adapter's
            // listener.
            2 -> (target as PlacesAdapter).listener.onClusterSelected(argument as StopCluster)
            3 -> { // results adapter
                val results = target as ResultsAdapter

                // The clicked button's hint is compared with three string resources to find which
                // section to expand. A hint that matches none sets no flag, but refresh still
                // runs.
                val holder = argument as ButtonViewHolder

                // expand the section whose button was clicked
                if (holder.button.hint == holder.button.context.getString(2131821197)) {
                    results.showRoutes = true
                } else if (holder.button.hint == holder.button.context.getString(2131821191)) {
                    results.showNearbyPlaces = true
                } else if (holder.button.hint == holder.button.context.getString(2131821194)) {
                    results.showClusters = true
                }

                // Flags are only turned on here, never off, so refresh shows every section
                // expanded so far.
                results.refresh()
            }
            4 -> { // clicked on a remote map
                val fragment = (target as ClusterAdapter).listener

                // A detached fragment has no activity, so the click is ignored.
                if (fragment.activity != null) {
                    val pendingMap = (argument as PendingMap) // check if it's downloading

                    // pinned marks a map whose download has started. An unpinned map opens at once
                    // if it is cached. Otherwise it is pinned, the adapter is refreshed, and its
                    // download starts.
                    if (!pendingMap.pinned) {
                        RemoteMapCache.getInstance()
                        val activity = fragment.activity
                        if (RemoteMapCache.isCached(activity, pendingMap.id)) {
                            Logger2.log("y", "onClickedRemoteMap try to open [" + pendingMap.id + "]")

                            ShortcutsFragment.openRemoteMap(
                                pendingMap.title, pendingMap.id, pendingMap.analyticName, false
                            )
                        } else {
                            Logger2.log("y", "onClickedRemoteMap try to download [" + pendingMap.id + "]")
                            val mapAdapter = fragment.mapAdapter!!
                            pendingMap.pinned = true
                            mapAdapter.notifyDataSetChanged()
                            // fragment.pendingMap records the map the user last asked for.
                            fragment.pendingMap = pendingMap
                            RemoteMapCache.getInstance().download(fragment.activity, pendingMap.id)
                        }
                    }
                    else {
                        // A repeat tap on a downloading map only makes it the fragment's
                        // pendingMap again, replacing any other map tapped in between.
                        Logger2.log("y", "onClickedRemoteMap already downloading, make sure this is the most recent expected")
                        fragment.pendingMap = pendingMap
                    }
                }
            }
            5 -> { // shortcut holder pills
                val fragment = (target as ShortcutAdapter2).fragment!!

                val item = argument as PromoBanner

                // translate the title
                var title = item.title
                // Two English titles are swapped for string resources; all other titles are shown
                // as received.
                if (title == "Travel Guide")
                    title = fragment.getString(2131821311)
                else if (title == "Fare Info")
                    title = fragment.getString(2131820772)

                // if there is network connectivity
                if (DisplayUtils.isNetworkAvailable(fragment.context)) {
                    val navigator = AppContainer.instance.navigator
                    val webFragment = WebViewFragment()
                    // The bundle carries the url, display name and analytics source for
                    // WebViewFragment. The two AutoTransition objects set its shared-element enter
                    // and return transitions.
                    val bundle = Bundle()
                    bundle.putString("url", item.url)
                    bundle.putString("name", title)
                    bundle.putString("source", item.analyticsId)
                    bundle.putString("analyticsid", "Shortcuts_Source")
                    webFragment.sharedElementEnterTransition = AutoTransition()
                    webFragment.sharedElementReturnTransition = AutoTransition()
                    webFragment.arguments = bundle
                    navigator.replaceFragment(
                        webFragment, 1, "remoteurl", true,
                        2130772015, 2130772018, 2130772016, 2130772017, "remoteUrl"
                    )
                } else // we don't have an active internet connection
                    Toast.makeText(fragment.activity, 2131820767, Toast.LENGTH_SHORT).show()
            }
            10 -> {
                val webview = target as app.debug.WebViewFragment
                val tag = argument as String

                // About_Source pops one screen with a 200 ms fade and logs an exit event named
                // from the map type. home pops to the root and logs the same event without fading.
                // Any other tag pops and fades but logs nothing.
                if (tag == "About_Source") {
                    AppContainer.instance.navigator.popBackStackSafely()
                    webview.webView.animate().alpha(0f).setDuration(200).start()
                    AnalyticsManager.getInstance().logEvent(webview.viewModel.getMapType().value + "_Exit")
                } else {
                    if (tag == "home") {
                        AppContainer.instance.navigator.popToRoot()
                        AnalyticsManager.getInstance().logEvent(webview.viewModel.getMapType().value + "_Exit")
                    } else {
                        AppContainer.instance.navigator.popBackStackSafely()
                        webview.webView.animate().alpha(0f).setDuration(200).start()
                    }
                }
            }
            11 -> {
                val debugFragment = target as DebugFragment
                val spinner = argument as Spinner
                // The spinner's displayed text is both the stored app name and the key looked up
                // in debugApps.
                val selection = spinner.selectedItem.toString()
                val handler = com.bumptech.glide.d.O()
                val source = com.bumptech.glide.d.O()
                handler.selectedAppId = source.debugApps[selection]
                handler.selectedAppName = selection
                // buildDebugItems runs only after both fields are set, so it sees the new
                // selection.
                debugFragment.buildDebugItems()
            }
            else -> {
                // The dialog is dismissed only while its activity is not destroyed and the dialog
                // is showing. Dismissing a dialog after its activity's window is gone can throw.
                if ((!(target as Activity).isDestroyed && (argument as AlertDialog).isShowing)) (argument as AlertDialog).dismiss()
            }
        }
    }
}
