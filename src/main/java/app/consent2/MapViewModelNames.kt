package app.consent2

import androidx.lifecycle.MutableLiveData

// The map model's holders, read as properties by its Kotlin callers; the fields of these names are
// the model's private caches, which the getters fill on first use.
val MapViewModel.routeIndex get() = getRouteIndex()
val MapViewModel.requestId get() = getRequestId()
val MapViewModel.progress get() = getProgress()
val MapViewModel.errorCode get() = getErrorCode()
val MapViewModel.distance get() = getDistance()
val MapViewModel.selectedIndex get() = getSelectedIndex()
val MapViewModel.zoomLevel get() = getZoomLevel()
val MapViewModel.retryCount get() = getRetryCount()
val MapViewModel.pageLimit get() = getPageLimit()
val MapViewModel.mapType get() = getMapType()
val MapViewModel.searching get() = getSearching()
val MapViewModel.searchRadius get() = getSearchRadius()
val MapViewModel.maxResults get() = getMaxResults()
val MapViewModel.selectedStop get() = getSelectedStop()
val MapViewModel.gridColumns get() = getGridColumns()
val MapViewModel.lastRefreshTime get() = getLastRefreshTime()
val MapViewModel.routesData get() = getRoutesData()
val MapViewModel.departuresData get() = getDeparturesData()
val MapViewModel.stopsData get() = getStopsData()
val MapViewModel.stopCount get() = getStopCount()
val MapViewModel.tickCount get() = getTickCount()
val MapViewModel.timerId get() = getTimerId()
val MapViewModel.busStatus get() = getBusStatus()
val MapViewModel.alertsData get() = getAlertsData()
val MapViewModel.pageSize get() = getPageSize()
val MapViewModel.bottomSheetRatio get() = getSelectionState()
val MapViewModel.visibleCount get() = getVisibleCount()
var MapViewModel.stopSearch: MutableLiveData<Int>?
    get() = stepSheetState
    set(value) { stepSheetState = value }
