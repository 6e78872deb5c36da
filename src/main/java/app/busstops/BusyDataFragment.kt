/*
 * Shows a card where the user rates how busy a station is on a five-step slider, and stores the
 * chosen value per city and station. onCreateView inflates the layout, binds its views by hand
 * into a BarLayout, fetches two activity-scoped view models, fills in the title and slider, and
 * gives each button a TapAction with its own code. While the card exists, the navigator's category
 * and location buttons stay hidden, and onDestroy shows them again. saveSelectedValue writes and
 * logs the value, then applyCurrentValue leaves the card and restores the station sheet state kept
 * in the map view model.
 */
package app.busstops

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.busy.BusyCache
import app.city.TransitHelper
import app.consent2.MapViewModel
import app.consent2.RouteViewModel
import app.core.Analytics.appContainer
import app.journey.LayoutListener
import app.ui.listeners.TouchHandler
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.slider.Slider
import com.melvovio.analytics.AnalyticsManager
import com.melvovio.isubway.R
import kotlin.math.roundToInt
import app.util.ColorUtils2
import app.util.DisplayUtils

class BusyDataFragment : Fragment() {

    /**
     * Both view models stay null until onCreateView runs; they are scoped to the activity, so
     * other screens of that activity share them.
     */
    var valueViewModel: MapViewModel? = null
    var busyViewModel: RouteViewModel? = null
    var binding: BarLayout? = null

    @Override
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val root: View = inflater.inflate(
            R.layout.layout_busy_data, container, false
        )
        // Views are bound by hand; a missing one fails with its resource name
        val missingView = { id: Int ->
            NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
        }
        val btnInfo = ViewBindings.findChildViewById<FloatingActionButton>(root, R.id.btnInfo)
            ?: throw missingView(R.id.btnInfo)
        val layout = root as LinearLayout
        val sldValue = ViewBindings.findChildViewById<Slider>(root, R.id.sldValue)
            ?: throw missingView(R.id.sldValue)
        val lblTitle = ViewBindings.findChildViewById<TextView>(root, R.id.lblTitle)
            ?: throw missingView(R.id.lblTitle)
        val btnNa = ViewBindings.findChildViewById<ImageView>(root, R.id.btnNa)
            ?: throw missingView(R.id.btnNa)
        val btnSave = ViewBindings.findChildViewById<ImageView>(root, R.id.btnSave)
            ?: throw missingView(R.id.btnSave)
        val btnCancel = ViewBindings.findChildViewById<ImageView>(root, R.id.btnCancel)
            ?: throw missingView(R.id.btnCancel)
        val btnOption = ViewBindings.findChildViewById<TextView>(root, R.id.btnOption)
            ?: throw missingView(R.id.btnOption)
        val btnMic = ViewBindings.findChildViewById<TextView>(root, R.id.btnMic)
            ?: throw missingView(R.id.btnMic)
        val btnCamera = ViewBindings.findChildViewById<TextView>(root, R.id.btnCamera)
            ?: throw missingView(R.id.btnCamera)

        // The root LinearLayout fills both root and layBarChart, so the layout listener added in
        // onResume watches the whole card.
        val inflate_layout = BarLayout()
        inflate_layout.root = layout
        inflate_layout.btnInfo = btnInfo
        inflate_layout.layBarChart = layout
        inflate_layout.sldValue = sldValue
        inflate_layout.lblTitle = lblTitle
        inflate_layout.btnNa = btnNa
        inflate_layout.btnSave = btnSave
        inflate_layout.btnCancel = btnCancel
        inflate_layout.btnOption = btnOption
        inflate_layout.btnMic = btnMic
        inflate_layout.btnCamera = btnCamera
        this.binding = inflate_layout

        valueViewModel = ViewModelProvider(requireActivity()).get(MapViewModel::class.java)
        busyViewModel = ViewModelProvider(requireActivity()).get(RouteViewModel::class.java)

        // Each TapAction gets this fragment and a distinct code: 0 for the info button and 1 to 6
        // for the buttons below.
        binding?.btnInfo?.setOnClickListener(TapAction(this, 0))

