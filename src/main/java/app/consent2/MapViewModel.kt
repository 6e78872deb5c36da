/*
 * Holds the map screen's UI state as many LiveData holders, most of them created on the first call
 * of their getter with a fixed start value, so every later caller shares that instance. It also
 * starts background work. The first getStops call queues a stop load, fetchBusStops and
 * fetchNearbyBusStops queue or start stop requests, and getRailData loads a rail board.
 * checkLocationSettings3 hands the Play services settings result to a callback built from this
 * view model. An event coroutine runs in viewModelScope through the MarkerFactory holder, and the
 * ready flag is tied to AdManager's state.
 */
package app.consent2

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.action.TransitNetwork
import app.busstops.RailDeparturesFragment
import app.busstops.StopMapFragment
import app.departures.RailDataRequest
import app.route.BoardType
import app.events.EventTask
import app.events.MarkerFactory
import app.subscription2.Logger2
import app.map.MapState
import search.network.BusFetcher
import app.directions.Place
import app.service.DataHolder
import app.subscription.DispatchTask
import app.bundle.BackgroundExecutor
import app.util.DisplayUtils
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.OnCompleteListener
import androidx.appcompat.app.AppCompatActivity
import app.ads2.ConnectivityLiveData
import com.melvovio.isubway.app.ConnectivityObserver
import com.google.android.gms.tasks.Task
import com.melvovio.isubway.advertising.AdManager
import kotlinx.coroutines.launch
import org.json.JSONObject

class MapViewModel : ViewModel() {

    private var eventsData: MutableLiveData<Any?>? = null
    private var pageLimit: MutableLiveData<Int>? = null
    private var vehiclesData: MutableLiveData<Any?>? = null
    private var nearbyRequest: BusFetcher? = null
    private var routesData: MutableLiveData<Any>? = null
    private var stopSearch: MutableLiveData<Any>? = null
    private var lastRefreshTime: MutableLiveData<Long>? = null
    private var stopsData: MutableLiveData<Any?>? = null
    private var stopCount: MutableLiveData<Int>? = null
    private var stopId: MutableLiveData<Int>? = null
    private var errorMessage: MutableLiveData<Any?>? = null
    private var pageIndex: MutableLiveData<Int>? = null
    private var routeCount: MutableLiveData<Int>? = null
    private var routeIndex: MutableLiveData<Int>? = null
    private var statusCount: MutableLiveData<Int>? = null
    private var alertsData: MutableLiveData<Any>? = null
    private var retryCount: MutableLiveData<Int>? = null
    private var requestId: MutableLiveData<Int>? = null
    private var maxResults: MutableLiveData<Int>? = null
    private var timerId: MutableLiveData<Int>? = null
    private var busType: MutableLiveData<LocationStatus>? = null
    private var departureCount: MutableLiveData<Int>? = null
    private var tabIndex: MutableLiveData<Int>? = null
    private var positions: MutableLiveData<Any>? = null
    private var visibleCount: MutableLiveData<Int>? = null
    @JvmField
    var walkSpeed: MutableLiveData<Int>? = null
    private var stops: MutableLiveData<ArrayList<Any>>? = null
    private var visible: MutableLiveData<Boolean>? = null
    private var mapType: MutableLiveData<String>? = null
    private var minutesAhead: MutableLiveData<Int>? = null
    private var tickCount: MutableLiveData<Int>? = null
    private var progress: MutableLiveData<Float>? = null
    private var networkOnline: MutableLiveData<Boolean>? = null
    private var hasLocation: MutableLiveData<Boolean>? = null
    private var busStatus: MutableLiveData<MapAction>? = null
    private var loading: MutableLiveData<Boolean>? = null
    private var mapReady: MutableLiveData<Boolean>? = null
    private var searching: MutableLiveData<Boolean>? = null
    private var routeJson: MutableLiveData<JSONObject>?= null
    private var busCount: MutableLiveData<Int>? = null
    private var sortOrder: MutableLiveData<Int>? = null
    private var navigating: MutableLiveData<Boolean>? = null
    private var opacity: MutableLiveData<Float>? = null
    @JvmField
    var ready: MutableLiveData<Boolean>? = null
    private var errorCode: MutableLiveData<Int>? = null
    private var distance: MutableLiveData<Float>? = null
    private var alpha: MutableLiveData<Float>? = null
    /**
     * Keeps the event job's log tag, coroutine scope and latest Job. It is built in init with
     * viewModelScope, so jobs launched through it are cancelled when the view model is cleared.
     */
    private val jobHolder: MarkerFactory

