package app.busstops

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.action.TransitNetwork
import app.advisories.ChartLayout
import app.advisory.LabelSource
import app.advisory.LabelSpec
import app.config.RemoteConfig
import app.consent2.DeparturesViewModel
import app.consent2.MapViewModel
import app.consent2.RouteViewModel
import app.places.ui.ClickHandler
import app.session2.SessionCore
import app.sheet.SheetViews
import com.melvovio.isubway.R

/**
 * Full screen pages of a station's advisories, opened from the station card at the tapped page.
 * The advisories are those of the last station status answer held for the station.
 */
open class FetchContinuation : Fragment() {
    @JvmField
    val logTag = "FetchContinuation"

    /**
     * Null between onDestroyView and the next onCreateView; anything that runs after the view is
     * gone has to check it.
     */
    @JvmField
    var views: SheetViews? = null

    @JvmField
    var viewModel: MapViewModel? = null

    /** The page the user moved to, or -1 before any. */
    @JvmField
    var currentPage = -1

    /** The page tapped on the station card. */
    @JvmField
    var defaultPage = 0

    /**
     * Set by refreshPages just before the first fill of an empty pager, whose selection of page 0
     * is not the user's.
     */
    @JvmField
    var ignoreNextSelection = false

    var adapter: AdvisoryAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_station_status, container, false)
        viewModel = ViewModelProvider(requireActivity())[MapViewModel::class.java]
        val routeViewModel = ViewModelProvider(requireActivity())[RouteViewModel::class.java]
        // The station card passes the tapped page as "index"; missing arguments give page 0.
        defaultPage = arguments?.getInt("index", 0) ?: 0

        val sheetViews = SheetViews()
        sheetViews.container = view.findViewById(R.id.station_status_container)
        sheetViews.titleView = view.findViewById(R.id.station_status_title)
        sheetViews.viewPager = view.findViewById(R.id.station_status_pager)
        sheetViews.dotsIndicator = view.findViewById(R.id.station_status_dots)
        views = sheetViews

        // With no network loaded, or a station id it does not know, the title is left empty.
        val network = routeViewModel.clusterData.value as TransitNetwork?
        sheetViews.titleView.text = network?.findCluster(arguments?.getString("stationId"))?.localizedName ?: ""

        // The page listener here does nothing; page changes are followed through SheetPageListener
        // instead.
        adapter = AdvisoryAdapter(SessionCore.create(requireContext()), AdvisoryScreen.STATION_STATUS, IndexListener { })
        sheetViews.viewPager.adapter = adapter
        sheetViews.viewPager.registerOnPageChangeCallback(SheetPageListener(this))
        sheetViews.dotsIndicator.attachTo(sheetViews.viewPager)
        view.findViewById<View>(R.id.station_status_back).setOnClickListener(ClickHandler(this, 7))

        // A global layout listener runs on every layout pass of the container, once its size is
        // known.
        sheetViews.container.viewTreeObserver.addOnGlobalLayoutListener(SheetHeightListener(this))
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment outlives its view, so the holder is dropped to stop it keeping the
        // destroyed views.
        views = null
    }

    /**
     * Fills the pages from the station status held for the station: the advisory list first when
     * it is enabled, then the status labels.
     */
    fun refreshPages() {
        // Without a station id there is nothing to show, and the pages stay as they are.
        val stationId = arguments?.getString("stationId") ?: return
        val labels = ArrayList<LabelSpec>()
        val chartLayout = ChartLayout.getInstance()
        // Database advisories only come while the remote flag is on. For example, two advisories
        // and three status labels give five pages, advisories first.
        if (RemoteConfig.getInstance().getBoolean("advisory_database_enabled")) {
            for (advisory in chartLayout.advisoriesFor(stationId)) {
                labels.add(LabelSpec(advisory.heading, advisory.body ?: "", LabelSource.DATABASE))
            }
        }
        // With no status answer held yet, only the database advisories, if any, are shown.
        val response = chartLayout.responses[stationId]
        if (response != null) {
            labels.addAll(DeparturesViewModel.parseClusterStatus(response))
        }
        // Filling the empty pager selects its first page, which is not a choice of the user.
        ignoreNextSelection = adapter?.itemCount == 0 && labels.isNotEmpty()
        adapter?.updateAdvisories(labels)
    }
}
