/*
 * Handles taps on the station info card, with kind selecting the action. Kinds 0, 4 and 5 swap the
 * station bottom sheet's content for a fragment keyed by the cluster id. Kind 6 navigates back and
 * hands the old selection to a delayed task, and any kind from 7 up, or below 0, adds the station
 * as a shortcut. The sheet-switching branches set pendingTab to -10, which StationStatusObserver's
 * sheet-state handler treats as a cue to refresh on the next state change.
 */
package app.busstops

import android.os.Bundle
import android.os.Handler
import android.view.View
import app.core.Analytics
import app.busy.BusyCache
import app.city.TransitHelper
import app.consent2.ClusterState
import app.shortcuts.MapItem
import app.shortcuts.RouteFailureHandler
import com.melvovio.analytics.AnalyticsManager

class StationClickListener(val owner: StationInfoFragment, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            // Opens the busy data sheet only while attached and only when BusyCache holds this
            // cluster.
            0 -> if (owner.context != null && BusyCache.contains(owner.stationInfoViewModel.stopRequest!!.clusterId)) {

                val stationState = Bundle()
                TransitHelper.getInstance()
                stationState.putString("current_city", TransitHelper.getActiveCity(owner.context))
                stationState.putString("cluster_id", owner.stationInfoViewModel.stopRequest!!.clusterId)
                AnalyticsManager.getInstance().logEvent("BusyData_TapOpen", stationState)

                val box1 = owner.stationInfoViewModel.stopRequest!!.clusterId
                val box2 = owner.stationInfoViewModel.refreshCount

                val sheetContent = BusyDataFragment()
                val sheetState = Bundle()
                sheetState.putString("stationId", box1)
                // refreshCount is dereferenced with !! and throws if null.
                sheetState.putFloat("defaultValue", box2!!.toFloat())
                sheetContent.arguments = sheetState

                // -10 is a marker, not a sheet state, so the next sheet-state change always
                // triggers a refresh.
                owner.pendingTab = -10
                // Posts the sheet's state as it is before the content switch.
                owner.stationViewModel.getGridColumns().postValue(Analytics.mapNavigator.stationSheet.state)
                Analytics.mapNavigator.switchStationSheetTo(sheetContent, "station_busy_data")
                Analytics.mapNavigator.setStationSheetState(4)
            }
            1 -> owner.expandBottomSheet()
            2 -> owner.expandBottomSheet()
            3 -> owner.onStatusItemTapped(0)
            4 -> {
                val annotationRouter = owner.stationInfoViewModel.stopRequest!!.clusterId

                val sheetContent = StopMapFragment()
                val sheetState = Bundle()
                sheetState.putString("stationId", annotationRouter)
                sheetContent.arguments = sheetState

                owner.pendingTab = -10
                owner.stationViewModel.getGridColumns().postValue(Analytics.mapNavigator.stationSheet.state)
                Analytics.mapNavigator.switchStationSheetTo(sheetContent, "station_bus_info")
                Analytics.mapNavigator.setStationSheetState(4)
            }
            5 -> {
                val dispatcherId = owner.stationInfoViewModel.stopRequest!!.clusterId

                val sheetContent = StopMapFragment()
                val sheetState = Bundle()
                sheetState.putString("stationId", dispatcherId)
                sheetContent.arguments = sheetState

                owner.pendingTab = -10
                owner.stationViewModel.getGridColumns().postValue(Analytics.mapNavigator.stationSheet.state)
                Analytics.mapNavigator.switchStationSheetTo(sheetContent, "station_bus_info")
                Analytics.mapNavigator.setStationSheetState(4)
            }
            6 -> {
                // Keeps the current selection, then publishes a copy of the cluster state with no
                // selection before navigating back.
                val backRouter = (owner.departuresViewModel.state.value as ClusterState).selected
                val backState = owner.departuresViewModel.createClusterState()
                backState.selected = null
                owner.stationViewModel.getSearching().value = false
                owner.departuresViewModel.state.value = backState
                val navigator = Analytics.mapNavigator
                val activity = owner.activity
                val network = owner.departuresViewModel.clusterData.value
                navigator.navigateBack(activity)
                // After 200 ms, a DispatchTask receives the old selection and the cleared state.
                // Handler() binds to the calling thread's looper.
                Handler().postDelayed(DispatchTask(owner, backRouter, backState, 0), 200L)
            }
            else -> if (owner.stationViewModel.isJobActive) {
                owner.stationViewModel.startEventJob()
                val annotationName = owner.stationInfoViewModel.stopRequest!!.name
                val annotationDispatcher = owner.stationInfoViewModel.stopRequest!!.clusterId
                if (owner.context != null) {
                    val contentType = MapItem(annotationDispatcher, annotationName, annotationDispatcher, null, RouteFailureHandler.CLUSTER)
                    owner.routeViewModel.addShortcut(owner.context, contentType)
                    owner.updateNameDrawable()
                    owner.updateBusyVisibility(true)
                    val b1 = Bundle()
                    b1.putString("identifier", owner.stationInfoViewModel.stopRequest!!.clusterId)
                    AnalyticsManager.getInstance().logEvent("CardView_StationInfo_Boards_AddShortcut", b1)
                }
            }
        }
    }

}