    private var selectedStop: MutableLiveData<MapState>? = null
    /**
     * These holders exist from construction and start without a value, so observers receive
     * nothing until something is posted.
     */
    val pendingRoutes = MutableLiveData<Any?>()
    val onboardingRequested = MutableLiveData<Boolean>()
    val shortcutTooltipVisible = MutableLiveData<Boolean>()
    val pendingState = MutableLiveData<String>()

    /** The place at the user's location, posted by the location check; created on first post. */
    @JvmField
    var placeLiveData: MutableLiveData<Place>? = null

    /** Whether onboarding is showing (cleared when it is dismissed). */
    val onboardingShowing = MutableLiveData(false)

    /** Flipped each time the user picks a city during onboarding. */
    val citySelected = MutableLiveData(false)

    /** Created by the home screen on first use; it emits the place the map opens at. */
    @JvmField
    var cityChangeEvent: MutableLiveData<Any?>? = null

    /** Sheet heights derived from the main container, created on first layout. */
    @JvmField
    var routeHalfExpandedHeight: MutableLiveData<Int>? = null
    @JvmField
    var stationHalfExpandedHeight: MutableLiveData<Int>? = null

    /** Offset of the step-through sheet and its state, created on its first event. */
    @JvmField
    var lastLocation: MutableLiveData<Float>? = null
    @JvmField
    var stepSheetState: MutableLiveData<Int>? = null

    /** Half-expanded ratio of the search sheet, created by the home screen. */
    @JvmField
    var searchSheetRatio: MutableLiveData<Float>? = null

    /** The device's connectivity, created by the home screen, which logs it while it lives. */
    var connectivity: ConnectivityLiveData? = null
    /**
     * Starts false and exists from construction, so it needs no getter.
     */
    val tooltipsVisible = MutableLiveData(false)

    private var statusBarHeightLive: MutableLiveData<Int>? = null
    private var gridColumns: MutableLiveData<Int>? = null
    private var selectionState: MutableLiveData<Float>? = null
    private var upsellHeight: MutableLiveData<Int>? = null
    private var pageSize: MutableLiveData<Int>? = null
    private var cityId: MutableLiveData<String>? = null
    /**
     * The explicit null start value means an observer is called at once with null, unlike holders
     * created without a value.
     */
    val pendingStops  = MutableLiveData<Any?>(null)

    private var loaded: MutableLiveData<Boolean>? = null
    private var refreshing: MutableLiveData<Boolean>? = null
    private var zoomLevel: MutableLiveData<Float>? = null
    private var selectedIndex: MutableLiveData<Int>? = null
    private var searchRadius : MutableLiveData<Int>? = null
    private var stopsByCoords: MutableLiveData<Any>? = null
        /**
         * The tag is the class's simple name, which startEventJob uses as its log tag.
         */
        init {
            jobHolder = MarkerFactory().apply {
                tag = MarkerFactory::class.java.simpleName
                scope = viewModelScope
            }
        }


    /**
     * Backed by errorMessage, which is created empty on the first read; observers get nothing
     * until a value is posted.
     */
    val alertsDataLive: MutableLiveData<Any?>
        get() {
            if (errorMessage == null) errorMessage = MutableLiveData()
            return errorMessage!!
        }


    fun getLoading(): MutableLiveData<Boolean> {
        if (loading == null) {
            loading = MutableLiveData(false)
        }
        return loading!!
    }


    /**
     * Starts at 5 on first creation; later calls return the same holder with whatever was posted
     * since.
     */
    fun getSearchRadius(): MutableLiveData<Int> {
        if (searchRadius == null) {
            searchRadius = MutableLiveData(5)
        }
        return searchRadius!!
    }

    fun getZoomLevel(): MutableLiveData<Float> {
        if (zoomLevel == null) {
            zoomLevel = MutableLiveData(0f)
        }
        return zoomLevel!!
    }


    fun getSelectedIndex(): MutableLiveData<Int> {
        if (selectedIndex == null) {
            selectedIndex = MutableLiveData(0)
        }
        return selectedIndex!!
    }

    /**
     * The map state lives in the field named selectedStop and starts as MapState.BLANK.
     */
    fun getMapState(): MutableLiveData<MapState> {
        if (selectedStop == null) {
            selectedStop = MutableLiveData(MapState.BLANK)
        }
        return selectedStop!!
    }


