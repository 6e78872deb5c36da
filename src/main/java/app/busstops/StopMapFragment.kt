/*
 * Shows one station's bus stops in a list beside a map, fetches departures for whichever stop the
 * user picks, and draws the chosen service's route. onCreateView collects the views into a
 * ChartLayout holder, finds the station through the shared RouteViewModel, registers observers on
 * MapViewModel's stops and routes data, and starts the stop fetch with loadBusStops. Map drawing
 * and camera moves go through getMapAsync callbacks tagged with a mode number. The stops list, the
 * markers and polylines lists and the two lazily built maps are shared between this fragment and
 * those callbacks. Lifecycle events are forwarded to the MapView, and binding is cleared in
 * onDestroyView so later view access through binding?. does nothing.
 */
package app.busstops

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import kotlin.jvm.internal.Ref
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.createBitmap
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import org.json.JSONArray
import app.action.StopCluster
import app.consent2.MapViewModel
import app.consent2.RouteViewModel
import app.journey.LayoutListener
import app.places.ui.ObserverAdapter
import callbacks.CallbackWrapper
import views.ChartLayout
import logging.Logger2
import app.core.Analytics
import app.util.DisplayUtils
import app.util.toSafeColorInt
import search.network.Arrival
import search.network.BusStop
import search.network.BoardType

class StopMapFragment : Fragment() {

    private val tag = StopMapFragment::class.java.simpleName
    /**
     * Holds the views found in onCreateView; null before it and after onDestroyView, which is why
     * every view access goes through binding?.
     */
    var binding: ChartLayout? = null
    var sharedViewModel: RouteViewModel? = null
    var stopsViewModel: MapViewModel? = null
    var stopAdapter: BusStopsAdapter? = null
    /**
     * Set to false when the device is offline in loadBusStops or when a request fails in
     * onStopRequestFailed.
     */
    var dataLoaded = true
    var station: StopCluster? = null

    /**
     * Stops shown in the list; onStopSelected indexes it with the same positions it passes to the
     * adapter's replaceStop.
     */
    var stops = ArrayList<BusStop>()

    /**
     * Markers currently on the map; clearMapOverlays removes each one from the map and then
     * empties this list.
     */
    val markers = ArrayList<Marker>()

    val polylines = ArrayList<Polyline>()

    /**
     * Both maps stay null until ensureMapCollections first runs with stops present and are then
     * created together; a non-null value makes resetStops and showNoStopsFound run map callback
     * mode 1.
     */
    var polylinesByStop: HashMap<String, Marker>? = null
    var markersByStop: HashMap<String, BusStop>? = null

    val mapCallback = CallbackWrapper(this, 9)

