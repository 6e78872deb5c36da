/*
 * Shows a rail station's departures or arrivals board in two tabs, filtered by the search text.
 * onCreateView reads the "metadata", "stationId" and "railCode" arguments and fills in the icon
 * and header. It also sets up the adapter, the tabs and the listeners, and it observes the
 * departures LiveData, whose answers BoardUpdateCallback turns into the departures and arrivals
 * lists. refreshList passes the list for the current boardType, plus the search text, to
 * BoardAdapter. reloadRailData asks the MapViewModel for fresh data, or clears both lists when
 * offline. startPolling schedules RefreshTimerTask on pollTimer, and onDestroyView stops the timer
 * and clears the LiveData.
 */
package app.busstops

import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.melvovio.isubway.R

import java.util.Timer

import org.json.JSONObject

import app.action.Leg
import app.core.Analytics
import app.util.ColorUtils2
import app.consent2.MapViewModel
import app.consent2.RouteViewModel
import app.databinding.BoardFragmentBinding
import app.journey.LayoutListener
import app.route.BoardType
import com.google.android.material.tabs.TabLayout.Tab
import app.tabs.TabSelectedListener
import app.util.DisplayUtils
import app.route.RouteInfo

class RailDeparturesFragment : Fragment() {
    /**
     * Null before onCreateView and after onDestroyView, which is why most accesses go through ?.
     */
    var binding: BoardFragmentBinding? = null
    var railViewModel: MapViewModel? = null
    private var stationViewModel: RouteViewModel? = null
    private var adapter: BoardAdapter? = null
    private val TAG = RailDeparturesFragment::class.java.getSimpleName()
    /**
     * Picks which list refreshList shows and which board getRailData requests.
     */
    var boardType: BoardType = BoardType.DEPARTURES
    /**
     * A cancelled java.util.Timer cannot schedule again, so onDestroyView replaces it after
     * cancelling.
     */
    private var pollTimer: Timer = Timer()

    /**
     * refreshList hands the list matching boardType to the adapter, and reloadRailData empties
     * both when there is no network.
     */
    val departures: MutableList<RouteInfo> = ArrayList()
    val arrivals: MutableList<RouteInfo> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = BoardFragmentBinding.inflate(inflater, container, false)
        railViewModel = ViewModelProvider(requireActivity()).get(MapViewModel::class.java)
        stationViewModel = ViewModelProvider(requireActivity()).get(RouteViewModel::class.java)

        Analytics.AppContainer.controller.setRightDrawerLocked(true)
        Analytics.AppContainer.controller.setLeftDrawerLocked(true)