    /**
     * Only the first call, while stops is null, creates an empty list holder and queues
     * DispatchTask with this view model and the given context. Later calls return the holder
     * without loading again, so their context argument is unused.
     */
    fun getStops(context: Context): MutableLiveData<ArrayList<Any>> {
        if (stops == null) {
            stops = MutableLiveData(ArrayList<Any>())
            BackgroundExecutor.ensureStarted()
            BackgroundExecutor.execute(DispatchTask(6, this, context))
        }
        return stops!!
    }

    /**
     * Unlike most getters, this one creates the holder empty and then sets 0.4f through setValue.
     * LiveData requires setValue on the main thread, so the first call must come from it.
     */
    fun getAlpha(): MutableLiveData<Float> {
        if (alpha == null) {
            alpha = MutableLiveData()
            alpha!!.value = 0.4f
        }
        return alpha!!
    }

    /** Peek height of the route sheet; empty until its page has measured it. */
    fun getPageIndex(): MutableLiveData<Int> {
        if (pageIndex == null) {
            pageIndex = MutableLiveData()
        }
        return pageIndex!!
    }

    fun getProgress(): MutableLiveData<Float> {
        if (progress == null) {
            progress = MutableLiveData(0f)
        }
        return progress!!
    }

    /**
     * Starts at 5, like searchRadius, maxResults and walkSpeed.
     */
    fun getPageLimit(): MutableLiveData<Int> {
        if (pageLimit == null) {
            pageLimit = MutableLiveData(5)
        }
        return pageLimit!!
    }




    /**
     * Set to 0 through setValue, so the first call must be made on the main thread.
     */
    fun getRequestId(): MutableLiveData<Int> {
        if (requestId == null) {
            requestId = MutableLiveData()
            requestId!!.value = 0
        }
        return requestId!!
    }

    fun getRefreshing(): MutableLiveData<Boolean> {
        if (refreshing == null) {
            refreshing = MutableLiveData(false)
        }
        return refreshing!!
    }

    fun getMaxResults(): MutableLiveData<Int> {
        if (maxResults == null) {
            maxResults = MutableLiveData(5)
        }
        return maxResults!!
    }

    fun getRetryCount(): MutableLiveData<Int> {
        if (retryCount == null) {
            retryCount = MutableLiveData(0)
        }
        return retryCount!!
    }


    /**
     * Queues TaskRunnable with the context, network and coordinates on the background executor and
     * returns at once. No argument is checked here, and results arrive only through whatever the
     * task posts.
     */
    fun fetchBusStops(
        context: Context,
        network: TransitNetwork?,
        lat: String?,
        lon: String?
    ) {
        BackgroundExecutor.ensureStarted()
        BackgroundExecutor.execute(
            TaskRunnable(
                this,
                context,
                network,
                lat,
                lon
            )
        )
    }

    /**
     * Created without a value, so observers are not called until data is posted.
     */
    fun getAlertsData(): MutableLiveData<Any> {
        if (alertsData == null) {
            alertsData = MutableLiveData()
        }
        return alertsData!!
    }

    /**
     * Like getRequestId, starts at 0 through setValue, so the first call must be made on the main
     * thread.
     */
    fun getTimerId(): MutableLiveData<Int> {
        if (timerId == null) {
            timerId = MutableLiveData()
            timerId!!.value = 0
        }
        return timerId!!
    }

    fun getNetworkOnline(): MutableLiveData<Boolean> {
        if (networkOnline == null) {
            networkOnline = MutableLiveData(false)
        }
        return networkOnline!!
    }


    /**
     * Starts at LocationStatus.UNKNOWN until a location result is posted.
     */
    fun getBusType(): MutableLiveData<LocationStatus> {
        if (busType == null) {
            busType = MutableLiveData(LocationStatus.UNKNOWN)
        }
        return busType!!
    }


    /**
     * Starts with an empty JSONObject, so a fresh holder never gives readers null.
     */
    fun getRouteJson(): MutableLiveData<JSONObject> {
        if (routeJson == null) {
            routeJson = MutableLiveData(JSONObject())
        }
        return routeJson!!
    }

    /**
     * Each call launches a new coroutine running EventTask and keeps only the newest Job in
     * jobHolder.job, which isJobActive reads.
     */
    fun startEventJob() {
        Logger2.log(jobHolder.tag, "onEvent")

        jobHolder.job = jobHolder.scope.launch(block = EventTask(jobHolder))
    }

