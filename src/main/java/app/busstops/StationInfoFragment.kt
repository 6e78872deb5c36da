/*
 * Shows one selected transit station inside a bottom sheet: a header with name, subtitle, POI
 * line, saved star and tappable info icons built from platform data, then a pager of station
 * advisories, a departures list and a crowd "busy" row. onCreateView binds the views, fetches
 * three activity-scoped view models plus one fragment-scoped DeparturesViewModel, registers
 * observers and calls updateStationInfo. updateStationInfo resolves the selected cluster into
 * stationInfoViewModel.stopRequest, which most other methods read first and return early on when
 * it is null. onResume fetches station status over HTTP and loads busy data, and onSlideOffset
 * rescales the header as the sheet is dragged. The views must be bound in onCreateView before any
 * other method runs, since most of them are reached through lateinit or !! fields.
 */
package app.busstops

import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.melvovio.analytics.AnalyticsManager
import com.melvovio.isubway.station.BottomSheetContainedNestedScrollView
import com.melvovio.view.BottomSheetBehaviour
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import java.util.ArrayList
import java.util.Timer
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONException
import app.action.Leg
import app.action.TransitNetwork
import app.advisories.AdvisoryDataListener
import app.advisories.ChartLayout
import app.advisories.StationStatusRequest
import app.busy.BusyCache
import app.city.TransitHelper
import app.config.RemoteConfig
import app.consent.PurchaseCallback
import app.consent2.ClusterState
import app.consent2.DeparturesViewModel
import app.consent2.MapViewModel
import app.consent2.RouteViewModel
import app.consent2.StatusResultHandler
import app.data.IDataListener
import app.journey.ClickHandler
import app.localization.Localization
import app.logging.Logger2
import app.network.HttpClientHolder
import app.runtime.QueryObserver
import app.scope.ScopeContext
import app.search.LayoutListener
import app.session2.SessionCore
import app.core.AppContainer
import app.shortcuts.SavedJourneyStore
import app.subscription2.SubscriptionManager
import app.tasks.DeferredAction
import helpers.ContinuationHelper
import app.tooltip.DispatchAdapter
import app.tooltip.TooltipManager
import app.util.ColorUtils2
import app.util.DisplayUtils
import app.map2.EnvironmentHolder
import app.bookmarks.BookmarkHelper

/**
 * Besides drawing the station, the fragment is a data listener (onDataUpdated) and is added to the
 * shared ChartLayout.instance.listeners list in onResume and removed from it again in onPause.
 */