        // getString throws JSONException when "icon" is missing, while the heading below uses
        // optString and does not throw.
        val metadata = JSONObject(arguments?.getString("metadata").toString())
        val iconUrl = metadata.getString("icon")
        // The icon data is Base64 text. When it is null, railIcon keeps whatever image the layout
        // gives it.
        val data: String? = Leg.instance.getIconData(iconUrl)
        data?.let {
            val decodedString: ByteArray = Base64.decode(data, Base64.DEFAULT)
            binding?.railIcon?.setImageBitmap(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size))
        }

        if (binding != null) {
            binding!!.stationNameText.text =
                stationViewModel?.clusterData?.value?.findCluster(arguments?.getString("stationId"))?.name
            binding!!.headingText.text = JSONObject(arguments?.getString("metadata").toString()).optString("heading")
        }

        // A missing argument becomes the text "null" through toString.
        val railCode = arguments?.getString("railCode").toString()

        adapter = BoardAdapter(railCode)
        val departuresRecyclerView: RecyclerView = binding!!.recyclerView
        departuresRecyclerView.layoutManager = LinearLayoutManager(activity)
        departuresRecyclerView.adapter = adapter

        // this adjust black items to white in DARK MODE
        if (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) {
            binding?.let {
                val drawable = it.headerImage.drawable
                drawable?.setTint(Color.WHITE)
            }
        }

        // Each new board answer fills the list for its board type; an empty answer keeps the rows
        // already shown.
        railViewModel?.getDeparturesData()?.observe(viewLifecycleOwner) {
            BoardUpdateCallback(this, 0).invoke(it)
        }

        context?.let {
            binding?.let {
                val tabLayout: TabLayout = it.tabLayout
                tabLayout.setBackgroundColor(ColorUtils2.getColor(tabLayout, R.attr.accentColor))
            }
            binding?.let {
                val tabLayout = it.tabLayout
                tabLayout.setTabTextColors(
                    ColorUtils2.getColor(tabLayout, R.attr.accentColor),
                    ColorUtils2.getColor(binding!!.tabLayout, R.attr.pinColor)
                )
            }
        }
        // Replaces the accent background colour set above. Likewise, the setTabTextColors call
        // below overrides the earlier one, so pinColor is the normal text colour and textColor the
        // selected one.
        binding?.tabLayout?.background = AppCompatResources.getDrawable(requireContext(), R.drawable.tab_background)
        binding?.let {
            it.tabLayout.setTabTextColors(
                ColorUtils2.getColor(it.boardLayout, R.attr.pinColor),
                ColorUtils2.getColor(binding!!.boardLayout, R.attr.textColor)
            )
        }
        binding?.tabLayout?.newTab()?.apply {
            setText(R.string.rail_dep_title)
        }?.let {
            // addTab selects a tab only while the layout is still empty, so the departures tab,
            // added first, starts selected. The listener is attached afterwards, so this first
            // selection does not fire onTabSelected.
            binding?.tabLayout?.addTab(it, binding?.tabLayout!!.tabCount == 0)
        }
        binding?.tabLayout?.newTab()?.apply {
            setText(R.string.rail_arr_title)
        }?.let {
            binding?.tabLayout?.addTab(it, binding?.tabLayout!!.tabCount == 0)
        }
        binding?.tabLayout?.addOnTabSelectedListener(object : TabSelectedListener(this, 2) {
            override fun onTabSelected(tab: Tab) {
                // The tab position indexes BoardType.entries directly, so the tab order must match
                // the enum's declaration order.
                boardType = BoardType.entries[tab.position]
                refreshList()
            }
        })

        binding?.searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Every edit re-filters the shown list by the new text.
            override fun afterTextChanged(s: Editable?) {
                refreshList()
            }
        })

        binding?.swipeRefresh?.setOnRefreshListener {
            reloadRailData()
        }

        binding?.refreshButton?.setOnClickListener {
            // Clearing the text already runs refreshList through the watcher before the reload.
            binding?.searchEditText?.setText("")
            reloadRailData()
        }

        binding?.floatingButton?.setOnClickListener {
            binding?.searchEditText?.setText("")
            // setText fires afterTextChanged, so refreshList runs once from the watcher and again
            // here.
            refreshList()
        }

        railViewModel?.getTimerId()?.observe(viewLifecycleOwner) {
            // Each new timer id triggers a reload only while a network is available.
            if (DisplayUtils.isNetworkAvailable(context)) {
                reloadRailData()
            }

        }

        // Shows whatever the lists hold at this point, which is empty on first creation, and
        // starts polling.
        refreshList()
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        pollTimer.cancel()
        pollTimer = Timer()
        // Empties the departures LiveData so that the observer of a recreated view gets an empty
        // answer rather than the last board.
        railViewModel?.getDeparturesData()?.value = JSONObject()
        binding = null
    }

    override fun onResume() {
        super.onResume()

        if (binding != null) {
            // Only registered while a view exists.
            val layoutListener = binding?.headerView?.viewTreeObserver
            // Runs once after the next layout, then reloads the board.
            layoutListener?.addOnGlobalLayoutListener(LayoutListener(this, 4))
        }
    }
    fun reloadRailData() {
        // pendingStops is -1 while a reload is in progress; the offline branch resets it to null.
        railViewModel?.pendingStops?.value = -1

        if (!DisplayUtils.isNetworkAvailable(context)) {
            // Offline, both lists are cleared. The empty-state layout then shows the "none" text
            // for the current board, with a shuffle image.
            val item: MutableList<RouteInfo> = departures
            item.clear()
            arrivals.clear()
            val items = if (boardType != BoardType.DEPARTURES) arrivals else departures
            adapter!!.updateBoards(items, boardType, binding?.searchEditText?.text.toString())

            railViewModel?.pendingStops?.value = null
            binding?.emptyText?.text = if (boardType == BoardType.DEPARTURES) getString(R.string.rail_dep_none) else getString(R.string.rail_arr_none)
            binding?.emptyImage?.setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_shuffle))
            binding?.refreshButton?.text = getString(R.string.refresh)
            binding?.emptyLayout?.visibility = View.VISIBLE
            binding?.headerImage?.visibility = View.GONE
            binding?.swipeRefresh?.isRefreshing = false
            binding?.swipeRefresh?.isRefreshing = false
            return
        }

        binding?.swipeRefresh?.isRefreshing = true
        binding?.emptyLayout?.visibility = View.GONE

        // The board for the current boardType is requested with the railCode argument, and the
        // fragment itself is passed along. refreshList then shows the lists as they are now, which
        // also stops the refresh indicator.
        railViewModel?.getRailData(context, boardType, arguments?.getString("railCode").toString(), this)
        refreshList()
        startPolling()
    }



    fun refreshList() {
        // The adapter is null until onCreateView creates it.
        if (adapter == null) {
            return
        }

        binding?.searchLayout?.hint = if (boardType == BoardType.DEPARTURES)
            getString(R.string.board_departure_destination)
        else
            getString(R.string.board_arrival_origin)

        if (adapter != null) {
            adapter!!.updateBoards(
                if (boardType == BoardType.DEPARTURES) departures else arrivals,
                boardType,
                binding?.searchEditText?.text.toString()
            )
        }
        binding?.emptyLayout?.visibility = View.GONE
        binding?.swipeRefresh?.isRefreshing = false
        // Hides the header image when the adapter's boards list is empty after filtering.
        if (adapter != null && adapter?.boards?.size == 0) binding?.headerImage?.visibility = View.GONE else binding?.headerImage?.visibility =
            View.VISIBLE

        startPolling()
    }

    fun startPolling() {
        binding?.refreshButton?.text = requireContext().getString(R.string.stop)
        // pendingStops gets the current time only when at least one list has rows.
        if (departures.isNotEmpty() || arrivals.isNotEmpty()) {
            railViewModel?.pendingStops?.value = System.currentTimeMillis()
            binding?.refreshButton?.text = requireContext().getString(R.string.stop)
        }
        // purge only drops cancelled tasks from the queue. schedule adds a RefreshTimerTask that
        // first runs after 10000 ms and then repeats every 10000 ms.
        pollTimer.purge()
        pollTimer.schedule(RefreshTimerTask(this), 10000, 10000)
    }
}