    fun getDepartureCount(): MutableLiveData<Int> {
        if (departureCount == null) {
            departureCount = MutableLiveData(0)
        }
        return departureCount!!
    }

    fun getTickCount(): MutableLiveData<Int> {
        if (tickCount == null) {
            tickCount = MutableLiveData(0)
        }
        return tickCount!!
    }





    /**
     * The AdManager check happens only when the holder is first created. If ads are already
     * initialized, ready becomes true at once through setValue, which needs the main thread.
     * Otherwise this view model is stored in AdManager.pendingViewModel, and the flag stays false
     * until it is set from there. Because ready is a public field, a holder assigned from outside
     * skips this check entirely.
     */
    fun getReady(): MutableLiveData<Boolean> {
        if (ready == null) {
            ready = MutableLiveData(false)
            if (AdManager.initialized) {
                ready!!.value = true
            } else {
                Logger2.log("a", "listenForReady")

                // Notified by the ad manager once ads become ready
                AdManager.pendingViewModel = this

            }
        }
        return ready!!
    }

    /**
     * The cast from MutableLiveData<Any?> to MutableLiveData<Any> is unchecked and returns the
     * same instance, so it can still hold null.
     */
    fun getStopsData(): MutableLiveData<Any> {
        if (stopsData == null) {
            stopsData = MutableLiveData()
        }
        return stopsData as MutableLiveData<Any>
    }

    fun getRoutesData(): MutableLiveData<Any> {
        if (routesData == null) {
            routesData = MutableLiveData()
        }
        return routesData as MutableLiveData<Any>
    }

    /**
     * Backed by the stopSearch field.
     */
    fun getDeparturesData(): MutableLiveData<Any> {
        if (stopSearch == null) {
            stopSearch = MutableLiveData()
        }
        return stopSearch as MutableLiveData<Any>
    }


    fun getVisibleCount(): MutableLiveData<Int> {
        if (visibleCount == null) {
            visibleCount = MutableLiveData(0)
        }
        return visibleCount!!
    }


    /**
     * Starts at -1L rather than 0.
     */
    fun getLastRefreshTime(): MutableLiveData<Long> {
        if (lastRefreshTime == null) {
            lastRefreshTime = MutableLiveData(-1L)
        }
        return lastRefreshTime!!
    }


