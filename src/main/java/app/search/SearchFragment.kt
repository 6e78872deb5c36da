/*
 * Runs the search screen. It binds views and listeners, watches the activity-scoped map and route
 * view models and its own SearchViewModel, and fills the results list from the stop markers in
 * updateResultsList. A tapped result goes through onPlaceSelected, which turns it into a
 * ClusterPair, refuses a pick equal to an endpoint already set, logs analytics, queues a
 * recent-pick task and hands the pair to RouteViewModel.pendingPlace. Keyboard height, navigation
 * bar height and top margin are read from MapViewModel live data and applied as margins.
 * onCreateView must run before the other methods, since they use its lateinit views and the
 * adapter it creates.
 */
package app.search

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.melvovio.analytics.AnalyticsManager
import com.melvovio.isubway.R
import com.melvovio.isubway.app.BottomSheetTask
import com.melvovio.isubway.app.MapNavigator
import app.util.BundleUtil
import app.core.AppContainer
import app.map.Locatable
import app.ui.listeners.FocusListener
import logging.Logger
import app.action.StopCluster
import app.action.TransitNetwork
import app.location.LocationPermissions
import app.directions.ClusterPair
import app.directions.Place
import app.directions.Poi
import app.subscription2.DispatchingListener
import app.subscription2.SubscriptionManager
import app.tooltip.TooltipManager
import markers.MarkerEntry
import app.consent2.ClusterState
import app.consent2.EventDispatchTask
import app.consent2.MapAction
import app.consent2.MapViewModel
import app.consent2.RouteEndpoint
import app.consent2.RouteViewModel
import app.consent2.TaskRunnable
import app.bundle.BackgroundExecutor
import java.util.ArrayList
import org.json.JSONException
import org.json.JSONObject

/**
 * Each numbered SearchAction, SearchClickListener, SearchObserver and SearchCallbacks it creates
 * is given this fragment as its host. The adapter reports taps through PlaceSelectionListener.
 */
