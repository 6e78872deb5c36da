package app.debug

import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import app.billing.MigrationHandler
import app.cities.ErrorCallback
import app.consent2.MapViewModel
import app.consent2.RouteViewModel
import app.directions.Poi
import app.directions.PoiList
import app.push.PushManager
import app.subscription2.SubscriptionManager
import app.subscription2.UpsellCallback
import app.subscription2.UpsellManager
import app.tooltip.DispatchAdapter
import com.google.firebase.messaging.RemoteMessage
import com.melvovio.isubway.onboarding.OnboardingManager

// Members of other classes under the names the debug screen and its listeners use: view model
// holders, migration and POI fields, and static members they reach through an instance.

val MapViewModel.selectedStop get() = getSelectedStop()
val MapViewModel.statusCount get() = getStatusCount()
val MapViewModel.stopCount get() = getStopCount()
val MapViewModel.navigating get() = getNavigating()
val MapViewModel.mapType get() = getMapType()
val MapViewModel.loading get() = getLoading()
val MapViewModel.busType get() = getBusType()
val MapViewModel.vehiclesData get() = getVehiclesData()
val MapViewModel.eventsData get() = getEventsData()
val MapViewModel.positions get() = getPositions()
val MapViewModel.routeJson get() = getRouteJson()
val MapViewModel.mapState get() = getMapState()
val MapViewModel.busStatus get() = getBusStatus()
val MapViewModel.shapesData get() = getMapType()
val MapViewModel.requestId get() = getRequestId()
val MapViewModel.zoomLevel get() = getZoomLevel()
val MapViewModel.routeCount get() = getRouteCount()
val MapViewModel.maxResults get() = getMaxResults()
val MapViewModel.sortOrder get() = getSortOrder()
val MapViewModel.pageIndex get() = getPageIndex()
val MapViewModel.stopId get() = getStopId()
val MapViewModel.distance get() = getDistance()
val MapViewModel.pageSize get() = getPageSize()
val MapViewModel.visibleCount get() = getVisibleCount()
val MapViewModel.pageLimit get() = getPageLimit()
val MapViewModel.errorCode get() = getErrorCode()
val MapViewModel.routeIndex get() = getRouteIndex()

/** The sheets' half-expanded heights and the step-through sheet's state, created on first use. */
var MapViewModel.cacheSize: MutableLiveData<Int>?
    get() = stationHalfExpandedHeight
    set(value) {
        stationHalfExpandedHeight = value
    }

var MapViewModel.busCount: MutableLiveData<Int>?
    get() = routeHalfExpandedHeight
    set(value) {
        routeHalfExpandedHeight = value
    }

var MapViewModel.stopSearch: MutableLiveData<Int>?
    get() = stepSheetState
    set(value) {
        stepSheetState = value
    }

fun MapViewModel.getStatusBarHeight() = getSelectedStop()

fun MapViewModel.getNavigationBarHeight() = getStopCount()

fun RouteViewModel.getToText() = getEndText()

val MigrationHandler.appNames get() = getAppNames()

val MigrationHandler.distinctAppNames get() = getDistinctAppNames()

fun MigrationHandler.setMigrating(value: Boolean) {
    migrating = value
}

/** The debug screen's "Show migration intro": the migration onboarding. */
fun MigrationHandler.triggerOnSampleBuild(activity: FragmentActivity?) = showOnboarding(activity)

val Poi.latitude get() = lat

val Poi.longitude get() = lng

// Static members the debug listeners reach through an instance.

fun SubscriptionManager.querySubscriptions(callback: UpsellCallback) = SubscriptionManager.querySubscriptions(callback)

fun UpsellManager.showFreeTrialAfterRemoteTrigger(activity: FragmentActivity?, statusBarHeight: Int, navBarHeight: Int) =
    UpsellManager.showFreeTrialAfterRemoteTrigger(activity, statusBarHeight, navBarHeight)

/** The holder the debug menu reaches the onboarding manager through. */
fun DispatchAdapter.Companion.getInstance() = this

val DispatchAdapter.Companion.onboardingManager: OnboardingManager get() = OnboardingManager.getInstance()

fun PushManager.showNotification(context: ContextWrapper?, message: RemoteMessage?) = PushManager.showNotification(context, message)

fun PushManager.createExtras(message: RemoteMessage?) = PushManager.createExtras(message)

// The fragment's context, which the debug screen passes as it is: the screen is attached while
// its rows are built and clicked.

fun clearHomeCity(context: Context?) = app.cities.clearHomeCity(context!!)

fun downloadCityData(context: Context?, callback: ErrorCallback) = app.cities.downloadCityData(context!!, callback)

fun MigrationHandler.getInstalledMetroApps(context: Context?) = getInstalledMetroApps(context!!)

fun MapViewModel.getStops(context: Context?) = getStops(context!!)

fun PoiList.getPois(context: Context?, networkViewModel: RouteViewModel, sharedViewModel: MapViewModel) =
    getPois(context!!, networkViewModel, sharedViewModel)
