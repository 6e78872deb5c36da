/*
 * Shows a card for the route view model's selected poi or place: its title, a button whose
 * visibility depends on whether the selection is saved, and a list of nearby active stop clusters.
 * onCreateView takes three view models from the activity, so they are shared, and one
 * DeparturesViewModel scoped to this fragment. It fills the card once, then refreshes it when the
 * search radius, the zoom level or the saved journeys change. refreshContent copies the current
 * selection into cardState and hands its coordinates to updateNearbyStops. updateShortcutButton
 * and adjustTitleView read that copy, so they act only after refreshContent has set it.
 */
package app.places.ui

import databinding.FragmentCardBinding
import app.bookmarks.BookmarkHelper
import app.action.StopCluster
import app.action.TransitNetwork
import app.action.ValueExtractor
import app.consent.LiveDataObserver
import app.consent2.ClusterState
import app.consent2.DeparturesViewModel
import app.consent2.MapViewModel
import app.consent2.RouteViewModel
import app.directions.ClusterPair
import app.shortcuts.SavedJourneyStore
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import display.DisplayUtils
import app.util4.wgs84ToGcj02
import app.location.LocationPermissions
import logging.Logger2
import java.util.ArrayList
import java.util.Comparator
import java.util.function.ToIntFunction
import kotlin.math.roundToInt

class PlaceCardFragment : Fragment() {

    private val tag = PlaceCardFragment::class.java.simpleName
    val identifierKey = "identifier"
    val interactionKey = "interaction"
    val showStopsTag = "CardView_PlaceCard_ShowStops"
    val addShortcutTag = "CardView_PlaceCard_AddShortcut"

    /**
     * Null until onCreateView inflates the layout, so every use goes through a safe call.
     */
    val binding get() = _binding

    var cardViewModel: MapViewModel? = null
    var routeViewModel: RouteViewModel? = null
    /**
     * Holds the current selection: locationProvider is the poi and locationCallback is the place,
     * both written by refreshContent.
     */
    var cardState: DeparturesViewModel? = null
    var shortcutManager: SavedJourneyStore? = null

    /**
     * Stays null if the fragment had no context in onCreateView; updateNearbyStops then leaves the
     * list untouched.
     */
    private var stopAdapter: PlacesAdapter? = null

    private var _binding: FragmentCardBinding? = null

    /**
     * The log tag under the name the card's callbacks use.
     * Kept: tag stays private; a public tag would clash with Fragment.getTag().
     */
    val logTag get() = tag

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment machinery adds the returned root to the
        // container.
        _binding = FragmentCardBinding.inflate(inflater, container, false)
        cardViewModel = ViewModelProvider(requireActivity()).get(MapViewModel::class.java)
        routeViewModel = ViewModelProvider(requireActivity()).get(RouteViewModel::class.java)
        shortcutManager = ViewModelProvider(requireActivity()).get(SavedJourneyStore::class.java)
        // Scoped to the fragment, unlike the three above, so the copied selection is not shared
        // with other screens.
        cardState = ViewModelProvider(this).get(DeparturesViewModel::class.java)

        stopAdapter = context?.let { PlacesAdapter(this, it, routeViewModel!!) }

        binding?.recycler?.layoutManager = LinearLayoutManager(activity)
        binding?.recycler?.addItemDecoration(
            DividerItemDecoration(binding?.recycler?.context, DividerItemDecoration.VERTICAL
            ))
        binding?.recycler?.adapter = stopAdapter

        // Runs before any observer is registered, so the card is filled from the values the view
        // models already hold.
        refreshContent()

