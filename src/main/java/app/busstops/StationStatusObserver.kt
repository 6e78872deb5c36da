/*
 * Reacts to the station info LiveData streams, with kind choosing the stream: departures JSON,
 * slide offset, busy counts, cluster load, bottom sheet state, or a transit network change. The
 * departures branch fills the list and restarts a 10-second refresh timer. The sheet-state branch
 * stores the previous state in pendingTab. On leaving the hidden state, or after the -10 marker
 * from StationClickListener, it re-registers the departures observer and fetches departures.
 */
package app.busstops

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.Observer
import app.action.TransitNetwork
import app.city.TransitHelper
import app.util.DisplayUtils
import app.map2.EnvironmentSwitcher.Environment
import app.logging.Logger2
import app.util.BundleUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melvovio.analytics.AnalyticsManager
import com.melvovio.isubway.R
import org.json.JSONObject
import java.util.Locale

class StationStatusObserver(val owner: StationInfoFragment, val kind: Int) : Observer<Any?> {

    /**
     * One kind 0 observer per instance, created on first use, so the remove-then-observe pair
     * never leaves two copies registered.
     */
    private val departuresObserver by lazy { StationStatusObserver(owner, 0) }

    override fun onChanged(o: Any?) {
        when (kind) {
            0 -> {
                val departuresContainer = o as JSONObject?
                Logger2.log("K", "onAvailableDeparturesUpdated")
                // A null update does nothing and leaves the shimmer running.
                if (departuresContainer != null) {
                    // 0 means no earlier refresh was timed, so no refresh event is logged.
                    if (owner.lastRefreshTime != 0L) {
                        Logger2.log("K", "onAvailableDeparturesUpdated timer != 0")
                        val elapsed = (owner.lastRefreshTime - System.currentTimeMillis()) * 1000
                        val bundle1 = Bundle()
                        bundle1.putLong("since", elapsed)
                        AnalyticsManager.getInstance().logEvent("CardView_StationInfo_Boards_Refresh", bundle1)
                    }

                    Logger2.log("K", "onAvailableDeparturesUpdated stop shimmer")
                    owner.loadingShimmer.stopShimmer()
                    owner.loadingShimmer.visibility = View.GONE

                    val language = Locale.getDefault().language

                    val network = owner.departuresViewModel.clusterData.value
                    // The title uses the name in the device language. With no network or no name,
                    // the title is hidden rather than cleared.
                    if (network != null && network.legData.getName(language) != null) {
                        val cn = network.legData.getName(language)
                        owner.titleText.text = cn
                    } else {
                        owner.titleText.visibility = View.GONE
                    }

                    // A missing fboard_events key or missing cluster data counts as a failed load.
                    // The empty state is shown only if the stop request and context exist.
                    if (!departuresContainer.has("fboard_events") || owner.departuresViewModel.clusterData.value == null) {
                        Logger2.log("K", "onAvailableDeparturesUpdated no departures in response")
                        val data = owner.stationInfoViewModel?.stopRequest
                        if (data != null && owner.context != null) {
                            val b = Bundle()
                            b.putString("identifier", data.clusterId)
                            val environment = Environment.getInstance()
                            val online = DisplayUtils.isOnline(owner.requireContext())
                            b.putBoolean("is_online", online)
                            AnalyticsManager.getInstance().logEvent("CardView_StationInfo_Boards_Failed", b)
                            owner.showEmptyState(true)
                        }
                    } else {
                        Logger2.log("K", "onAvailableDeparturesUpdated has events")
                        owner.departuresList.visibility = View.VISIBLE
                        owner.errorLayout.visibility = View.GONE

                        // The busy data button appears only when pageSize is exactly 3; this
                        // branch never hides it.
                        if (owner.stationViewModel != null && owner.stationViewModel.getPageSize().value != null && owner.stationViewModel.getPageSize().value == 3) {
                            owner.busyDataButton.visibility = View.VISIBLE
                        }

                        val departureGroups = TransitHelper.parseDepartures(departuresContainer)
                        if (departureGroups.isEmpty()) {
                            Logger2.log("K", "onAvailableDeparturesUpdated no departures parsed")
                            owner.showEmptyState(true)
                        } else {
                            Logger2.log("K", "onAvailableDeparturesUpdated departures parsed")
                            owner.departuresAdapter.addDepartureData(departureGroups)
                            owner.stationViewModel.getAlertsData().value = owner.getString(R.string.loading_arrivals)
                            // A cancelled TimerTask cannot be scheduled again, so the old one is
                            // cancelled and purged. A new RefreshTimerTask then runs first after
                            // 10 s and every 10 s after that.
                            val task = owner.timerTask
                            val timer = owner.timer
                            if (task != null) {
                                task.cancel()
                                timer.purge()
                            }
                            val newTask = RefreshTimerTask(owner, 1)
                            owner.timerTask = newTask
                            timer.schedule(newTask, 10000, 10000)
                        }
                    }
                }
            }
            1 -> owner.onSlideOffset(o as Float)
            2 -> {
                // Busy data is hidden when pageSize is null, or when neither pageSize nor
                // gridColumns is 3. For example, pageSize 2 with gridColumns 3 shows it, while
                // pageSize null with gridColumns 3 hides it.
                val counts = o as HashMap<*, *>?

                if (owner.stationViewModel.getPageSize().value == null || owner.stationViewModel.getPageSize().value != 3 && (owner.stationViewModel.getGridColumns().value == null || owner.stationViewModel.getGridColumns().value != 3)) {
                    owner.updateBusyVisibility(false)
                } else {
                    owner.updateBusyVisibility(true)
                }

                owner.updateNameDrawable()
            }
            3 -> {
                val data = o as JSONObject?
                AnalyticsManager.getInstance().logEvent("StationStatus_ClusterLoaded")
                Logger2.log("K", "StationStatus_ClusterLoaded")
                owner.progressBar.visibility = View.GONE
                // Loading a cluster ends the progress indicator and asks the fragment to reload
                // the status.
                owner.refreshStationStatus()
            }
            4 -> {
                val state = o as Int
                // Inner scrolling is enabled only while fully expanded.
                owner.nestedScrollView.isScrollEnabled = state == BottomSheetBehavior.STATE_EXPANDED
                if (state == BottomSheetBehavior.STATE_EXPANDED) {
                    val data = owner.stationInfoViewModel?.stopRequest
                    if (data != null && com.bumptech.glide.c.j0(owner.departuresViewModel.clusterData.value)) {
                        val b = BundleUtil.bundleOf("interaction", "swipe")
                        b.putString("identifier", data.clusterId)
                        AnalyticsManager.getInstance().logEvent("CardView_StationInfo_Boards", b)
                    }

                    if (owner.activity != null && owner.context != null) {
                        owner.resources

                        // The status bar follows dark mode only when expanded; every other state
                        // gets the light style.
                        if (DisplayUtils.isDarkMode(owner.requireContext())) {
                            DisplayUtils.applyDarkStatusBar(owner.activity!!.window)
                        } else {
                            DisplayUtils.applyLightStatusBar(owner.activity!!.window)
                        }
                    }
                } else if (owner.activity != null) {
                    DisplayUtils.applyLightStatusBar(owner.activity!!.window)
                }

                // Reapplies the last slide offset so the views match the new state.
                if (owner.stationViewModel.getDistance().value != null) {
                    owner.onSlideOffset(owner.stationViewModel.getDistance().value as Float)
                }

                // pendingTab now holds the state before this one. A refresh runs when that state
                // was hidden and differs, or was -10; for example, hidden to collapsed refreshes,
                // but collapsed to expanded does not.
                val second = state
                val first = owner.pendingTab
                owner.pendingTab = second
                if (first == BottomSheetBehavior.STATE_HIDDEN && first != second || first == -10) {
                    owner.updateStationInfo()
                    if (com.bumptech.glide.c.j0(owner.departuresViewModel.clusterData.value)) {
                        Logger2.log("K", "requestDepartures")
                        if (owner.context != null && owner.view != null
                                && com.bumptech.glide.c.j0(owner.departuresViewModel.clusterData.value)) {

                            owner.stationViewModel.getAlertsData().value = owner.getString(R.string.loading_arrivals)
                            owner.stationInfoViewModel.departuresLive.removeObserver(departuresObserver)
                            // Removing first keeps exactly one registration of departuresObserver
                            // on the view lifecycle.
                            owner.stationInfoViewModel.departuresLive.observe(owner.viewLifecycleOwner, departuresObserver)

                            val data = owner.stationInfoViewModel.stopRequest
                            if (data != null) {
                                owner.stationInfoViewModel.fetchDepartures(owner.context, owner.departuresViewModel.clusterData.value!!, data.clusterId, owner)
                            }
                        }
                    }
                }
                // Any state other than expanded or dragging resets the inner scroll to the top.
                if (state != BottomSheetBehavior.STATE_EXPANDED && state != BottomSheetBehavior.STATE_DRAGGING) {
                    if (owner.nestedScrollView.scrollY != 0) {
                        owner.nestedScrollView.scrollTo(0, 0)
                    }
                }
            }
            else -> {
                val networkUIData = o as TransitNetwork?
                val mainHandler = Handler(Looper.getMainLooper())
                // The network value is unused; only a station info refresh is posted to the main
                // thread.
                mainHandler.post(AdvisoryLoader(this.owner, 2))
            }
        }
    }

}