        if (DisplayUtils.isLayoutOnLeft()) {
            // A failure to set the left-side icon is printed and ignored, so the card still opens
            // with the default icon.
            try {
                binding?.btnInfo?.setImageResource(R.drawable.float_button_info_l)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        appContainer.navigator.hideCategoryFAB(true)
        appContainer.navigator.hideLocationFAB(true)
        AnalyticsManager.getInstance().logEvent("CardView_BusyData")

        // Looks up the cluster whose id is the stationId argument. If the data, the cluster or the
        // argument is missing, the title is set to null and shows empty.
        binding?.lblTitle?.text =
            busyViewModel?.getClusterData()?.value?.findCluster(arguments?.getString("stationId"))?.name
        // Requires arguments to be set, or the !! throws. A missing defaultValue and a stored 0
        // both become 2 (0f gives 2f, while 4f stays 4f), and the value must be a whole number
        // from 1 to 5 to fit the slider's range and steps.
        var currValue: Float = arguments?.getFloat("defaultValue", 2f)!!
        if (currValue == 0f) currValue = 2f
        binding?.sldValue?.apply {
            valueFrom = 1f
            valueTo = 5f
            stepSize = 1f
            value = currValue
            thumbTintList = ColorStateList.valueOf(
                ColorUtils2.resolveColor(context, R.attr.textOnBackground, Color.BLACK)
            )
            trackActiveTintList = ColorStateList.valueOf(
                ColorUtils2.resolveColor(context, R.attr.textOnBackground, Color.BLACK)
            )
            trackInactiveTintList = ColorStateList.valueOf(
                ColorUtils2.resolveColor(context, R.attr.textOnBackground, Color.BLACK)
            )

            tickInactiveRadius = DisplayUtils.dpToPx(8f).roundToInt()
            tickActiveRadius = DisplayUtils.dpToPx(8f).roundToInt()
            haloRadius = DisplayUtils.dpToPx(8f).roundToInt()
            thumbRadius = DisplayUtils.dpToPx(8f).roundToInt()
        }

        binding?.btnCancel?.setOnClickListener(TapAction(this, 1))
        binding?.btnSave?.setOnClickListener(TapAction(this, 2))
        binding?.btnNa?.setOnClickListener(TapAction(this, 3))
        binding?.btnCamera?.setOnClickListener(TapAction(this, 4))
        binding?.btnMic?.setOnClickListener(TapAction(this, 5))
        binding?.btnOption?.setOnClickListener(TapAction(this, 6))

        binding?.sldValue?.setOnTouchListener(TouchHandler(this, 2))

        return binding?.root
    }

    @Override
    override fun onDestroy() {
        super.onDestroy()
        // Undoes the hiding done in onCreateView. It runs in onDestroy, not onDestroyView, so the
        // buttons stay hidden while the fragment sits on the back stack without a view.
        appContainer.navigator.hideCategoryFAB(false)
        appContainer.navigator.hideLocationFAB(false)
    }

    @Override
    override fun onResume() {
        super.onResume()

        binding?.layBarChart?.viewTreeObserver?.addOnGlobalLayoutListener(LayoutListener(this, 3))
    }

    fun saveSelectedValue(value: Int) {
        // Without a stationId nothing is saved or logged, but the slider listeners are still
        // cleared and the card is still closed below.
        arguments?.getString("stationId")?.let { stationId ->
            // write to database
            BusyCache.saveValue(
                TransitHelper.getActiveCity(context),
                stationId,
                value
            )

            val bundle = Bundle()
                .apply {
                    putInt("value", value)
                    putString(
                        "current_city",
                        TransitHelper.getActiveCity(context)
                    )
                    // cluster_id repeats the stationId, so the event ties the value to the same id
                    // used for the title lookup.
                    putString(
                        "cluster_id",
                        arguments?.getString("stationId")
                    )
                }
            AnalyticsManager.getInstance().logEvent("BusyData_SelectValue", bundle)
        }
        binding?.sldValue?.clearOnChangeListeners()
        applyCurrentValue()
    }

    fun applyCurrentValue() {
        appContainer.navigator.popBackStackSafely()
        // Throws if the map view model holds no grid columns value; whatever value it holds
        // becomes the new station sheet state.
        appContainer.navigator.setStationSheetState(
            valueViewModel?.getGridColumns()?.value!!
        )
    }
}