        // Fires on every layout pass, so a title longer than two lines shrinks once per pass until
        // it fits, for example 20px, then 16px, then 12.8px.
        binding?.root?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val titleVisibility: TextView? = binding?.title
                resize(titleVisibility, 0.8f, 2f)
            }
        })

        cardViewModel?.getZoomLevel()?.observe(viewLifecycleOwner, ::adjustTitleView)

        // The radius value is not read; any change reruns refreshContent, which reads the view
        // models again.
        cardViewModel?.getSearchRadius()?.observe(viewLifecycleOwner,
            fun (radius: Int?) { refreshContent() }
        )

        shortcutManager?.savedJourneys(context)?.observe(viewLifecycleOwner,
            Observer { updateShortcutButton() })

        binding?.button?.setOnClickListener(ClickHandler(this, 0))

        return binding?.root
    }

    /**
     * Kept in a field so that onResume can remove this exact instance before adding it again.
     */
    private val headerLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val titleVisibility: TextView? = binding?.title
            resize(titleVisibility, 0.8f, 2f)
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume attaches the header listener once; the one from an earlier resume is removed first.
        binding?.header?.viewTreeObserver?.removeOnGlobalLayoutListener(headerLayoutListener)
        binding?.header?.viewTreeObserver?.addOnGlobalLayoutListener(headerLayoutListener)
    }

    /**
     * Returns unless both the poi and the place are set and scale lies in 0..1. Scale maps
     * linearly onto 0.8..1.0: 0 gives 0.8, 0.5 gives 0.9 and 1 gives 1.0.
     */
    fun adjustTitleView(scale: Float) {
        if (cardState?.locationCallback == null ||
            cardState?.locationProvider == null ||
            scale.toDouble() !in 0.0..1.0) { return }

        val scaleFirst = ((scale * 0.2f) + 0.8f)

        binding?.title?.scaleX = scaleFirst
        binding?.title?.scaleY = scaleFirst
        // A pivot at x = 0 keeps the left edge fixed while the title scales; in RTL the pivot
        // moves to the right edge.
        binding?.title?.pivotX = 0f

        if ((DisplayUtils.isRtl())) {
            binding?.title?.pivotX = binding?.title?.width?.toFloat()!!
        }
    }

    fun adjustTitleView2(scale: Float) = adjustTitleView(scale)

    /**
     * Shrinks the text of a view that runs past maxLines lines by factor, one step per layout
     * pass, until it fits.
     */
    fun resize(view: TextView?, factor: Float, maxLines: Float) {
        // Before the first layout pass there is no Layout, and lineCount would not yet reflect the
        // text.
        if (view == null || view.layout == null) return
        if (view.lineCount > maxLines) {
            // textSize is in pixels, so the new size is set in pixels as well; each call
            // multiplies the size by factor once.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.textSize * factor)
        }
    }

    /** While a row's action carousel is touched, the card's parents leave the gesture to it. */
    fun setCarouselTouched(touched: Boolean) {
        // The recycler passes this request up to each of its parents.
        binding?.recycler?.requestDisallowInterceptTouchEvent(touched)
    }

    /**
     * If the selected place's name equals the button_location_me string, the button is hidden and
     * no icon is set.
     */
    fun updateShortcutButton() {
        if (cardState?.locationCallback != null &&
            cardState?.locationCallback?.name
            == resources.getString(R.string.button_location_me)) {
            binding?.button?.visibility = View.GONE
            return
        }
        val icon: Drawable? = AppCompatResources.getDrawable(requireContext(),
            R.drawable.action_bookmark)
        // A saved entry is matched by the poi's id first, then by the place name. A match hides
        // the button and puts the bookmark icon on the title's start side.
        if (context != null && shortcutManager != null &&
            cardState?.locationProvider != null &&
            shortcutManager!!.isSaved(context,
                cardState?.locationProvider?.id)
        ) {
            binding?.button?.visibility = View.GONE
            // The icon goes on the start side of the title: the right in RTL layouts, the left
            // otherwise, with 8dp of padding.
            if (DisplayUtils.isRtl()) {
                binding?.title?.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, icon, null
                )
            } else {
                binding?.title?.setCompoundDrawablesWithIntrinsicBounds(
                    icon, null, null, null
                )
            }
            binding?.title?.compoundDrawablePadding =
                DisplayUtils.dpToPx(8f).toInt()

        } else if (context != null && shortcutManager != null && cardState?.locationCallback != null
                    && shortcutManager!!.isSaved(context, cardState?.locationCallback?.name)
                ) {
            binding?.button?.visibility = View.GONE
            if (DisplayUtils.isRtl()) {
                binding?.title?.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, icon, null
                )
            } else {
                binding?.title?.setCompoundDrawablesWithIntrinsicBounds(
                    icon, null, null, null
                )
            }
            binding?.title?.compoundDrawablePadding =
                DisplayUtils.dpToPx(8f).toInt()
        } else {
            // With no saved match, the title's icon and padding are cleared and the button is
            // shown again.
            binding?.title?.setCompoundDrawablesWithIntrinsicBounds(
                null, null, null, null
            )
            binding?.title?.compoundDrawablePadding =
                DisplayUtils.scaledPadding(0f).toInt()
            binding?.button?.visibility = View.VISIBLE
        }
    }

    fun refreshContent() {
        if (context == null) { return }
        // Removing first stops routeObserver from being added twice and keeps it from staying
        // attached once data is present.
        routeViewModel?.clusterData?.removeObserver(routeObserver)
        val clusterData: TransitNetwork? = routeViewModel?.clusterData?.value
        if (clusterData == null) {
            routeViewModel?.clusterData?.observe(viewLifecycleOwner, routeObserver)
            return
        }
        // When both route ends are set the card is left as it is. Without a start text there is
        // nothing to show.
        if (routeViewModel?.fromText != null && routeViewModel?.endText != null) {
            Logger2.debug(tag, "route being shown, no need to update anything")
            return
        } else if (routeViewModel?.startText == null) {
            Logger2.warn(tag, "NO STATION - WON'T HAVE A PLACE OR POI")
            return
        } else {
            val pair = routeViewModel?.state?.value?.selected
            if (pair != null) {
                cardState?.locationProvider = pair.poi
                cardState?.locationCallback = pair.place
            }

            // The poi takes precedence over the place for both the title and the reference
            // location.
            if (pair != null) {
                val poi = pair.poi
                if (poi != null) {
                    binding?.title?.text = poi.name
                    // The Location's provider string is only a label; updateNearbyStops reads just
                    // its latitude and longitude.
                    val loc = android.location.Location(poi.name)
                    loc.latitude = poi.lat!!.toDouble()
                    loc.longitude = poi.lng!!.toDouble()
                    updateNearbyStops(loc)
                } else {
                    val place = pair.place
                    if (place != null) {
                        binding?.title?.text = place.label
                        val loc = android.location.Location(place.name)
                        loc.latitude = place.lat!!
                        loc.longitude = place.lng!!
                        updateNearbyStops(loc)
                    }
                }
            }
        }
    }

    /**
     * Posts a copy of the route state whose selection keeps the current poi and place and adds the
     * tapped stop's id. postValue delivers it on the main thread later, not at once.
     */
    fun selectStop(stop: StopCluster) {
        cardViewModel?.getSearching()?.postValue(true)
        val pair: ClusterState? = routeViewModel?.copyState()

        pair?.selected = ClusterPair(stop.id,
            (routeViewModel?.state?.value)?.selected?.poi,
            (routeViewModel?.state?.value)?.selected?.place)

        routeViewModel?.state?.postValue(pair)
    }

    /** A tap on a nearby stop in the card's carousel. */
    fun onClusterSelected(stop: StopCluster) = selectStop(stop)

    /**
     * Initialised during construction like the other property initialisers, so it exists before
     * onCreateView first calls refreshContent.
     */
    private val routeObserver = LiveDataObserver(this, 5)

    /**
     * Writes each active cluster's distance from loc into cluster.index, sorts the clusters with
     * ValueExtractor(0), keeps at most the first five and puts them into the adapter. The index
     * values stay on the cluster objects held by clusterData.
     */
    fun updateNearbyStops(loc: Location) {
        var closestStops: ArrayList<StopCluster>? = null
        val clusterData = routeViewModel?.clusterData?.value
        if (clusterData != null) {
            var lat: Double = loc.latitude
            var lon: Double = loc.longitude
            val calc = arrayListOf<StopCluster>()
            closestStops = arrayListOf()
            for (cluster in clusterData.clusters) {
                if (cluster == null || cluster.inactive) continue
                // Networks with shifted coordinates need the reference point transformed as well
                if (TransitNetwork.coordsShifted) {
                    val shiftedCoords = doubleArrayOf(loc.latitude, loc.longitude)
                    wgs84ToGcj02(shiftedCoords)
                    lat = shiftedCoords[0]
                    lon = shiftedCoords[1]
                }
                cluster.index = LocationPermissions.distance(lat, lon,
                    cluster.latitude,
                    cluster.longitude
                )
                calc.add(cluster)
            }
            if (!calc.isEmpty()) {
                calc.sortWith(Comparator.comparing<StopCluster, Int> { ValueExtractor(0).apply(it) as Int })
                for (i in 0 until minOf(5, calc.size)) {
                    closestStops.add(calc.get(i))
                }
            }
        }
        // With no active clusters the method returns early, so the recycler keeps its previous
        // rows and visibility.
        if (closestStops == null || closestStops.isEmpty()) { return }
        // Distances are grouped into buckets of 80 units: 100 and 110 both round to 1, while 130
        // rounds to 2. The sort is stable, so stops in the same bucket keep their earlier order.
        val comparator = Comparator.comparingInt<StopCluster>(ToIntFunction(
            { (it.index / 80.0).roundToInt() }
        ))
        closestStops.sortWith(comparator)
        if (stopAdapter != null) {
            binding?.recycler?.visibility = View.VISIBLE
            stopAdapter?.apply {
                items.run {
                    clear()
                    addAll(closestStops)
                }
                // The adapter receives the unshifted location, even when the cluster distances
                // were measured from the shifted point.
                lastLocation = loc
                bookmarkHelper = BookmarkHelper()
                // Every row is rebound, because the whole item list has been replaced.
                notifyDataSetChanged()
            }
        }
    }
}