class StationInfoFragment : Fragment(), IDataListener,
    AdvisoryDataListener,
    StationFragmentBase {
    /**
     * Cancelled in onDestroy when set, before the shared timer itself is cancelled.
     */
    var timerTask: RefreshTimerTask? = null
    /**
     * Scroll container found as R.id.list_item in onCreateView; scrollView below is assigned the
     * very same object right after it.
     */
    lateinit var nestedScrollView: BottomSheetContainedNestedScrollView

    /** The same list, under the name the home screen's departures button scrolls it by. */
    lateinit var scrollView: BottomSheetContainedNestedScrollView
    /**
     * Its measured height feeds updateBottomSheetHeight, which does nothing while this height is
     * still 0, that is before the first layout pass.
     */
    @JvmField
    var headerContainer: LinearLayout? = null
    /**
     * Its visibility decides which of the three content heights updateBottomSheetHeight picks, and
     * its height is added in the first case.
     */
    lateinit var statusContainer: LinearLayout
    lateinit var viewPager: ViewPager2
    lateinit var progressBar: ProgressBar
    /**
     * Hidden in onResume when remote config disables crowd data or no station is resolved; tapping
     * it triggers StationClickListener(this, 0).
     */
    lateinit var busyStatusLayout: LinearLayout
    /**
     * Row showing the busy level; updateBusyVisibility toggles it, and onSlideOffset shifts its
     * left margin to follow the scaled station name.
     */
    var busyDataRow: LinearLayout? = null
    lateinit var busyIconStart: ImageView
    lateinit var busyIconEnd: ImageView
    var busyHint: TextView? = null

    /**
     * Wall-clock time in milliseconds at which refreshAction last started a departures refresh.
     */
    var lastRefreshTime: Long = 0

    /**
     * One Timer per fragment instance; onDestroy cancels it, and a cancelled java.util.Timer
     * cannot schedule tasks again.
     */
    val timer = Timer()
    /**
     * Holds the info icons of the current station; updateStationInfo removes all its children
     * before rebuilding them, so icons never pile up across stations.
     */
    var iconsContainer: LinearLayout? = null
    var expandButton: LinearLayout? = null
    var headerLayout: RelativeLayout? = null
    var contentLayout: RelativeLayout? = null

    var transitHelper: TransitHelper? = null

    /**
     * Created in onCreateView; updateStationInfo uses it to bind the station's actions onto
     * statusLayout and busyDataButton.
     */
    var bookmark: BookmarkHelper? = null
    /**
     * Shared error panel; showEmptyState fills errorIcon, errorTitle and errorMessage and then
     * makes it visible, either for the offline case or for a missing station.
     */
    lateinit var errorLayout: RelativeLayout
    var errorIcon: ImageView? = null
    var errorTitle: TextView? = null
    var errorMessage: TextView? = null
    var dividerView: View? = null
    /**
     * Loading placeholder; refreshAction starts it while departures load and showEmptyState stops
     * and hides it when an error panel replaces the list.
     */
    lateinit var loadingShimmer: ShimmerFrameLayout
    /**
     * Built in onCreateView with the route view model; showEmptyState empties its items and
     * notifies it so no stale departures remain behind an error.
     */
    lateinit var departuresAdapter: DepartureAdapter
    lateinit var departuresList: RecyclerView
    /**
     * Becomes true the first time the sheet is seen fully expanded in onSlideOffset, so the
     * delayed tooltip loader is scheduled once per fragment instance.
     */
    var hasShownTip = false
    lateinit var busyDataButton: LinearLayout
    var stationNameText: TextView? = null
    var stationSubtitleText: TextView? = null
    /**
     * Activity-scoped MapViewModel; supplies the stored sheet state (getGridColumns), map type,
     * distance, page size, visible count and the selection ratio written by
     * updateBottomSheetHeight.
     */
    lateinit var stationViewModel: MapViewModel
    /**
     * Activity-scoped RouteViewModel; holds clusterData (the TransitNetwork), the selection state,
     * the route's start and end texts and the shared locationHelper.
     */
    lateinit var departuresViewModel: RouteViewModel
    /**
     * Activity-scoped SavedJourneyStore; isSaved on the station id decides the star next to the
     * name and whether the report button shows.
     */
    lateinit var routeViewModel: SavedJourneyStore
    /**
     * Fragment-scoped, unlike the three above; it holds stopRequest, the POI and place of the
     * selection, departuresLive, alertsLive and loadingLive.
     */
    lateinit var stationInfoViewModel: DeparturesViewModel

    /**
     * Status area whose click opens StationClickListener(this, 2); its height is part of the
     * header height in updateBottomSheetHeight.
     */
    @JvmField
    var statusLayout: LinearLayout? = null
    /**
     * Hidden whenever the current station is saved (updateReportButton and updateNameDrawable),
     * shown otherwise; starts hidden in onCreateView.
     */
    var reportButton: Button? = null
    var busyDataLayout: RelativeLayout? = null
    var poiText: TextView? = null
    @JvmField
    var poiLayout: LinearLayout? = null
    var iconsWrapper: LinearLayout? = null
    lateinit var busyLabel: TextView
    lateinit var reportTitle: TextView
    lateinit var reportLayout: LinearLayout
    lateinit var titleText: TextView
    var favoriteIcon: ImageView? = null

    /**
     * Starts at 5; onStatusItemTapped sets it to -10, and updateStationInfo checks for -10 to put
     * the sheet back into the state it stored before leaving.
     */
    var pendingTab = 5

    /** The screen shown before a station page opened, as the journey click handler names it. */
    var previousScreen: Any? = null

    /** The network view model (departuresViewModel), as the back step to the previous station names it. */
    lateinit var viewModel: RouteViewModel

    /**
     * Assigned only when SubscriptionManager reports connectionState 3 in onCreateView; onDestroy
     * passes it to removeListener whether it was set or not.
     */
    var purchaseCallback: PurchaseCallback? = null

    /**
     * Set while building platform icons when one is a bus stop; when true, the fallback bus icon
     * at the end of updateStationInfo is not added.
     */
    var hasBusIcon = false

    /**
     * Kept as one field instance so updateStationInfo can remove it from clusterData before
     * observing again, which keeps a single registration of it; the other observers in this class
     * are created fresh at each call.
     */
    val stationObserver =
        StationStatusObserver(this, 5)

    /**
     * The payload is not read; the update only re-runs AdvisoryLoader(this, 4) on the main thread,
     * and only while the fragment is attached to an activity, since requireActivity would throw
     * otherwise.
     */
    override fun onDataUpdated(payload: String) {
        if (activity != null) {
            requireActivity().runOnUiThread(AdvisoryLoader(this, 4))
        }
    }

    /**
     * Shows the selected station in the header together with its POI and its extra info icons.
     */
    fun updateStationInfo() {
        // With no context the fragment is detached and none of the views or resources below can be
        // used.
        if (context == null) {
            return
        }
        // When the network is not loaded yet, stationObserver is attached to clusterData and the
        // method stops; the rest of it needs clusterData.value as a TransitNetwork.
        departuresViewModel!!.clusterData.removeObserver(stationObserver)
        if (departuresViewModel!!.clusterData.value == null) {
            departuresViewModel!!.clusterData.observe(viewLifecycleOwner, stationObserver)
            return
        }

        // getGridColumns holds a sheet state stored by onStatusItemTapped; a stored 3 shows the
        // busy section in its full form, any other value the compact form.
        if (stationViewModel!!.getGridColumns().value != null) {
            updateBusyVisibility(stationViewModel!!.getGridColumns().value as Int == 3)
        }
        // Coming back from the status page (pendingTab == -10), the stored sheet state is applied
        // to the station sheet unless it equals 2.
        if (pendingTab == -10 && stationViewModel!!.getGridColumns().value != null && stationViewModel!!.getGridColumns().value as Int != 2) {
            AppContainer.instance.navigator.stationSheet.state = stationViewModel!!.getGridColumns().value as Int
        }
        // if we're showing a route, don't change it
        if (departuresViewModel!!.fromText != null && departuresViewModel!!.endText != null && com.google.android.material.datepicker.e.p(stationViewModel, "station")) {
            Logger2.debug("K", "we're showing a route so no need to update")
            return
        }
        // With no start text there is no station to show; the cards and sheet are hidden only when
        // the "station" check on stationViewModel passes or no map type is set, and the method
        // returns in both cases.
        if (departuresViewModel!!.startText == null) {
            Logger2.error("K", "NO STATION INFO")
            if (com.google.android.material.datepicker.e.p(stationViewModel, "station") || stationViewModel!!.getMapType().value == null) {
                AppContainer.instance.navigator.hideAllCards()
                AppContainer.instance.navigator.hideSheet()
            }
            return
        }
        Logger2.debug("K", "is a selected station")
        // get the selected station
        val station =
            if (departuresViewModel!!.state.value != null) (departuresViewModel!!.state.value as ClusterState).selected else null
        Logger2.debug("K", "selected $station")
        Logger2.info("K", "selected $station")
        // Nothing is selected, so the cards are hidden instead of showing an empty header.
        if (station == null) {
            AppContainer.instance.navigator.hideAllCards()
            return
        }
        // The selection only carries a clusterId; the full stop is looked up in the loaded network
        // and may come back null, which ends the method below once the POI fields are set.
        stationInfoViewModel!!.stopRequest =
            (departuresViewModel!!.clusterData.value as TransitNetwork).findCluster(station.clusterId)
        // remove old data
        if (stationInfoViewModel!!.departuresLive.value != null) {
            stationInfoViewModel!!.departuresLive.value = null
            onRefresh()
        }

        // check if we're a POI
        val poi = station.poi
        // The POI and the place are both stored on the view model; later code reads
        // locationProvider first, so a POI name wins over a place label when both exist.
        if (poi != null) {
            stationInfoViewModel!!.locationProvider = poi
        } else {
            stationInfoViewModel!!.locationProvider = null
        }
        val place = station.place
        if (place != null) {
            stationInfoViewModel!!.locationCallback = place
        } else {
            stationInfoViewModel!!.locationCallback = null
        }

        // The favourite icon and the POI row show exactly when the selection has a POI or a place;
        // the POI row is adjusted again once the POI text is known.
        if (place == null && poi == null) {
            favoriteIcon!!.visibility = View.GONE
            poiLayout!!.visibility = View.GONE
        } else {
            favoriteIcon!!.visibility = View.VISIBLE
            poiLayout!!.visibility = View.VISIBLE
        }

        // A selection whose cluster is missing from the network stops here, after the POI and
        // place state has been updated.
        val stop = stationInfoViewModel!!.stopRequest ?: return

        // Run only once a stop is resolved, before any header text is written.
        AppContainer.instance.navigator.onStationSelected()

        stationNameText!!.text = stop.localizedName
        var subtitle = stop.name
        // When no translations are loaded, the subtitle is kept only if translating it changes the
        // the text. Otherwise it is emptied and the subtitle view is hidden.
        if (!Localization.getInstance().isEnabled()) {
            val translated = Localization.getInstance().translate(subtitle)
            if (translated != subtitle) {
                subtitle = Localization.getInstance().translate(subtitle)
            } else {
                subtitle = ""
            }
        }
        if (subtitle.isNotEmpty()) {
            stationSubtitleText!!.text = subtitle
            stationSubtitleText!!.visibility = View.VISIBLE
        } else {
            stationSubtitleText!!.visibility = View.GONE
        }
        // One-word names are held to a single line, names with a space may wrap to three; for
        // example "Central" gets 1 line and "Union Square" gets 3.
        if (!stop.localizedName.contains(" ")) {
            stationNameText!!.maxLines = 1
        } else {
            stationNameText!!.maxLines = 3
        }
        updateNameDrawable()

        // POI name first, place label second, and null when neither exists, which hides the POI
        // row.
        var poiStr: String? = null

        if (stationInfoViewModel!!.locationProvider != null) {
            poiStr = stationInfoViewModel!!.locationProvider!!.name
        } else if (stationInfoViewModel!!.locationCallback != null) {
            poiStr = stationInfoViewModel!!.locationCallback!!.label
        }

        if (poiStr != null) {
            Logger2.debug("K", "selected station has a poi - $poiStr")
            // The name is put into the string template and then bolded where it first occurs; for
            // a template like "Near %1$s" and the name "Park", start is 5 and end is 9.
            val templatedStr =
                getString(R.string.missing_station_name, poiStr)
            val start = templatedStr.indexOf(poiStr)
            val end = start + poiStr.length
            val spn = SpannableStringBuilder(templatedStr)
            spn.setSpan(
                StyleSpan(Typeface.BOLD), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            poiText!!.text = spn
            poiLayout!!.visibility = View.VISIBLE
        } else {
            poiText!!.text = ""
            poiLayout!!.visibility = View.GONE
        }

        // Checked again before requireContext below, which throws when the fragment has no
        // context.
        if (context == null) {
            return
        }
        val ctx = requireContext()
        // The same stop gets actions bound twice, onto the status layout with false and onto the
        // busy button with true; the click listeners are then set directly on both views after
        // binding.
        bookmark!!.bindActions(ctx, statusLayout, stop, departuresViewModel, false, stop.routesJson)
        bookmark!!.bindActions(ctx, busyDataButton, stop, departuresViewModel, true, stop.routesJson)
        busyDataButton!!.setOnClickListener(StationClickListener(this, 1))
        statusLayout!!.setOnClickListener(
            StationClickListener(this, 2)
        )
        // remove any previous icons
        iconsContainer!!.removeAllViews()
        // Reset together with clearing the icons, so a bus icon found for an earlier station does
        // not block the fallback icon for this one.
        hasBusIcon = false
        // find the ids of stops at this cluster
        val stops = stop.platformsJson

        // if there are stops here
        if (stops != null && stops.length() > 0) {
            // get relevant information including names and icons
            if (departuresViewModel!!.locationHelper == null) {
                if (ContinuationHelper.instance == null) {
                    ContinuationHelper.instance = ContinuationHelper(28, false)
                }
                departuresViewModel!!.locationHelper = ContinuationHelper.instance
            }
            val locationHelper = departuresViewModel!!.locationHelper!!
            val platformIds = stop.platformsJson
            val allStops = JSONArray()
            // Each platform id is matched against every stop object with the same "id", so the
            // work grows with platforms times stops and repeated ids produce repeated icons; a
            // JSONException ends the matching, keeping the matches found so far.
            if (locationHelper.value as JSONArray? != null) {
                try {
                    for (i in 0 until platformIds.length()) {
                        val stopId = platformIds.getString(i)
                        for (j in 0 until (locationHelper.value as JSONArray).length()) {
                            val jsonObject = (locationHelper.value as JSONArray).getJSONObject(j)
                            if (stopId == jsonObject.getString("id")) {
                                allStops.put(jsonObject)
                            }
                        }
                    }
                } catch (jsonException: JSONException) {
                    jsonException.printStackTrace()
                }
            }

            // if we managed to get the details of some of these stops
            if (allStops.length() > 0) {
                // cycle through them
                for (i in 0 until allStops.length()) {
                    // Collects the error of either try block for this stop; it is logged once and
                    // the loop goes on with the next stop.
                    var e: Throwable? = null
                    try {
                        // only stops whose icon is available get a view
                        val iconData = Leg.getInstance().getIconData(
                            allStops.getJSONObject(i).getString("icon")
                        )
                        if (iconData != null) {
                            // create an ImageView and create a view object on tap
                            val action = ImageView(requireContext())

                            // The icon data is Base64 text; it is decoded to bytes and then to a
                            // Bitmap, and BitmapFactory returns null for bytes it cannot decode,
                            // which leaves the image empty.
                            val decodedString = Base64.decode(iconData, Base64.DEFAULT)
                            action.setOnTouchListener(OverlayTouchListener(this, 0))
                            action.adjustViewBounds = true
                            action.setImageBitmap(
                                BitmapFactory.decodeByteArray(
                                    decodedString,
                                    0,
                                    decodedString.size
                                )
                            )
                            // Width follows the bitmap and height fills the row, with
                            // adjustViewBounds keeping the aspect ratio; margins are 24 px on the
                            // left and 16 px on the right.
                            val lp = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            lp.setMargins(24, 0, 16, 0)
                            action.layoutParams = lp
                            // Stays true unless reading this stop's "body" throws, so only stops
                            // with a readable body are added to the row.
                            var valid = true
                            // a 'dynamic' body describes a train or bus service
                            try {
                                // A "dynamic" body with "type:TRAIN" gets a train click, one with
                                // "type:BUS" gets a bus click, and one with neither is added with
                                // no click listener; any other body opens through ClickHandler.
                                if (allStops.getJSONObject(i)
                                        .getString("body").contains("dynamic")
                                ) {
                                    if (allStops.getJSONObject(i)
                                            .getString("body")
                                            .contains("type:TRAIN")
                                    ) {
                                        // The code is the text after the last "crs:" with every
                                        // non-alphanumeric character removed; for example a body
                                        // ending in "crs:ABC;" gives "ABC".
                                        val crsIndex =
                                            (allStops.getJSONObject(i)
                                                .getString("body")
                                                .lastIndexOf("crs:")
                                                    + 4)
                                        val crs = allStops.getJSONObject(i).getString("body")
                                            .subSequence(crsIndex, allStops.getJSONObject(i)
                                                .getString("body").length
                                            ).toString()
                                            .replace(("[^A-Za-z0-9]").toRegex(), "")

                                        // Screen readers read the train service string built with
                                        // the station's localized name.
                                        action.contentDescription = getString(
                                            R.string.train_service,
                                            stationInfoViewModel!!.stopRequest!!.localizedName
                                        )

                                        action.setOnClickListener(
                                            ActionClickListener(this@StationInfoFragment, crs, allStops,
                                                i)
                                        )
                                    } else if (allStops.getJSONObject(i)
                                            .getString("body")
                                            .contains("type:BUS")
                                    ) {
                                        // Marks that a bus icon now exists so the fallback bus
                                        // icon below is skipped.
                                        hasBusIcon = true
                                        action.contentDescription = getString(R.string.bus_stop)

                                        action.setOnClickListener(
                                            StationClickListener(
                                                this, 4
                                            )
                                        )
                                    }
                                } else {
                                    // just do the default android action
                                    action.contentDescription = getString(R.string.open_url)
                                    // The loop index is captured into a val so the listener opens
                                    // this stop's position in allStops.
                                    val index = i
                                    action.setOnClickListener(
                                        ClickHandler(
                                            index,
                                            this@StationInfoFragment,
                                            2,
                                            allStops
                                        )
                                    )
                                }
                            } catch (jsonException: JSONException) {
                                // The icon is dropped and the error kept for the log below.
                                valid = false
                                e = jsonException
                            }

                            // The wrapper is made visible when an icon is added.
                            if (valid) {
                                iconsWrapper!!.visibility = View.VISIBLE
                                iconsContainer!!.addView(action)
                            }
                        }
                    } catch (jsonException: JSONException) {
                        e = jsonException
                    }
                    if (e != null) {
                        // Logs the message of the stop that failed; the remaining stops are still
                        // processed.
                        Logger2.error("K", e.localizedMessage)
                    }
                }
            }
        }

        // show a BUS icon if we have online bus data at this location in this city

        if (!hasBusIcon && departuresViewModel!!.clusterData.value != null && (departuresViewModel!!.clusterData.value as TransitNetwork).legData.json
                .optBoolean(
                    "online_bus_data", false
                )
        ) {
            // Fallback bus icon, added when no platform gave a bus icon and the network's leg data
            // JSON has "online_bus_data" true.
            val action = ImageView(requireContext())

            action.setImageDrawable(
                AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.bus_stop
                )
            )

            action.setOnTouchListener(OverlayTouchListener(this, 0))
            action.adjustViewBounds = true

            // Unlike platform icons this one wraps its height, and it keeps the same 24 px left
            // and 16 px right margins.
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lp.setMargins(24, 0, 16, 0)
            action.layoutParams = lp

            action.setOnClickListener(StationClickListener(this, 5))

            iconsWrapper!!.visibility = View.VISIBLE
            iconsContainer!!.addView(action)
        }
    }

    /**
     * With show true the button and busy layout appear, the busy row hides and the report button
     * is refreshed; with show false the button and layout follow the check on clusterData and the
     * row shows only for a stored non-zero busy count. Nothing happens without a resolved stop or
     * context.
     */
    fun updateBusyVisibility(show: Boolean) {
        if (stationInfoViewModel!!.stopRequest != null && context != null) {
            // Remote config flag read up front; only the compact branch below uses it.
            val isBusyEnabled = RemoteConfig.getInstance().getBoolean(
                "crowd_source_busy_data_enabled"
            )

            if (show) {
                busyDataButton!!.visibility = View.VISIBLE
                busyDataLayout!!.visibility = View.VISIBLE
                busyDataRow!!.visibility = View.GONE
                updateReportButton()
            } else {
                busyDataButton!!.visibility =
                    if ((com.bumptech.glide.c.j0(departuresViewModel!!.clusterData.value as TransitNetwork?))) View.GONE else View.VISIBLE

                if (isBusyEnabled) {
                    val stopId = stationInfoViewModel!!.stopRequest!!.id
                    // Example: a cached count of 4 for this stop id shows the row, a count of 0
                    // hides it, and a stop missing from the cache hides it too.
                    val busyData = BusyCache.busyCounts
                    if (busyData[stopId] != null) {

                        val result = busyData[stopId] as Int?
                        if (result == null || result != 0) {
                            busyDataRow!!.visibility = View.VISIBLE
                        } else {
                            busyDataRow!!.visibility = View.GONE
                        }
                    } else {
                        busyDataRow!!.visibility = View.GONE
                    }
                } else {
                    busyDataRow!!.visibility = View.GONE
                }

                // The same check that hid the button above also hides the busy layout; when the
                // layout shows, the report button is refreshed.
                if ((com.bumptech.glide.c.j0(departuresViewModel!!.clusterData.value as TransitNetwork?))) {
                    busyDataLayout!!.visibility = View.GONE
                } else {
                    busyDataLayout!!.visibility = View.VISIBLE
                    updateReportButton()
                }
            }
        }
    }

    /**
     * The view models are fetched first because the listeners and observers set up below read
     * them; updateStationInfo runs only after the header views it writes to are found.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_stationinfo, container, false)

        Logger2.debug("K", "onCreateView")
        // get viewmodels
        stationViewModel = ViewModelProvider(requireActivity()).get(
            MapViewModel::class.java
        )
        departuresViewModel = ViewModelProvider(
            requireActivity()
        ).get<RouteViewModel>(RouteViewModel::class.java)
        // Second name for the same RouteViewModel instance.
        viewModel = departuresViewModel
        routeViewModel = ViewModelProvider(requireActivity()).get(
            SavedJourneyStore::class.java
        )
        // Scoped to the fragment, so departures, alerts and stopRequest belong to this fragment
        // instance while the other three models are shared through the activity.
        stationInfoViewModel =
            ViewModelProvider(this).get<DeparturesViewModel>(DeparturesViewModel::class.java)
        transitHelper = TransitHelper(28)
        bookmark = BookmarkHelper()
        nestedScrollView = view.findViewById(R.id.list_item)
        scrollView = nestedScrollView
        headerContainer = view.findViewById(R.id.header_container)
        stationNameText = view.findViewById(R.id.station_name)
        stationSubtitleText = view.findViewById(R.id.station_location)
        statusContainer = view.findViewById(R.id.status_container)
        viewPager = view.findViewById(R.id.advisories)
        val pageTransformer = PageSlideTransformer(0)
        progressBar = view.findViewById(R.id.advisory_loading)
        // The page transformer is set on the pager before its adapter is assigned.
        viewPager!!.setPageTransformer(pageTransformer)

        val firebase = SessionCore.create(requireContext())

        // Advisory pages for the station info screen; taps reach the fragment through
        // IndexForwarder.
        viewPager!!.adapter = AdvisoryAdapter(
            firebase,
            AdvisoryScreen.STATION_INFO,
            IndexForwarder(this)
        )
        // Keeps one page built on each side of the visible one; child 0 of a ViewPager2 is its
        // inner RecyclerView, whose overscroll glow is turned off.
        viewPager!!.offscreenPageLimit = 1
        (viewPager!!.getChildAt(0))
            .overScrollMode = View.OVER_SCROLL_NEVER
        // Spacing between advisory pages is taken from the float_0 dimension, truncated to whole
        // pixels.
        viewPager!!.addItemDecoration(
            SpacingDecoration(
                resources
                    .getDimension(R.dimen.float_0).toInt()
            )
        )
        val dots = view.findViewById<DotsIndicator>(R.id.advisories_dots)
        // The dots follow the pager's page count and current page.
        dots.attachTo(viewPager!!)

        loadingShimmer = view.findViewById(R.id.shimmer_view_container)
        expandButton = view.findViewById(R.id.expand_button)
        dividerView = view.findViewById(R.id.divider)

        // The station sheet behaviour is cast to BottomSheetBehaviour so nested scrolling can be
        // allowed, which lets the list inside the sheet scroll.
        val behavior = AppContainer.instance.navigator.stationSheet
        if (behavior != null) {
            (behavior as BottomSheetBehaviour<*>).nestedScrollAllowed = true
        }

        // instantiate a recyclerview representing items in our adapter
        departuresAdapter =
            DepartureAdapter(
                context,
                departuresViewModel,
                activity,
                IndexForwarder(this)
            )
        val departuresLayoutManager = LinearLayoutManager(activity)
        val noConnectionsText = view.findViewById<TextView>(R.id.empty_view)

        // When the check on clusterData fails, the empty-list text starts hidden.
        if (!com.bumptech.glide.c.j0(departuresViewModel!!.clusterData.value as TransitNetwork?)) {
            noConnectionsText.visibility = View.GONE
        }

        departuresList =
            view.findViewById(R.id.queue)
        departuresList?.setLayoutManager(departuresLayoutManager)
        departuresList?.setAdapter(departuresAdapter)
        // Nested scrolling lets drags on the departures list be passed to the bottom sheet around
        // it.
        departuresList?.setNestedScrollingEnabled(true)

        titleText = view.findViewById(R.id.departures)

        poiLayout = view.findViewById(R.id.poi_layout)
        poiText = view.findViewById(R.id.station_extra)
        busyDataButton = view.findViewById(R.id.action_busy)
        reportLayout = view.findViewById(R.id.collect_data_wrapper)
        reportTitle = view.findViewById(R.id.collect_data_prompt)
        iconsWrapper = view.findViewById(R.id.additional_info_container)
        iconsContainer = view.findViewById(R.id.additional_info)
        favoriteIcon = view.findViewById(R.id.action_saved)
        headerLayout = view.findViewById(R.id.header)
        contentLayout = view.findViewById(R.id.main_content_container)
        val scrollIndicatorImage = view.findViewById<TextView>(R.id.indicator_view)
        statusLayout = view.findViewById(R.id.status_container_layout)

        // update distance between me when it's set/updated
        stationViewModel!!.getDistance().observe(
            viewLifecycleOwner, StationStatusObserver(this, 1)
        )

        // show a loading animation
        if (com.bumptech.glide.c.j0(departuresViewModel!!.clusterData.value as TransitNetwork?)) {
            loadingShimmer!!.startShimmer()
            loadingShimmer!!.visibility = View.VISIBLE
            departuresList!!.visibility = View.GONE
        } else {
            loadingShimmer!!.visibility = View.GONE
            departuresList!!.visibility = View.GONE
        }

        if (!com.bumptech.glide.c.j0(departuresViewModel!!.clusterData.value as TransitNetwork?)) {
            noConnectionsText.visibility = View.GONE
            headerLayout!!.visibility = View.GONE
        }

        errorLayout = view.findViewById(R.id.alert_empty_view)
        errorIcon = view.findViewById(R.id.alert_empty_icon)

        errorTitle = view.findViewById(R.id.alert_empty_message)
        errorMessage = view.findViewById(R.id.alert_empty_desc)

        favoriteIcon!!.setOnClickListener(
            StationClickListener(this, 6)
        )
        // Changes to saved journeys are observed so the star and report button can follow them.
        routeViewModel!!.savedJourneys(context).observe(
            viewLifecycleOwner, StationStatusObserver(this, 2)
        )

        // alertsLive is created lazily on the fragment-scoped model, so a recreated view finds the
        // same LiveData and observes it again with its own lifecycle owner.
        if (stationInfoViewModel!!.alertsLive == null) {
            stationInfoViewModel!!.alertsLive = MutableLiveData()
        }
        stationInfoViewModel!!.alertsLive!!.observe(
            viewLifecycleOwner, StationStatusObserver(this, 3)
        )

        // The report button starts hidden; updateReportButton or updateNameDrawable show it later
        // for stations that are not saved.
        busyDataLayout = view.findViewById(R.id.collect_data_button)
        reportButton = view.findViewById<Button>(R.id.report_button)
        reportButton!!.visibility = View.GONE
        reportButton!!.setOnClickListener(
            StationClickListener(this, 7)
        )

        // Clears any held departures and shows the offline panel when there is no network, without
        // the missing-station panel.
        showEmptyState(false)

        updateStationInfo()

        // The tooltip manager is set up now and AdvisoryLoader(this, 3) runs 1000 ms later on the
        // main thread.
        val instance: TooltipManager = TooltipManager.getInstance()
        instance.init(requireContext())
        // assists with the timing of showing tooltips
        Handler(Looper.getMainLooper()).postDelayed(
            AdvisoryLoader(this, 3),
            1000
        )

        stationViewModel!!.getPageSize().observe(
            viewLifecycleOwner, StationStatusObserver(this, 4)
        )

        // LayoutListener is added to the view tree's global layout events, so it is invoked on
        // layout passes of this view.
        view.viewTreeObserver.addOnGlobalLayoutListener(
            LayoutListener(this, view, 2)
        )

        // The purchase listener is registered only in this connection state, and onDestroy removes
        // it.
        if (SubscriptionManager.getInstance().connectionState == 3) {
            this.purchaseCallback = PurchaseCallback(this, 2)
            SubscriptionManager.getInstance().addListener(purchaseCallback)
        }

        busyLabel = view.findViewById(R.id.collect_data_header)
        busyStatusLayout = view.findViewById(R.id.busy_status_layout)
        busyDataRow = view.findViewById(R.id.busy_status_row)
        busyIconStart = view.findViewById(R.id.busy_data_img_start)
        busyIconEnd = view.findViewById(R.id.busy_data_img_end)
        busyHint = view.findViewById(R.id.collect_data_hint)
        // The whole busy status block is clickable through StationClickListener(this, 0).
        busyStatusLayout!!.setOnClickListener(
            StationClickListener(this, 0)
        )

        return view
    }

    /**
     * Undoes onCreateView's subscription listener and stops the timer and any scheduled task; the
     * timer cannot run after this.
     */
    override fun onDestroy() {
        super.onDestroy()
        SubscriptionManager.getInstance().removeListener(purchaseCallback)
        if (timerTask != null) {
            timerTask!!.cancel()
        }
        timer.cancel()
    }

    /**
     * Leaves the shared ChartLayout listener list so updates no longer reach a paused fragment;
     * the singleton is created first if missing so the removal has a list to act on.
     */
    override fun onPause() {
        super.onPause()
        if (ChartLayout.instance == null) {
            ChartLayout.instance = ChartLayout()
        }
        val chartLayout = ChartLayout.instance!!
        (chartLayout.listeners as ArrayList<Any?>).remove(this)
    }

    /**
     * Most of the work here runs only when a map type is set; the busy data reload at the end runs
     * whenever a context exists.
     */
    override fun onResume() {
        super.onResume()
        Logger2.debug("K", "onResume")
        if (stationViewModel != null && stationViewModel!!.getMapType().value != null) {
            if (stationViewModel!!.getGridColumns().value != null) {
                updateBusyVisibility(stationViewModel!!.getGridColumns().value as Int == 3)
            }
            Logger2.debug(
                "K",
                "onResume active[" + stationViewModel!!.getMapType().value as String? + "]"
            )

            if (ChartLayout.instance == null) {
                ChartLayout.instance = ChartLayout()
            }
            // Joins the shared listener list that onPause leaves again.
            val chartLayout = ChartLayout.instance!!
            (chartLayout.listeners as ArrayList<Any?>).add(this)

            // check the station status at this place if there are supported operators in this area
            // and the bottomsheet is showing the selected station info
            if (stationInfoViewModel != null && stationInfoViewModel!!.stopRequest != null) {
                // Station status is fetched only where the network's leg data has
                // "online_station_status" true; a missing network or leg data counts as
                // unsupported.
                val network = departuresViewModel!!.clusterData.value as TransitNetwork?
                val isSupportedLocation =
                    if (network != null && network.legData != null) {
                        network.legData.json.optBoolean("online_station_status", false)
                    } else {
                        false
                    }

                // loadingLive holds the time of the last status load; a fetch happens when there
                // is none or it is more than 120000 ms old, e.g. last 100000 and now 250000
                // fetches, now 200000 shows held data.
                val lastUpdate =
                    if (stationInfoViewModel!!.loadingLive.value != null) stationInfoViewModel!!.loadingLive.value as Long else 0L
                val curTime = System.currentTimeMillis()
                // try and refresh if we're a supported location
                if (isSupportedLocation && (lastUpdate == 0L || curTime - lastUpdate > 120 * 1000L)) {
                    progressBar!!.visibility = View.VISIBLE
                    Logger2.debug("K", "refresh Station Status via geohawk")
                    val viewModel = stationInfoViewModel!!
                    val ctx = context
                    val stationId = stationInfoViewModel!!.stopRequest!!.id
                    val forwarder = IndexForwarder(this)
                    Logger2.debug("l", "getStationStatus")
                    if (ctx == null) {
                        Logger2.debug("l", "getStationStatus null context")
                    } else if (!DisplayUtils.isNetworkAvailable(ctx)) {
                        Logger2.debug("l", "getStationStatus no network. return immediately")
                        refreshStationStatus()
                    } else {
                        val statusRequest = StationStatusRequest()
                        // The result handler gets the fragment's view model and forwarder, so
                        // results reach the view model and the fragment.
                        statusRequest.resultHandler = StatusResultHandler(1, viewModel, forwarder)
                        if (stationId != null) {
                            // The URL is the city base URL for the status host plus the status
                            // path, with "{id}" replaced by the station id.
                            val hostKey = ctx.getString(R.string.station_status_host)
                            val url = (EnvironmentHolder.buildCityUrl(ctx, hostKey) + ctx.getString(R.string.station_status_path))
                                .replace("{id}", stationId)
                            Logger2.debug("n", "station status url = $url")
                            val client = HttpClientHolder.client
                            val builder = Request.Builder()
                            builder.url(url)
                            // The tag lets this call be picked out by "station_status_request",
                            // and the app's user agent is sent as a header.
                            builder.tag("station_status_request")
                            val userAgent = DisplayUtils.getUserAgent(ctx)
                            builder.header("User-Agent", userAgent)
                            // Enqueued asynchronously through the Firebase Performance wrapper,
                            // which records the call's timing; OkHttp delivers the result to the
                            // callback on its own thread.
                            FirebasePerfOkHttpClient.enqueue(client.newCall(builder.build()), statusRequest.callback)
                        }
                    }
                } else {
                    Logger2.debug("K", "refresh Station Status skipping geohawk")
                    refreshStationStatus()
                }
            }

            // The card view event carries the station id as "identifier"; for a POI it also
            // records whether the POI is saved as "is_shortcut" and sets "meta" to "POI".
            if (com.google.android.material.datepicker.e.p(stationViewModel, "station")) {
                Logger2.debug("K", "onResume is station info")
                if (routeViewModel != null && stationInfoViewModel != null) {
                    val statsData = Bundle()
                    val station = stationInfoViewModel!!.stopRequest
                    if (station != null) {
                        val clusterId = station.id
                        if (clusterId != null) {
                            statsData.putString("identifier", clusterId)
                        }
                    }

                    if (stationInfoViewModel!!.locationProvider != null && context != null) {
                        statsData.putBoolean(
                            "is_shortcut",
                            routeViewModel!!.isSaved(
                                context,
                                stationInfoViewModel!!.locationProvider!!.id
                            )
                        )
                        statsData.putString("meta", "POI")
                    }

                    AnalyticsManager.getInstance()
                        .logEvent("CardView_StationInfo", statsData)
                }
            }
        }

        if (context == null) {
            return
        }

        Logger2.debug("K", "reloadBusyData")
        val isBusyEnabled = RemoteConfig.getInstance().getBoolean("crowd_source_busy_data_enabled")
        // Without a stop or with crowd data off, both the busy block and the busy row are hidden
        // and nothing is loaded.
        if (stationInfoViewModel == null || stationInfoViewModel!!.stopRequest == null || !isBusyEnabled) {
            Logger2.debug("K", "reloadBusyData disabled")
            busyStatusLayout!!.visibility = View.GONE
            busyDataRow!!.visibility = View.GONE
        } else {
            // A stop that cannot take a report shows the results prompt without the hint;
            // otherwise the collect hint is shown underlined.
            if (!BusyCache.canReport(stationInfoViewModel!!.stopRequest!!.id)) {
                Logger2.debug("K", "reloadBusyData user cannot report data")
                busyHint!!.visibility = View.GONE
                busyLabel!!.text = getString(R.string.online_busy_data_prompt_results)
            } else {
                setUnderlinedText(getString(R.string.collect_data_hint))
            }
            TransitHelper.getInstance()
            val city = TransitHelper.getActiveCity(context)
            val station = stationInfoViewModel!!.stopRequest!!.id
            val busyCallback = DispatchAdapter(this, 23)
            Logger2.debug("b", "calculate average from database")
            // Chain of steps: the busyQuery for this city and station is subscribed through
            // QueryObserver, its result goes to resultAction, then through the continuation to
            // averageAction, which hands its outcome to busyCallback on this fragment.
            val averageAction = DeferredAction(9, station, false, busyCallback)
            Logger2.debug("b", "read from database")
            val busyQuery = BusyCache.loadBusyData(city, station)
            val continuation = ContinuationHelper(averageAction, 0)
            val resultAction = DeferredAction(10, busyQuery, continuation)
            val scopeContext = ScopeContext(busyQuery.executor, busyQuery.scope)
            busyQuery.subscribe(QueryObserver(busyQuery.dispatcher, resultAction, scopeContext))
        }
    }

    /**
     * The whole text is underlined and coloured with the theme's colorPrimary, read from the
     * busyHint view's theme.
     */
    fun setUnderlinedText(text: String) {
        val spanString = SpannableString(text)
        spanString.setSpan(UnderlineSpan(), 0, spanString.length, 0)
        busyHint!!.text = spanString
        busyHint!!.setTextColor(ColorUtils2.resolveColor(busyHint!!, R.attr.colorPrimary))
    }

    /**
     * Sizes the content area and derives the sheet's peek ratio from measured heights, so it gives
     * nothing useful before layout; returns at once without a context.
     */
    fun updateBottomSheetHeight() {
        if (context == null) {
            return
        }
        // Header height = list_divider pixels + statusLayout height + headerContainer height + 4
        // dp + 70 dp, truncated to Int below.
        val start =
            (resources.getDimensionPixelSize(R.dimen.list_divider) + (statusLayout!!.height + headerContainer!!.height)).toFloat() + DisplayUtils.dp(
                4f
            ) + DisplayUtils.dp(70f)

        val scaledHeaderHeight = start.toInt()
        var scaledTotalHeight = scaledHeaderHeight
        // The POI row's height is added only when the selection has a POI, not for a plain place.
        if (stationInfoViewModel!!.locationProvider != null) {
            scaledTotalHeight += poiLayout!!.height
        }

        val scaledScreenHeight =
            if (stationViewModel!!.getVisibleCount().value != null) stationViewModel!!.getVisibleCount().value as Int else 0
        // Skipped while the visible count is unset or 0, or before the header has been measured.
        if (scaledScreenHeight > 0 && scaledTotalHeight > 0 && headerContainer!!.height > 0) {
            val lp = contentLayout!!
                .layoutParams as RelativeLayout.LayoutParams
            // With the status container visible, its height plus 200 scaled dp is added; otherwise
            // 200 scaled dp is added only when the POI row shows.
            if (statusContainer!!.visibility == View.VISIBLE) {
                lp.height =
                    statusContainer!!.height + scaledTotalHeight + DisplayUtils.scaledDp(200f).toInt()
            } else {
                if (poiLayout!!.visibility == View.VISIBLE) {
                    lp.height = DisplayUtils.scaledDp(200f).toInt() + scaledTotalHeight
                } else {
                    lp.height = scaledTotalHeight
                }
            }
            contentLayout!!.layoutParams = lp

            // Example: a total of 420 px plus 60 dp (180 px at density 3) gives 600; with a
            // visible count of 2000 the ratio is 0.3 and is stored as the selection state.
            val offsetPeekArea = scaledTotalHeight + DisplayUtils.dp(60f).toInt()

            val ratio = offsetPeekArea.toFloat() / scaledScreenHeight
            // Ratios of 0 or below, or 1 and above, are not written, so the selection state keeps
            // its last value.
            if (ratio > 0 && ratio < 1) {
                stationViewModel!!.getSelectionState().value = ratio
            }
        }
    }

    /**
     * Called with the sheet's slide offset; the scaling only acts on values from 0 to 1, while the
     * busy and expanded handling below runs for any offset.
     */
    fun onSlideOffset(slideOffset: Float) {
        if (stationInfoViewModel!!.stopRequest == null) {
            return
        }
        if (slideOffset >= 0.0f && slideOffset <= 1.0f) {
            // The name scales linearly from 0.8 at offset 0 to 1.0 at offset 1; for example 0.5
            // gives 0.9.
            val scale = 0.2f * slideOffset + 0.8f
            stationNameText!!.scaleX = scale
            stationNameText!!.scaleY = scale
            stationNameText!!.pivotX = 0f
            // The pivot sits on the start edge of the text, the right edge in right-to-left
            // layouts, so the name shrinks toward where it begins.
            if (DisplayUtils.isRtl()) {
                stationNameText!!.pivotX = stationNameText!!.width.toFloat()
            }
            // Example: a 300 px wide name at scale 0.9 draws 270 px wide, so the busy row gets a
            // left margin of -30 px and stays next to the shrunk text.
            val clusterTextWidth = (stationNameText!!.width * scale).toInt()
            val lp =
                busyDataRow!!.layoutParams as LinearLayout.LayoutParams
            lp.setMargins(
                clusterTextWidth - stationNameText!!.width,
                lp.topMargin,
                lp.rightMargin,
                lp.bottomMargin
            )
            busyDataRow!!.layoutParams = lp
            val p = headerLayout!!.layoutParams as RelativeLayout.LayoutParams
            // The header's top margin moves from 0 up to -16 dp as the offset goes from 0 to 1.
            p.setMargins(0, (-(DisplayUtils.dp(16f) * slideOffset)).toInt(), 0, 0)
        }

        if (stationViewModel!!.getPageSize().value != null) {
            val pageCount = stationViewModel!!.getPageSize().value as Int
            // With a page size other than 1, the busy section switches to its full form from
            // offset 0.75 upward.
            if (pageCount != 1) {
                updateBusyVisibility(slideOffset >= 0.75)
            }
        }
        // show the action bar if we expand to full screen
        val behavior = AppContainer.instance.navigator.stationSheet
        // Fully expanded, the busy section is forced to its full form, the button shows and the
        // expand control is described as collapse.
        if (behavior != null && behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            updateBusyVisibility(true)
            busyDataButton!!.visibility = View.VISIBLE
            expandButton!!.contentDescription =
                getString(R.string.content_description_collapse)
            // The first full expansion schedules AdvisoryLoader(this, 0) 1000 ms later; later
            // expansions do not.
            if (!hasShownTip) {
                hasShownTip = true

                TooltipManager.getInstance().init(requireContext())
                Handler(Looper.getMainLooper()).postDelayed(
                    AdvisoryLoader(this, 0),
                    1000
                )
            }
        } else {
            expandButton!!.contentDescription =
                getString(R.string.content_description_expand)
        }
    }

    /**
     * Needs a resolved stopRequest, since the id is read with !!; a saved station hides the report
     * button.
     */
    fun updateReportButton() {
        val saved = routeViewModel!!.isSaved(
            context,
            stationInfoViewModel!!.stopRequest!!.id
        )
        if (saved) {
            reportButton!!.visibility = View.GONE
        } else {
            reportButton!!.visibility = View.VISIBLE
        }
    }

    /**
     * Expands the station sheet only when the check on clusterData passes; otherwise the sheet
     * keeps its state.
     */
    fun expandBottomSheet() {
        if ((com.bumptech.glide.c.j0(departuresViewModel!!.clusterData.value as TransitNetwork?))) {
            AppContainer.instance.navigator
                .stationSheet?.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /** Opens the station status details for the tapped item. */
    fun onStatusItemTapped(position: Int) {
        if (context == null) {
            return
        }
        Logger2.debug("K", "onStationStatusItemTapped $position")
        val bundle = Bundle()
        TransitHelper.getInstance()
        bundle.putString("current_city", TransitHelper.getActiveCity(context))
        bundle.putString(
            "cluster_id",
            stationInfoViewModel!!.stopRequest!!.id
        )
        AnalyticsManager.getInstance().logEvent("StationStatus_TapOpen", bundle)
        Logger2.debug("K", "StationStatus_TapOpen")
        val id = stationInfoViewModel!!.stopRequest!!.id
        val fragment = FetchContinuation()
        val bundle1 = Bundle()
        bundle1.putString("stationId", id)
        bundle1.putInt("index", position)
        fragment.arguments = bundle1

        // Marks that this page is being left for the status page; the sheet state is posted to
        // getGridColumns so updateStationInfo can restore it on return.
        this.pendingTab = -10
        // postValue hands the value to the main thread later, so getGridColumns does not read the
        // new state on this same call.
        stationViewModel!!.getGridColumns().postValue(
            AppContainer.instance.navigator.stationSheet.state
        )
        AppContainer.instance.navigator.switchStationSheetTo(fragment, "station_station_status")
        AppContainer.instance.navigator.setStationSheetState(4)
    }

    /**
     * Shows the loading shimmer and refreshes the departures.
     */
    fun onRefresh() {
        Logger2.debug(
            "K",
            "onUpdateTapped"
        )
        // Does the same work as refreshAction, adding only a log line.
        refreshAction()
    }

    /**
     * Returns at once unless the check on clusterData passes; otherwise the departures are
     * cleared, and the offline panel shows whenever there is no network, while the missing-station
     * panel needs showError.
     */
    fun showEmptyState(showError: Boolean) {
        if (!(com.bumptech.glide.c.j0(
                departuresViewModel!!
                    .clusterData.value as TransitNetwork?
            ))
        ) {
            return
        }
        // Clearing the items needs the notify call so the list stops drawing rows that no longer
        // exist.
        departuresAdapter!!.items.clear()
        departuresAdapter!!.notifyDataSetChanged()
        if (context != null) {
            if (!DisplayUtils.isNetworkAvailable(requireContext())) {
                loadingShimmer!!.stopShimmer()
                loadingShimmer!!.visibility = View.GONE
                departuresList!!.visibility = View.GONE
                errorIcon!!.setImageDrawable(
                    AppCompatResources.getDrawable(
                        requireContext(),
                        R.drawable.ic_action_offline
                    )
                )
                errorTitle!!.setText(R.string.no_network_title)
                errorMessage!!.setText(R.string.no_network_text)
                errorLayout!!.visibility = View.VISIBLE
            } else {
                if (context != null && showError) {
                    loadingShimmer!!.stopShimmer()
                    loadingShimmer!!.visibility = View.GONE
                    departuresList!!.visibility = View.GONE
                    errorIcon!!.setImageDrawable(
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.ic_action_statusinfo
                        )
                    )
                    errorTitle!!.setText(R.string.missing_station_title)
                    val stop = stationInfoViewModel!!.stopRequest
                    // Without a resolved stop the message keeps its previous text while the title
                    // and icon are updated.
                    if (stop != null) {
                        errorMessage!!.text =
                            getString(R.string.missing_station_message, stop.localizedName)
                    }
                    errorLayout!!.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Only acts while stationViewModel reports an active job; online it starts a departures fetch
     * for the current stop, offline it falls back to showEmptyState(false).
     */
    fun refreshAction() {
        Logger2.debug(
            "K",
            "refreshAction"
        )
        if (stationViewModel!!.isJobActive) {
            stationViewModel!!.startEventJob()
            // INVISIBLE keeps the list's space while loading; a list with no rows is left as it
            // is.
            if (departuresList!!.childCount != 0) {
                departuresList!!.visibility = View.INVISIBLE
            }
            lastRefreshTime = System.currentTimeMillis()

            loadingShimmer!!.visibility = View.VISIBLE
            loadingShimmer!!.startShimmer()

            if (DisplayUtils.isNetworkAvailable(
                    context
                )
            ) {
                Logger2.debug(
                    "K",
                    "refreshAction get departures"
                )
                // The hasObservers guard keeps at most one departures observer; repeated refreshes
                // would otherwise stack them.
                if (!stationInfoViewModel!!.departuresLive.hasObservers()) {
                    this.stationInfoViewModel!!.departuresLive
                        .observe(
                            viewLifecycleOwner, StationStatusObserver(this, 0)
                        )
                }
                // The loading state above stays visible when there is no stop to fetch for.
                if (stationInfoViewModel == null || stationInfoViewModel!!.stopRequest == null) {
                    return
                }
                // Departures are fetched for the current network and stop id, with this fragment
                // passed as the listener.
                stationInfoViewModel!!.fetchDepartures(
                    context,
                    departuresViewModel!!.clusterData.value as TransitNetwork?,
                    stationInfoViewModel!!.stopRequest!!.id,
                    this
                )
            } else {
                showEmptyState(false)
            }
        }
    }

    /**
     * The station status request failed: the loading indicator goes and the advisories already
     * held are shown.
     */
    fun showRequestFailed() {
        progressBar.visibility = View.GONE
        refreshStationStatus()
    }

    /**
     * Returns when detached or with no resolved stop; otherwise runs AdvisoryLoader(this, 1) on
     * the main thread, registers a page listener on the pager and resizes the sheet.
     */
    fun refreshStationStatus() {
        if (activity == null) {
            return
        }
        if (stationInfoViewModel == null || stationInfoViewModel!!.stopRequest == null) {
            return
        }
        requireActivity().runOnUiThread(AdvisoryLoader(this, 1))

        viewPager!!.registerOnPageChangeCallback(StationSwipeListener())
        updateBottomSheetHeight()
    }

    /**
     * A saved station gets a star before its name, on the right in right-to-left layouts, with 8
     * dp padding and no report button; an unsaved one loses the star and shows the report button.
     */
    fun updateNameDrawable() {
        val drawable = AppCompatResources.getDrawable(
            requireContext(),
            R.drawable.ic_star
        )
        if (context != null && routeViewModel != null && stationInfoViewModel!!.stopRequest != null
            && routeViewModel!!.isSaved(
                context,
                stationInfoViewModel!!.stopRequest!!.id
            )
        ) {
            reportButton!!.visibility = View.GONE
            if (DisplayUtils.isRtl()) {
                stationNameText!!.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, drawable, null
                )
            } else {
                stationNameText!!.setCompoundDrawablesWithIntrinsicBounds(
                    drawable, null, null, null
                )
            }
            stationNameText!!.compoundDrawablePadding = DisplayUtils.dp(8f).toInt()
        } else {
            stationNameText!!.setCompoundDrawablesWithIntrinsicBounds(
                null, null, null, null
            )
            stationNameText!!.compoundDrawablePadding = DisplayUtils.scaledDp(0f).toInt()
            reportButton!!.visibility = View.VISIBLE
        }
        // The drawables and padding change the text view's size, so a new layout pass is
        // requested.
        stationNameText!!.requestLayout()
    }

    companion object {
        const val serialVersion = 0

        /**
         * Fills the busy row from a level: 1 is less busy, 2 or 3 normal, 4 or 5 packed, and any
         * other value hides the label and start icon and shows the report icon with the collect
         * hint. Nothing changes when the fragment has no activity or is detached or being removed.
         */
        @JvmStatic
        fun updateBusyData(
            fragment: StationInfoFragment,
            busyDataValue: Int,
            isBusyEnabled: Boolean
        ) {
            Logger2.debug("K", "updateBusyDataWithValue [$busyDataValue]")
            if (fragment.activity == null || fragment.isDetached || fragment.isRemoving) {
                return
            }

            fragment.busyLabel!!.visibility = View.VISIBLE
            // With crowd data enabled, the hint invites a tap for details, underlined; otherwise
            // the hint is hidden.
            if (isBusyEnabled) {
                fragment.busyHint!!.visibility = View.VISIBLE
                fragment.setUnderlinedText(fragment.getString(R.string.tap_to_see_details))
            } else {
                fragment.busyHint!!.visibility = View.GONE
            }

            fragment.busyIconStart!!.visibility = View.VISIBLE

            when (busyDataValue) {
                1 -> {
                    fragment.busyLabel!!.setText(R.string.collect_data_less_busy)
                    fragment.busyIconStart!!.setImageResource(R.drawable.less_occupied)
                    fragment.busyIconEnd!!.setImageResource(R.drawable.less_occupied)
                }

                // Example: a level of 3 shows the normal label and the normal_trains image on both
                // icons.
                2, 3 -> {
                    fragment.busyLabel!!.setText(R.string.collect_data_more_normal)
                    fragment.busyIconStart!!.setImageResource(R.drawable.normal_trains)
                    fragment.busyIconEnd!!.setImageResource(R.drawable.normal_trains)
                }

                4, 5 -> {
                    fragment.busyLabel!!.setText(R.string.collect_data_more_packed)
                    fragment.busyIconStart!!.setImageResource(R.drawable.packed_trains)
                    fragment.busyIconEnd!!.setImageResource(R.drawable.packed_trains)
                }

                else -> {
                    // Here the label is hidden and emptied, so the row shows only the report icon
                    // and the underlined collect hint.
                    fragment.busyLabel!!.visibility = View.GONE
                    fragment.busyLabel!!.text = ""
                    fragment.busyIconStart!!.visibility = View.GONE
                    fragment.busyIconEnd!!.setImageResource(R.drawable.icon_report_crowds)
                    fragment.setUnderlinedText(fragment.getString(R.string.collect_data_hint))
                }
            }
        }
    }
}