    /**
     * The guards run in order. A null context only logs and returns. With no network, callback!!
     * is called outside the try, so a null callback throws there. Inside the try, a null callback
     * or kind throws while the target is built, which is printed and leaves nothing loaded. kind
     * STOPS loads stops around latitude and longitude in a direction, and any other kind loads the
     * single stop named by stopId. nearbyRequest always keeps the latest request.
     */
    fun fetchNearbyBusStops(
        context: Context?,
        kind: search.network.BoardType?,
        latitude: String?,
        longitude: String?,
        stopId: String?,
        callback: StopMapFragment?,
        direction: String?
    ) {
        Logger2.log("k", "getNearbyBusStops")
        if (context == null) {
            Logger2.log("k", "getNearbyBusStops null context")
            return
        }
        if (!DisplayUtils.isNetworkAvailable(context)) {
            Logger2.log("k", "getNearbyBusStops no network. return immediately")
            callback!!.onStopRequestFailed("no network")
            return
        }
        try {
            val request = BusFetcher().apply {
                target = DataHolder(this@MapViewModel, callback!!, kind!!)
            }
            nearbyRequest = request
            if (kind == search.network.BoardType.STOPS) {
                request.loadStops(context, latitude, longitude, direction)
            } else {
                request.loadStop(context, stopId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads the departures or arrivals board of a rail station; the answer arrives in
     * departuresData. Returns quietly on a null context.
     */
    fun getRailData(context: Context?, boardType: BoardType, railCode: String, fragment: RailDeparturesFragment) {
        if (context == null) {
            return
        }
        // There is no network check or try here, so exceptions from building or starting the
        // request reach the caller.
        RailDataRequest().apply {
            listener = AppComponents(0, this@MapViewModel, fragment)
            loadBoard(context, railCode, boardType)
        }
    }

    fun getEventsData(): MutableLiveData<Any?> {
        if (eventsData == null) eventsData = MutableLiveData()

        return eventsData!!
    }


    fun getVehiclesData(): MutableLiveData<Any?> {
        if (vehiclesData == null) vehiclesData = MutableLiveData()
        return vehiclesData!!
    }

    /**
     * Whether the selected station was picked by the app rather than by the user; the geographic
     * map then still marks it when a POI or place is selected. Off until set.
     */
    val autoSelectLive = MutableLiveData(false)

    /** The place card's sheet ratio and visible stop count, created by its layout listener. */
    @JvmField
    var filterMode: MutableLiveData<Float>? = null
    @JvmField
    var alertLevel: MutableLiveData<Int>? = null


    /**
     * Starts at MapAction.UNDEFINED.
     */
    fun getBusStatus(): MutableLiveData<MapAction> {
        if (busStatus == null) {
            busStatus = MutableLiveData(MapAction.UNDEFINED)
        }
        return busStatus!!
    }


    fun getHasLocation(): MutableLiveData<Boolean> {
        if (hasLocation == null) {
            hasLocation = MutableLiveData(false)
        }
        return hasLocation!!
    }


    fun getLoaded(): MutableLiveData<Boolean> {
        if (loaded == null) {
            loaded = MutableLiveData(false)
        }
        return loaded!!
    }


    fun getMapReady(): MutableLiveData<Boolean> {
        if (mapReady == null) {
            mapReady = MutableLiveData(false)
        }
        return mapReady!!
    }

    fun getStopCount(): MutableLiveData<Int> {
        if (stopCount == null) {
            stopCount = MutableLiveData(0)
        }
        return stopCount!!
    }


    fun getStatusCount(): MutableLiveData<Int> {
        if (statusCount == null) {
            statusCount = MutableLiveData(0)
        }
        return statusCount!!
    }



    fun getPositions(): MutableLiveData<Any> {
        if (positions == null) positions = MutableLiveData()

        return positions!!
    }


    // True when there is no event job or it is no longer running (finished or cancelled)
    val isJobActive: Boolean
        get() {
            return jobHolder.job == null || !jobHolder.job!!.isActive || jobHolder.job!!
                .isCancelled
        }

    /**
     * The request builder has no location requests added. The check runs asynchronously: this
     * returns before it completes, and LocationCallback2 receives the result along with this view
     * model, the activity, the network and the live flag.
     */
    fun checkLocationSettings3(
        activity: Activity,
        network: TransitNetwork?,
        live: Boolean
    ) {
        val builder = LocationSettingsRequest.Builder()
        val client: SettingsClient =
            LocationServices.getSettingsClient(activity)
        val task: Task<LocationSettingsResponse> = client.checkLocationSettings(builder.build())
        task.addOnCompleteListener(
            LocationCallback2(
                this,
                activity,
                network,
                live
            ) as OnCompleteListener<LocationSettingsResponse>
        )
    }

    fun getStopsByCoords(): MutableLiveData<Any> {
        if (stopsByCoords == null) {
            stopsByCoords = MutableLiveData()
        }
        return stopsByCoords!!
    }

    fun getWalkSpeed(): MutableLiveData<Int> {
        if (walkSpeed == null) {
            walkSpeed = MutableLiveData(5)
        }
        return walkSpeed!!
    }

    /**
     * Starts at 6.
     */
    fun getMinutesAhead(): MutableLiveData<Int> {
        if (minutesAhead == null) {
            minutesAhead = MutableLiveData(6)
        }
        return minutesAhead!!
    }

    fun getDistance(): MutableLiveData<Float> {
        if (distance == null) {
            distance = MutableLiveData(0f)
        }
        return distance!!
    }

    /**
     * Starts at 0.4f, the same value getAlpha sets.
     */
    fun getOpacity(): MutableLiveData<Float> {
        if (opacity == null) {
            opacity = MutableLiveData(0.4f)
        }
        return opacity!!
    }

    /**
     * Starts as the string "map".
     */
    fun getMapType(): MutableLiveData<String> {
        if (mapType == null) {
            mapType = MutableLiveData("map")
        }
        return mapType!!
    }

    fun getVisible(): MutableLiveData<Boolean> {
        if (visible == null) {
            visible = MutableLiveData(false)
        }
        return visible!!
    }

    fun getSearching(): MutableLiveData<Boolean> {
        if (searching == null) {
            searching = MutableLiveData(false)
        }
        return searching!!
    }

    fun getNavigating(): MutableLiveData<Boolean> {
        if (navigating == null) {
            navigating = MutableLiveData(false)
        }
        return navigating!!
    }

    /** Peek height of the step-by-step sheet; empty until its page has measured it. */
    fun getStopId(): MutableLiveData<Int> {
        if (stopId == null) {
            stopId = MutableLiveData()
        }
        return stopId!!
    }

    fun getRouteCount(): MutableLiveData<Int> {
        if (routeCount == null) {
            routeCount = MutableLiveData(0)
        }
        return routeCount!!
    }

    fun getRouteIndex(): MutableLiveData<Int> {
        if (routeIndex == null) {
            routeIndex = MutableLiveData(0)
        }
        return routeIndex!!
    }

    fun getTabIndex(): MutableLiveData<Int> {
        if (tabIndex == null) {
            tabIndex = MutableLiveData(0)
        }
        return tabIndex!!
    }

    fun getBusCount(): MutableLiveData<Int> {
        if (busCount == null) {
            busCount = MutableLiveData(0)
        }
        return busCount!!
    }

    fun getErrorCode(): MutableLiveData<Int> {
        if (errorCode == null) {
            errorCode = MutableLiveData(0)
        }
        return errorCode!!
    }

    /** Peek height of the station sheet; empty until its page has measured it. */
    fun getSortOrder(): MutableLiveData<Int> {
        if (sortOrder == null) {
            sortOrder = MutableLiveData()
        }
        return sortOrder!!
    }

    /**
     * Height of the status bar, published by the home screen's insets listener; 0 until known.
     */
    fun getSelectedStop(): MutableLiveData<Int> {
        if (statusBarHeightLive == null) {
            statusBarHeightLive = MutableLiveData(0)
        }
        return statusBarHeightLive!!
    }

    /**
     * Station sheet state waiting to be applied once the station screen is left; starts empty.
     */
    fun getGridColumns(): MutableLiveData<Int> {
        if (gridColumns == null) {
            gridColumns = MutableLiveData()
        }
        return gridColumns!!
    }

    /**
     * Half-expanded ratio for the station sheet; starts empty.
     */
    fun getSelectionState(): MutableLiveData<Float> {
        if (selectionState == null) {
            selectionState = MutableLiveData()
        }
        return selectionState!!
    }

    /**
     * State of the station sheet, for the screens that place themselves around it; starts empty.
     */
    fun getPageSize(): MutableLiveData<Int> {
        if (pageSize == null) {
            pageSize = MutableLiveData()
        }
        return pageSize!!
    }

    /**
     * Starts at 0.
     */
    fun getUpsellHeight(): MutableLiveData<Int> {
        if (upsellHeight == null) {
            upsellHeight = MutableLiveData(0)
        }
        return upsellHeight!!
    }

    /**
     * Created without a value, so observers wait until a city id is posted.
     */
    fun getCityId(): MutableLiveData<String> {
        if (cityId == null) {
            cityId = MutableLiveData()
        }
        return cityId!!
    }

    /**
     * Holders only the debug screen lists or toggles: the map state before the current one, the
     * topmost about page, the route sheet's top edge, and the debug overlay flag (off at first).
     */
    val previousMapState = MutableLiveData<MapState>()
    val topmostAbout = MutableLiveData<String>()
    val routeSlideTop = MutableLiveData(0)
    private val debugOverlay = MutableLiveData(false)

    /**
     * Created at construction, so it needs no null check, and the field is private, so this getter
     * is the only way to read or change it.
     */
    fun getDebugOverlay(): MutableLiveData<Boolean> = debugOverlay

    /**
     * Watches the device's connectivity for as long as the home screen lives; the observer logs
     * each change.
     */
    fun register(activity: AppCompatActivity) {
        // Each call creates a new ConnectivityLiveData and replaces connectivity. The observer is
        // tied to the activity's lifecycle, so LiveData removes it when the activity is destroyed.
        // The application context keeps the holder stored here from referencing the activity
        // itself.
        val live = ConnectivityLiveData(activity.applicationContext)
        connectivity = live
        live.observe(activity, ConnectivityObserver())
    }

    /** The route leg the step-by-step screens show; the map pans from the previous one. */
    val distanceLive = MutableLiveData(0)

    /** The number of steps of the route the step-by-step screen shows; created by it. */
    @JvmField
    var stepCount: MutableLiveData<Int>? = null

    /** The top edge of the sheet panel last laid out, and its state, as the sheet sync task posts them. */
    val panelTop = MutableLiveData(0)

    /**
     * Starts at 0, like panelTop, until the sheet sync task posts a state.
     */
    val bottomSheetState = MutableLiveData(0)
}