class SearchFragment
   : Fragment(),
    PlaceSelectionListener,
    SearchHost {

    companion object {
        const val DEFAULT_MODE = 0
    }

    // The map and route view models come from the activity's ViewModelProvider and are shared
    // beyond this screen, while searchViewModel is scoped to this fragment; all are set in
    // onCreateView.
    lateinit var mapViewModel: MapViewModel
    lateinit var searchViewModel: SearchViewModel
    lateinit var routeViewModel: RouteViewModel
    lateinit var searchPanel: RelativeLayout
    lateinit var resultsList: RecyclerView
    @JvmField
    var resultsAdapter: ResultsAdapter? = null
    lateinit var layoutManager: LinearLayoutManager
    lateinit var progressBar: ProgressBar
    lateinit var searchInput: TextInputEditText
    lateinit var clearButton: ImageButton
    lateinit var closeButton: ImageButton
    lateinit var loadingIndicator: CircularProgressIndicator
    lateinit var confirmButton: MaterialButton
    lateinit var bottomButton: MaterialButton
    lateinit var handler: Handler
    // Bound to the main looper from construction. onDestroy removes delayedRunnable from it.
    val mainHandler = Handler(Looper.getMainLooper())
    @JvmField
    var isPendingUpdate = false
    val textWatcher = SearchTextWatcher(this, 0)
    @JvmField
    val resultsRunnable = SearchAction(this, 0)
    @JvmField
    val permissionLauncher: ActivityResultLauncher<Array<String>> = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(),
        SearchCallbacks(this))
    val delayedRunnable = SearchAction(this, 6)

    fun adjustHalfExpandedSize() {
        Logger.log("l", "adjustHalfExpandedSize")
        // Without a context the fragment is not attached, and the sheet ratio is left unchanged.
        context ?: return

        /*
        Try and work out the anticipated full size of the sheet. Start with the known size of the
        button, then add on the top and bottom margins.
         */
        val buttonParams = bottomButton.layoutParams as RelativeLayout.LayoutParams
        // The sheet's wanted height is the bottom button plus its vertical margins, for example
        // 120 + 16 + 24 = 160 px.
        val wanted = (bottomButton.height + buttonParams.topMargin + buttonParams.bottomMargin)

        //height available to the activity, kept up to date in a live data variable
        val availableScreenHeight = mapViewModel.getVisibleCount().value as Int

        Logger.log("l", "adjustHalfExpandedSize wanted[$wanted] " +
                "buttonheight[${bottomButton.height}] top[${buttonParams.topMargin}] " +
                "bottom[${buttonParams.bottomMargin}] " +
                "availableScreenHeight[${availableScreenHeight}]")

        if (availableScreenHeight > 0 && wanted > 0) {
            // The ratio is the share of the available height the sheet needs, for example 160 /
            // 1600 = 0.1. A ratio of 0 or of 1 and above is dropped, so a button taller than the
            // available height changes nothing.
            val wantedratio = wanted.toFloat() / availableScreenHeight.toFloat()
            if (wantedratio > 0 && wantedratio < 1) {
                //0 is 0% full expansion and 1 is 100%
                Logger.log("l", "adjustHalfExpandedSize wantedratio[$wantedratio]")

                val model = mapViewModel
                // The live data is created on first use, and its 0.05 starting value is replaced
                // at once by the computed ratio.
                if (model.searchSheetRatio == null) {
                    model.searchSheetRatio = MutableLiveData()
                    model.searchSheetRatio!!.value = 0.05f
                }
                model.searchSheetRatio!!.value = wantedratio
            }
        }
    }

    // Turns the tapped item into a ClusterPair. Only if a route state exists does it go on to
    // reject a pick equal to the from, to or selected endpoint, and otherwise log it, save it as a
    // recent pick and pass it to routeViewModel.pendingPlace. A Place tapped before the transit
    // network is loaded, or with no cluster found near it, leaves cluster null, and the tap does
    // nothing.
    override fun onPlaceSelected(locatable: Locatable) {
        Logger.log("l", "user tapped searchable item ${locatable.displayName}")
        hideKeyboard()

        //first determine the type
        var cluster: ClusterPair? = null
        if (locatable is Poi) {
            //a poi together with its parent cluster
            cluster = ClusterPair(locatable.nearestCluster, locatable, null)

        } else if (locatable is StopCluster) {
            //a normal cluster
            cluster = ClusterPair(locatable.id)

        } else if (locatable is Place && routeViewModel.clusterData.value != null) {
            //a saved place, find the nearest cluster and use that with the place

            val transitNetwork = routeViewModel.clusterData.value as TransitNetwork
            val nearestCluster = transitNetwork.findNearestClusterWithin(locatable.lat, locatable.lng, false)
            if(nearestCluster != null){

                // This branch needs a route state and a visible clear button, which
                // updateSearchButtonVisibility hides only in SELECTED mode. The place is paired
                // with the network when its nearest cluster is the from cluster, or the to cluster
                // if no from is set; otherwise it is paired with the nearest cluster's id.
                if(routeViewModel != null && routeViewModel.state.value != null  && clearButton.visibility==View.VISIBLE){
                    //there is a value for selected
                    val state = routeViewModel.state.value as ClusterState
                    val id = nearestCluster.id

                    if(state.from != null){

                        if((routeViewModel.state.value as ClusterState).from!!.clusterId == id){

                            //same cluster
                            cluster = ClusterPair((routeViewModel.clusterData.value as TransitNetwork),locatable)
                        }
                        else{

                            //different cluster
                            cluster = ClusterPair(id, null, locatable)
                        }
                    }
                    else if(state.to != null){

                        if((routeViewModel.state.value as ClusterState).to!!.clusterId == id){

                            //same cluster
                            cluster = ClusterPair((routeViewModel.clusterData.value as TransitNetwork),locatable)
                        }
                        else{

                            //different cluster
                            cluster = ClusterPair(id, null, locatable)
                        }
                    }
                    else {
                        cluster = ClusterPair(id, null, locatable)
                    }
                }
                else {

                    // Here the route state is missing or the clear button is hidden, so the place
                    // is paired with the network whatever its nearest cluster is.
                    if(routeViewModel != null){

                        cluster = ClusterPair((routeViewModel.clusterData.value as TransitNetwork),locatable)
                    }
                }
            }
        }

        if (cluster != null) {

            val name = locatable.displayName
            val identifier = locatable.identifier

            if(routeViewModel != null && routeViewModel.state.value != null){
                //prevent selection of same stop

                if(routeViewModel.fromText != null){

                    val state = routeViewModel.state.value as ClusterState
                    // A set fromText is taken to mean state.from is set; without it, !! throws.
                    val from = state.from!!
                    val fromPoi = from.poi
                    val selectedPoi = cluster.poi

                    // For example, a from endpoint on cluster A with POI P and a pick of cluster A
                    // alone passes both checks, since only one side has a POI.
                    if(fromPoi != null && selectedPoi != null && fromPoi.id == selectedPoi.id) {

                        Toast.makeText(context, getString(R.string.same_stop_selected,name), Toast.LENGTH_LONG).show()
                        return
                    }

                    // Two cluster-only selections are equal when their cluster ids match. A
                    // selection that has a POI is compared by POI id instead.
                    if(from.clusterId == cluster.clusterId && fromPoi == null && selectedPoi == null){

                        Toast.makeText(context, getString(R.string.same_stop_selected,name), Toast.LENGTH_LONG).show()
                        return
                    }
                }

                if(routeViewModel.endText != null){

                    val state = routeViewModel.state.value as ClusterState
                    // A set endText is taken to mean state.to is set; without it, !! throws.
                    val end = state.to!!
                    val endPoi = end.poi
                    val selectedPoi = cluster.poi

                    if(endPoi != null && selectedPoi != null && endPoi.id == selectedPoi.id){

                        Toast.makeText(context, getString(R.string.same_stop_selected,name), Toast.LENGTH_LONG).show()
                        return
                    }

                    if(end.clusterId == cluster.clusterId && endPoi == null && selectedPoi == null){

                        Toast.makeText(context, getString(R.string.same_stop_selected,name), Toast.LENGTH_LONG).show()
                        return
                    }
                }

                //start stop
                if(routeViewModel.startText != null && routeViewModel.modeLive.value === RouteEndpoint.SELECTED
                    || routeViewModel.startText != null && routeViewModel.modeLive.value === RouteEndpoint.FROM && routeViewModel.endText == null
                    || routeViewModel.startText != null && routeViewModel.modeLive.value === RouteEndpoint.TO && routeViewModel.fromText == null) {

                    // The selected endpoint is checked only when startText is set, and then in
                    // SELECTED mode, in FROM mode with no end text, or in TO mode with no from
                    // text. state.selected must be non-null in these cases.
                    val state = routeViewModel.state.value as ClusterState
                    val start = state.selected!!
                    val startPoi = start.poi
                    val selectedPoi = cluster.poi

                    if(startPoi != null && selectedPoi != null && startPoi.id == selectedPoi.id){

                        Toast.makeText(context, getString(R.string.same_stop_selected,name), Toast.LENGTH_LONG).show()
                        return
                    }

                    if(start.clusterId == cluster.clusterId && startPoi == null && selectedPoi == null){

                        Toast.makeText(context, getString(R.string.same_stop_selected,name), Toast.LENGTH_LONG).show()
                        return
                    }
                }

                // alertsDataLive holds the search text, which applySearchQuery uses as the query,
                // so a non-empty value means the pick came from a filtered search.
                if(mapViewModel.alertsDataLive.value != null && !(mapViewModel.alertsDataLive.value as String).isEmpty()){

                    //filtered
                    AnalyticsManager.getInstance().logEvent("Search_Stations_Select", "identifier", identifier)

                }
                else{
                    // Picks from the unfiltered list log their type: station when the pair has no
                    // POI, POI otherwise.
                    val bundle = BundleUtil.of("identifier", identifier)
                    //track if tapping a station or poi from the results list
                    if(cluster.poi == null){
                        bundle.putString("type", "station");
                    }
                    else{
                        bundle.putString("type", "POI");
                    }

                    AnalyticsManager.getInstance().logEvent("Search_Stations_List", bundle)
                }

                // The pick goes to the front of the recent picks: a station or point of interest
                // by its id and kind, a place by its label and JSON.
                val recentType = if (locatable is Place) locatable.json.toString() else locatable.kind
                // The executor is started before the recent-pick task is queued on it. The task is
                // given the network even when that is still null.
                BackgroundExecutor.ensureStarted()
                BackgroundExecutor.execute(TaskRunnable(mapViewModel, requireContext(),
                    routeViewModel.clusterData.value as TransitNetwork?, identifier, recentType))

                mapViewModel.getBusStatus().value = MapAction.ACTION_SEARCH
                routeViewModel.pendingPlace = cluster

                //clear the search text
                mapViewModel.alertsDataLive.value = ""

                // SearchAction variant 4 runs 500 ms later from the list's view queue. By then the
                // cleared text has already been sent to the active observers, since setValue
                // dispatches at once.
                resultsList.postDelayed(
                    SearchAction(
                        this,
                        4
                    ),
                    500
                )
            }
        }
    }

    // The order of steps matters here. The activity-scoped view models are fetched before any
    // listener or observer uses them, searchViewModel is fetched before its observers, and the
    // adapter is attached before loadSearchList is called. Observers are tied to the view
    // lifecycle owner, so they stop when the view is destroyed and are added again on the next
    // onCreateView.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_search, container, false)

        mapViewModel = ViewModelProvider(requireActivity()).get(MapViewModel::class.java)
        routeViewModel = ViewModelProvider(requireActivity()).get(RouteViewModel::class.java)

        Logger.log("l", "onCreateView")
        searchPanel = view.findViewById(R.id.search_panel)

        searchInput = view.findViewById(R.id.search_input)
        val layout = view.findViewById<TextInputLayout>(R.id.search_layout)

        clearButton = view.findViewById(R.id.search_clear)
        clearButton.setOnClickListener(SearchClickListener(this, 5))
        closeButton = view.findViewById(R.id.close)
        progressBar = view.findViewById(R.id.progressbar)
        loadingIndicator = view.findViewById(R.id.loading)
        bottomButton = view.findViewById(R.id.bottom_button)
        bottomButton.setOnClickListener(SearchClickListener(this, 0))
        confirmButton = view.findViewById(R.id.set_location)
        confirmButton.setOnClickListener(SearchClickListener(this, 1))
        // The no-argument Handler binds to the calling thread's looper, which here is the main
        // thread's.
        handler = Handler()

        val scroller = view.findViewById<NestedScrollView>(R.id.scroller);
        scroller.setOnScrollChangeListener(SearchCallbacks(this))

        val toolbarSubTitle = view.findViewById<ImageView>(R.id.toolbar_subtitle)
        view.findViewById<ImageButton>(R.id.search_back).setOnClickListener(SearchClickListener(this, 2))
        val shadowView = view.findViewById<MaterialCardView>(R.id.shadow)
        shadowView.setOnClickListener(SearchClickListener(this, 3))

        searchInput.setOnFocusChangeListener(FocusListener(this, 2))

        searchInput.addTextChangedListener(textWatcher)
        closeButton.setOnClickListener(SearchClickListener(this, 4))
        resultsList = view.findViewById(R.id.results_list)

        resultsList.isNestedScrollingEnabled = false

        resultsList.addOnScrollListener(ElevationScrollListener(this))
        resultsList.requestFocus()
        searchViewModel = ViewModelProvider(this).get(SearchViewModel::class.java)
        mapViewModel.alertsDataLive.observe(getViewLifecycleOwner(), SearchObserver(this, 0))
        searchViewModel.getClusters().observe(getViewLifecycleOwner(), SearchObserver(this, 1))
        searchViewModel.getMatches().observe(getViewLifecycleOwner(), SearchObserver(this, 2))
        mapViewModel.getStops(requireContext()).observe(getViewLifecycleOwner(),
            SearchObserver(
                this,
                3
            )
        )
        mapViewModel.getTimerId().observe(getViewLifecycleOwner(), SearchObserver(this, 4))
        mapViewModel.getMaxResults().observe(getViewLifecycleOwner(), SearchObserver(this, 5))
        searchViewModel.getResults().observe(getViewLifecycleOwner(), SearchObserver(this, 6))

        routeViewModel.modeLive.observe(
            viewLifecycleOwner, ViewStateObserver(
                this,
                layout,
                toolbarSubTitle,
                0
            )
        )

        // Without a context the list gets no layout manager or adapter and no search list is
        // loaded, so resultsAdapter stays null.
        context?.let{

            layoutManager = LinearLayoutManager(context)
            resultsList.layoutManager = layoutManager
            val mDividerItemDecoration = DividerItemDecoration(resultsList.context, layoutManager.orientation)
            resultsList.addItemDecoration(mDividerItemDecoration)

            // inbound is true only when the transit network is loaded and its leg data has a live
            // location.
            val inbound = if(routeViewModel.clusterData.value != null){
                (routeViewModel.clusterData.value as TransitNetwork).legData.hasLiveLocation()
            }
            else{
                false
            }

            val resultsAdapter = ResultsAdapter(context, inbound)
            this.resultsAdapter = resultsAdapter
            resultsAdapter.listener = this

            resultsList.setAdapter(resultsAdapter)

            ItemTouchHelper(SwipeDeleteCallback(this)).attachToRecyclerView(resultsList)

            searchViewModel.loadSearchList(it, routeViewModel, mapViewModel)
        }

        view.viewTreeObserver.addOnGlobalLayoutListener(LayoutListener(this, view, 0))

        Logger.log("l", "onCreateView complete")
        return view
    }

    // Only delayedRunnable is cancelled here, and only while it is still queued on mainHandler.
    override fun onDestroy() {
        super.onDestroy()
        mainHandler.removeCallbacks(delayedRunnable)
    }

    override fun onPause() {
        super.onPause()
        // Hiding the keyboard also resets the stored keyboard height to 0; see hideKeyboard.
        hideKeyboard()
    }

    override fun onResume() {
        super.onResume()

        //hide all bottom sheets
        val navigator: MapNavigator = AppContainer.instance.navigator
        // The four sheets are hidden only when stationSheet exists, and the other three are
        // assumed present along with it. BottomSheetTask variant 4 is also posted 400 ms later on
        // the navigator's handler.
        if (navigator.stationSheet != null) {
            navigator.handler.postDelayed(BottomSheetTask(navigator, 4), 400)
            val mainSheet = navigator.stationSheet
            if (mainSheet.state != BottomSheetBehavior.STATE_HIDDEN) {
                mainSheet.state = BottomSheetBehavior.STATE_HIDDEN
            }
            val detailsSheet = navigator.detailSheet
            if (detailsSheet.state != BottomSheetBehavior.STATE_HIDDEN) {
                detailsSheet.state = BottomSheetBehavior.STATE_HIDDEN
            }
            val routeSheet = navigator.routeSheet
            if (routeSheet.state != BottomSheetBehavior.STATE_HIDDEN) {
                routeSheet.state = BottomSheetBehavior.STATE_HIDDEN
            }
            val filterSheet = navigator.placeSheet
            if (filterSheet.state != BottomSheetBehavior.STATE_HIDDEN) {
                filterSheet.state = BottomSheetBehavior.STATE_HIDDEN
            }
        }

        // Margins are reapplied on every resume, so changes to the stored top margin or keyboard
        // height made while paused take effect.
        applyTopMargin()
    }

    fun hideKeyboard() {

        // Any failure, such as a null activity or view hit by !!, is caught and printed, and the
        // keyboard-height reset after it is then skipped.
        try {
            val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            if (imm != null) {
                imm.hideSoftInputFromWindow(view!!.rootView.windowToken, 0)
            }

            // getTimerId holds the keyboard height that setListKeyboardOffset reads, so 0 records
            // that the keyboard is hidden.
            mapViewModel.getTimerId().setValue(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun applySearchQuery() {

        /*
        Make the change of data + search text in the adapter so the keyboard highlighting of name
        list is applied properly.
         */
        val resultsAdapter = this.resultsAdapter

        // Requires the adapter from onCreateView, or !! throws.
        resultsAdapter!!.query = mapViewModel.alertsDataLive.value as String?
        resultsAdapter.displayMode = resultsAdapter.defaultDisplayMode
        searchViewModel.filterList(mapViewModel.alertsDataLive.value as String?)
    }

    // Shows the progress bar first. With a loaded network that has a live location, a permission
    // request goes through LocationPermissions with SearchCallbacks; otherwise the location
    // settings check runs directly.
    fun fetchLocation() {

        progressBar.setVisibility(View.VISIBLE)

        val activity = activity
        val context = context

        if(activity != null && context != null && routeViewModel.clusterData.value != null &&(routeViewModel.clusterData.value as TransitNetwork).legData.hasLiveLocation()){

            val locationPermissions = LocationPermissions.getInstance(context) as LocationPermissions
            locationPermissions.request(activity, SearchCallbacks(this))
        }
        else{
            checkLocationSettings2()
        }
    }

    // Does nothing when the fragment has no activity. A default LocationSettingsRequest is checked
    // through the settings client, and its result reaches EventDispatchTask variant 14, built with
    // SearchCallbacks, through DispatchingListener variant 26.
    fun checkLocationSettings2() {

        val activity = activity ?: return
        val network = routeViewModel.clusterData.value as TransitNetwork?

        val settingsCallback = EventDispatchTask(activity, SearchCallbacks(this), network, 14)

        val builder = LocationSettingsRequest.Builder()
        val client = LocationServices.getSettingsClient(activity)
        val task = client.checkLocationSettings(builder.build())

        task.addOnCompleteListener(DispatchingListener(settingsCallback,26) as OnCompleteListener<LocationSettingsResponse>)
    }

    // Rebuilds the results from the stop markers, in marker order. A cluster marker becomes its
    // StopCluster unless the cluster is missing or inactive, a poi marker becomes its Poi from
    // poiStore, and any other type string is parsed as a JSON Place, with malformed JSON skipped.
    // For example, markers [inactive cluster, poi P, place] give [P, place]. Nothing is set until
    // the transit network is loaded, and a null marker list sets an empty list. requireContext
    // throws when the fragment is not attached.
    fun updateResultsList() {
        //get filter results list and load them into recycle view
        val poiMap = mapViewModel.getStops(
            requireContext()
        ).value as ArrayList<MarkerEntry?>?
        if (mapViewModel != null && routeViewModel.clusterData.value != null) {

            val clusters2: ArrayList<Any?> = ArrayList<Any?>()
            if (poiMap != null) {
                for (marker in poiMap) {
                    if (marker == null) {
                        continue
                    }

                    val identifier = marker.type
                    val key = marker.key
                    if ("cluster" == identifier) {
                        val cluster =
                            (routeViewModel.clusterData.value as TransitNetwork).findCluster(key as String)
                        if (cluster != null && !cluster.inactive) {
                            clusters2.add(cluster)
                        }
                    } else if ("poi" == identifier) {
                        val poi =
                            routeViewModel.poiStore.getPoiForId(key as String)
                        if (poi != null) {
                            clusters2.add(poi)
                        }
                    } else {

                        //its a saved place given as json
                        try {
                            val obj = JSONObject("$identifier")
                            val place = Place(obj)
                            clusters2.add(place)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            val resultsAdapter = this.resultsAdapter
            if (resultsAdapter != null) {
                resultsAdapter.setItems(clusters2, searchViewModel.getMatches().value as ArrayList<String?>?)
            }
        }
    }

    // Sets the list's bottom margin to the keyboard height, minus the navigation bar height on API
    // 30 and up, with a floor of 0. It acts only when purchases exist or the height is 0. On API
    // 30, height 900 with a 120 bar gives 780, and height 0 gives -120, clamped to 0. Both live
    // data values must be set, or !! throws.
    fun setListKeyboardOffset() {

        Logger.log("l", "keyboard notify setListKeyboardOffset")

        var height = mapViewModel.getTimerId().value!!
        val navigationBarHeight = mapViewModel.getStopCount().value!!

        Logger.log("l", "keyboard notify setListKeyboardOffset height [$height]")

        Logger.log(
            "l", "Set keyboard height to [$height] with " +
                    "navigation height [$navigationBarHeight]"
        )

        //only apply if purchased or keyboard height is 0
        if (SubscriptionManager.getInstance().hasPurchases() || height == 0) {
            if (Build.VERSION.SDK_INT > 29) {
                height -= navigationBarHeight
            }

            Logger.log("l", "Set keyboard margin to [$height]")
            if (height < 0) {
                height = 0
            }

            val params = resultsList.layoutParams as LinearLayout.LayoutParams
            params.bottomMargin = height
            resultsList.layoutParams = params
        }
    }

    // Sets the search panel's top margin from getSelectedStop, keeps the start and end margins,
    // zeroes the bottom one, then updates the keyboard offset. Any exception, including an unset
    // lateinit view or a null value, is swallowed, so nothing is applied and setListKeyboardOffset
    // is skipped.
    fun applyTopMargin() {

        if (isDetached || activity == null) {
            return
        }

        try {
            val params = searchPanel.layoutParams as RelativeLayout.LayoutParams
            params.setMargins(
                params.marginStart,
                mapViewModel.getSelectedStop().value!!,
                params.marginEnd,
                0
            )
            searchPanel.layoutParams = params

            setListKeyboardOffset()

        } catch (e: Exception) {
            //swallow
        }
    }

    // Shows the clear button in every mode except SELECTED, and onPlaceSelected reads that
    // visibility. When the button is shown, tooltips are initialised and SearchAction variant 2
    // runs after 1000 ms on a new main-thread handler.
    fun updateSearchButtonVisibility(){

        if(routeViewModel.modeLive.value == RouteEndpoint.SELECTED){

            //hide clear button
            clearButton.visibility = View.GONE
        }
        else{

            clearButton.visibility = View.VISIBLE
            TooltipManager.getInstance().init(context)

            Handler(Looper.getMainLooper()).postDelayed(SearchAction(this, 2) ,1000)
        }
    }
}