    companion object {
        @JvmStatic
        fun createMarkerIcon(context: Context, color: Int, text: String): Bitmap {
            val drawable =
                AppCompatResources.getDrawable(
                    context,
                    R.drawable.bus_24px
                )
            val size = 48 // Icon size in pixels
            val bitmap = createBitmap(size, size)
            val canvas = Canvas(bitmap)

            drawable?.apply {
                setBounds(0, 0, bitmap.width, bitmap.height)
                setTint(color)
                draw(canvas)
            }

            // Draw the text in the center of the icon
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                // Picks the text colour from the tint's weighted brightness so the label stays
                // readable: pure yellow gives (0.299*255 + 0.587*255)/255 ≈ 0.89, above 0.5, so
                // black; pure blue gives 0.114, so white.
                this.color =
                    if ((0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(
                            color
                        )) / 255 > 0.5
                    ) Color.BLACK else Color.WHITE
                textSize = 24f
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                textAlign = Paint.Align.CENTER
            }

            val xPos = bitmap.width / 2f
            // Ascent is negative, so subtracting half of (descent + ascent) moves the baseline
            // down and centres the glyphs vertically: with ascent -22 and descent 6 the baseline
            // is 24 + 8 = 32.
            val yPos = (bitmap.height / 2f - (paint.descent() + paint.ascent()) / 2f)
            canvas.drawText(text, xPos, yPos, paint)

            return bitmap
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Each required child is looked up below and a NullPointerException names the first
        // missing ID, so an incomplete layout fails here rather than on later use.
        val view: View = inflater.inflate(R.layout.stops_map_layout, container, false)

        // Every view of the layout must be present, otherwise the layout is rejected
        val fab = ViewBindings.findChildViewById<FloatingActionButton>(view, R.id.fab)
            ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.fab)))
        val layout = view as RelativeLayout
        val list = ViewBindings.findChildViewById<RecyclerView>(view, R.id.list)
            ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.list)))
        val button = ViewBindings.findChildViewById<MaterialButton>(view, R.id.button)
            ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.button)))
        // The image view is only checked for presence and is not kept in the holder.
        ViewBindings.findChildViewById<ImageView>(view, R.id.image)
            ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.image)))
        val progressBar = ViewBindings.findChildViewById<CircularProgressIndicator>(view, R.id.progressBar)
            ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.progressBar)))
        val errorText = ViewBindings.findChildViewById<TextView>(view, R.id.errorText)
            ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.errorText)))
        val mapView = ViewBindings.findChildViewById<MapView>(view, R.id.mapView)
            ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.mapView)))
        val titleView = ViewBindings.findChildViewById<TextView>(view, R.id.titleView)
            ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.titleView)))

        val chartLayout = ChartLayout(0)
        chartLayout.root = layout
        chartLayout.fab = fab
        chartLayout.contentRoot = layout
        chartLayout.list = list
        chartLayout.button = button
        chartLayout.progressBar = progressBar
        chartLayout.errorText = errorText
        chartLayout.mapView = mapView
        chartLayout.titleView = titleView
        binding = chartLayout

        // Both view models are scoped to the activity, so they hold data shared with other screens
        // of the same activity.
        stopsViewModel = ViewModelProvider(requireActivity())[MapViewModel::class.java]
        sharedViewModel = ViewModelProvider(requireActivity())[RouteViewModel::class.java]

        Analytics.instance.controller.setRightDrawerLocked(true)
        Analytics.instance.controller.setLeftDrawerLocked(true)

        val stationId = arguments?.getString("stationId")
        // Resolves the station passed as the "stationId" argument from the shared cluster data;
        // station stays null if there is no argument, no cluster data or no match.
        station = sharedViewModel?.clusterData?.value?.findCluster(stationId)

        stopsViewModel?.pendingRoutes?.value = station?.id

        (binding?.titleView as TextView?)?.text = station?.name
        // MapView requires onCreate before getMapAsync, and the later lifecycle overrides forward
        // each event so the map keeps in step with the fragment.
        dataLoaded = true
        (binding?.mapView as MapView?)?.onCreate(null)
        (binding?.mapView as MapView?)?.getMapAsync(StopMapCallback(this, 0))

        // The !! throws if the MapViewModel could not be obtained, which ViewModelProvider does
        // not normally allow.
        stopAdapter = BusStopsAdapter(this, stopsViewModel!!, requireActivity())

        val recyclerView = (binding?.list as RecyclerView?)!!
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = stopAdapter

        showLoading()

        resetStops()
        (binding?.button as MaterialButton?)?.setOnClickListener(
            FragmentClickListener(
                this, 0
            )
        )
        (binding?.fab as FloatingActionButton?)?.setOnClickListener(
            FragmentClickListener(
                this, 1
            )
        )

        // Clearing both data sets to empty arrays before re-observing means the newly registered
        // observers first receive empty data, not results kept from an earlier visit.
        stopsViewModel?.getRoutesData()?.value = JSONArray()
        stopsViewModel?.getStopsData()?.value = JSONArray()

        // Removing observers tied to this view lifecycle before adding new ones keeps only one
        // parser of each kind per view.
        stopsViewModel?.getRoutesData()?.removeObservers(viewLifecycleOwner)
        stopsViewModel?.getStopsData()?.removeObservers(viewLifecycleOwner)

        stopsViewModel?.getStopsData()?.observe(
            viewLifecycleOwner,
            ObserverAdapter(
                BusDataParser(
                    this,
                    0
                ),
                1
            )
        )
        stopsViewModel?.getRoutesData()?.observe(
            viewLifecycleOwner,
            ObserverAdapter(
                BusDataParser(
                    this,
                    1
                ),
                1
            )
        )

        // Starts the stop request last, after the observers that parse its results are registered.
        loadBusStops()

        return binding?.root as RelativeLayout?
    }

    override fun onDestroyView() {
        // The map is destroyed before binding is dropped, because afterwards the MapView can no
        // longer be reached.
        super.onDestroyView()
        (binding?.mapView as MapView?)?.onDestroy()
        binding = null
    }


    override fun onPause() {
        super.onPause()
        (binding?.mapView as MapView?)?.onPause()
    }

    override fun onResume() {
        super.onResume()
        (binding?.mapView as MapView?)?.onResume()

        (binding?.contentRoot as RelativeLayout?)?.viewTreeObserver?.addOnGlobalLayoutListener(LayoutListener(this, 2))
    }

    override fun onStart() {
        super.onStart()
        (binding?.mapView as MapView?)?.onStart()
    }

    override fun onStop() {
        super.onStop()
        (binding?.mapView as MapView?)?.onStop()
    }

    fun resetStops() {
        stops.clear()

        stopAdapter?.setBusStops(ArrayList())
        // NO_POSITION is -1, the same value onStopSelected treats as no previous selection.
        stopAdapter?.selectedPosition = RecyclerView.NO_POSITION

        if (polylinesByStop != null) {
            (binding?.mapView as MapView?)?.getMapAsync(StopMapCallback(this, 1))
        }
    }

    /**
     * Removes overlays synchronously from the map objects held in the lists; no map callback is
     * needed.
     */
    fun clearMapOverlays() {
        // Remove all polylines from the map
        polylines.forEach { it.remove() }
        polylines.clear()

        // Remove all stop markers
        markers.forEach { it.remove() }
        markers.clear()
    }

    fun showNoStopsFound() {
        Logger2.debug(tag, "showNoStopsFound")

        // Empties the list and, if map collections already exist, runs map mode 1 before showing
        // the no-stops message.
        stopAdapter?.setBusStops(ArrayList())
        polylinesByStop?.let {
            (binding?.mapView as MapView?)?.getMapAsync(StopMapCallback(this, 1))
        }
        showError(getString(R.string.no_bus_stops))
    }

    /**
     * We've selected a stop from the list for an on-demand refresh
     */
    fun onStopSelected(position: Int, previousSelected: Int) {
        // position and previousSelected are indexes into stops; previousSelected is -1 when
        // nothing was selected before.
        Logger2.debug(tag, "selectedStopFromList $position")

        // remove any polylines and markers
        clearMapOverlays()

        stopAdapter?.selectedView = null
        // Posts -1 as the last refresh time each time the selection changes.
        stopsViewModel?.getLastRefreshTime()?.postValue(-1)

        // find newly selected stop and mark it selected
        if (position != previousSelected && previousSelected != -1) {
            stops[previousSelected].isSelected = false
            stops[position].isSelected = true
            stopAdapter?.replaceStop(
                previousSelected,
                stops[previousSelected],
                previousSelected,
                DisplayUtils.isOnline(requireContext())
            )
            stopAdapter?.replaceStop(
                position,
                stops[position],
                position,
                DisplayUtils.isOnline(requireContext())
            )
        } else if (previousSelected == -1) {
            stops[position].isSelected = true
            stopAdapter?.replaceStop(
                position,
                stops[position],
                position,
                DisplayUtils.isOnline(requireContext())
            )
        } else {
            stops[position].isSelected = false
            stopAdapter?.replaceStop(
                position,
                stops[position],
                -1,
                DisplayUtils.isOnline(requireContext())
            )
        }

        // kick off the asynchronous refresh for new bus info
        if (stopAdapter?.selectedPosition == -1) {
            // nothing is selected, so focus the map without a stop
            focusOnStop(null)
        } else {
            // kick off the refresh of bus times
            focusOnStop(stops[position])
            loadDepartures(stops[position])
            (binding?.list as RecyclerView?)?.smoothScrollToPosition(position)
        }

        // Runs after the selection change so the map callback sees the updated stops.
        ensureMapCollections()
    }

    fun ensureMapCollections() {
        // Does nothing without a map view or without stops, so the two maps are never created for
        // an empty list.
        if (binding?.mapView != null && stops.isNotEmpty()) {
            if (polylinesByStop == null) {
                polylinesByStop = HashMap()
                markersByStop = HashMap()
            }
            (binding?.mapView as MapView?)?.getMapAsync(StopMapCallback(this, 2))
        }
    }

    /**
     * A null stop asks the focus callback to position the map without a selected stop.
     */
    fun focusOnStop(it: BusStop?) {
        (binding?.mapView as MapView?)?.getMapAsync(FocusStopCallback(this, it, 0))
    }

    /**
     * Reports on the UI thread that no bus departures could be loaded
     */
    fun showNoDataError() {
        Logger2.debug(tag, "noDataReceived - We couldn't get your bus departures")
        // Posts mode 1 to the UI thread, so this can be called from a background callback.
        requireActivity().runOnUiThread(RefreshDeparturesTask(this, 1))
    }

    /**
     * Called when requesting bus stops or departures failed
     */
    fun onStopRequestFailed(errMsg: String?) {
        Log.d(tag, "onBusStopDataRequestFailed - $errMsg")
        // Records the failure before the detach check, so dataLoaded is false even when no UI
        // update can follow.
        dataLoaded = false

        // runOnUiThread needs a live activity; a detached fragment returns without updating the
        // UI.
        if (activity == null || context == null) return

        activity?.runOnUiThread(
            RefreshDeparturesTask(
                this,
                0
            )
        )
    }


    fun showLoading() {
        // Hides the error text and retry button while the spinner shows; showError does the
        // reverse.
        Logger2.debug(tag, "setErrorState")
        (binding?.errorText as TextView?)?.visibility = View.GONE
        (binding?.button as MaterialButton?)?.visibility = View.GONE
        (binding?.progressBar as CircularProgressIndicator?)?.visibility = View.VISIBLE
    }

    fun showError(error: String) {
        Logger2.debug(tag, "setErrorState")
        (binding?.errorText as TextView?)?.visibility = View.VISIBLE
        (binding?.errorText as TextView?)?.text = error
        (binding?.button as MaterialButton?)?.visibility = View.VISIBLE
        (binding?.progressBar as CircularProgressIndicator?)?.visibility = View.GONE
    }

    fun loadBusStops() {
        // Offline, no request is made and the error with the retry button is shown instead.
        if (!DisplayUtils.isOnline(context)) {
            Logger2.debug(tag, "getBusStopData - no network, can't get stops")
            dataLoaded = false
            showError(getString(R.string.no_no_network))
        } else {
            Logger2.debug(tag, "getBusStopData - lets get some stops")
            showLoading()

            // Requests the stops board using the station's coordinates as strings and the station
            // id, with no stop id.
            stopsViewModel?.fetchNearbyBusStops(context, BoardType.STOPS,
            station?.lat.toString(), station?.lon.toString(), null, this, station?.id)
        }
    }

    fun loadDepartures(stop: BusStop) {
        // Departures use the no-data error when offline, mode 2 for a stop with an empty id, and
        // otherwise a departures request by stop id with no coordinates.
        if (!DisplayUtils.isOnline(context)) {
            showNoDataError()
        } else {
            val message = "getBusStopDepartureData - lets get some departures now for stop ${stop.id}"
            Logger2.debug(tag, message)

            if (stop.id.isEmpty()) {
                // a stop without an ID gets the 'no departures' message
                Logger2.debug(
                    tag, "getBusStopDepartureData - stop has no ID, showing no departures message"
                )
                requireActivity().runOnUiThread(RefreshDeparturesTask(this, 2))
            } else {
                stopsViewModel?.fetchNearbyBusStops(
                    context, BoardType.DEPARTURES, null, null,
                    stop.id, this, station?.id
                )
            }
        }
    }

    /**
     * Clears old overlays first, then only focuses the stop when there is no arrival or no route
     * polyline; otherwise draws the route asynchronously.
     */
    fun drawServiceRoute(arrival: Arrival?, selectedStop: BusStop) {
        val selectedService = arrival?.getService()
        clearMapOverlays()

        // Check for any relevant service route data
        if (arrival == null) {
            focusOnStop(selectedStop)
            return
        }

        // optString returns an empty string when the payload has no "polyline" entry, which leads
        // to the isEmpty check below.
        val percentCoordsList = arrival.payload.optString("polyline")

        // The route colour comes from the selected stop's route for the same service; no matching
        // route or a colour that fails to parse both give 0.
        val color = selectedStop.routesList.firstOrNull {
            it.service == arrival.getService()
        }?.let {
            try {
                Color.GRAY.toSafeColorInt("#" + it.color)
            } catch (e: Exception) {
                Logger2.error(tag, "Error parsing color for service ${it.service}: ${e.message}")
                0
            }
        } ?: 0

        // Checked after the colour lookup, so an empty polyline still only focuses the stop.
        if (percentCoordsList.isEmpty()) {
            focusOnStop(selectedStop)
            return
        }

        (binding?.mapView as MapView?)?.getMapAsync(
            RouteMapCallback(
                this,
                percentCoordsList,
                arrival,
                Ref.ObjectRef<Int?>().also { it.element = color },
                selectedService!!
            )
        )
    }
}
