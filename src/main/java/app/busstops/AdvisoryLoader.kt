/*
 * Runs one of several station info tasks for a StationInfoFragment, chosen by kind. Kinds 0 and 3
 * show balloon tooltips gated by TooltipManager, kind 1 gathers advisories and pushes them into
 * the pager's AdvisoryAdapter, kind 2 refreshes station info, and any other kind shows the empty
 * state. Each branch touches views, which Android requires on the main thread;
 * StationStatusObserver posts it to the main looper.
 */
package app.busstops

import android.os.Bundle
import android.view.View
import app.advisories.ChartLayout
import app.advisory.LabelSource
import app.advisory.LabelSpec
import app.balloon.BalloonPlacement
import app.city.TransitHelper
import app.config.RemoteConfig
import app.logging.Logger2
import guidance.TooltipCallback
import app.tooltip.TooltipManager
import com.melvovio.analytics.AnalyticsManager
import com.melvovio.isubway.R
import com.melvovio.isubway.stationstatus.Advisory
import com.melvovio.isubway.stationstatus.ClusterAdvisory
import org.json.JSONArray

class AdvisoryLoader(val owner: StationInfoFragment, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                // Does nothing while the fragment is detached. Past this check, stopRequest and
                // dividerView are dereferenced with !! and throw if null.
                if (owner.context != null) {
                    val events: JSONArray? = owner.stationInfoViewModel.stopRequest!!.events
                    if (events != null && events.length() > 0) {
                        val tipManager = TooltipManager.getInstance()
                        val visibleView: View? = owner.dividerView
                        // Shown only when TooltipManager has not recorded id 13 as shown.
                        if (!tipManager.isShown(13)) {
                            Logger2.log("t", "meta data can be shown")
                            val builder = TooltipManager.createBalloon(
                                owner, visibleView!!.context, R.string.meta_data, 6)
                            builder.alpha = 0.5f
                            builder.callback = TooltipCallback(tipManager, 1)
                            val tooltip = builder.build()
                            tooltip.showAtCenter(visibleView)
                        }
                    }
                }
            }
            1 -> {
                val labelSpecs = ArrayList<LabelSpec>()

                // Database advisories are included only when the remote flag is on, and
                // ChartLayout's shared instance is created on first use.
                if (RemoteConfig.getInstance().getBoolean("advisory_database_enabled")) {
                    if (ChartLayout.instance == null) {
                        ChartLayout.instance = ChartLayout()
                    }

                    val instance = ChartLayout.instance
                    val clusterId = owner.stationInfoViewModel.stopRequest!!.clusterId
                    val dbAdvisories = instance!!.advisoriesFor(clusterId)

                    for (item in dbAdvisories) {
                        // Every entry is cast to ClusterAdvisory, so any other type throws
                        // ClassCastException.
                        val advisory: Advisory = item as ClusterAdvisory
                        val periods = advisory.activePeriods
                        if (periods == null || periods.firstOrNull() == null) {
                            System.currentTimeMillis()
                        }
                        // A null body becomes an empty string. Database items come before the view
                        // model's departureList items.
                        labelSpecs.add(LabelSpec(advisory.heading, advisory.body ?: "", LabelSource.DATABASE))
                    }
                }

                labelSpecs.addAll(owner.stationInfoViewModel.departureList)
                Logger2.log("K", "advisories total = " + labelSpecs.size)

                // An empty result hides both the container and the report row, and the progress
                // bar is left as it is.
                if (labelSpecs.isEmpty()) {
                    owner.statusContainer.visibility = View.GONE
                    owner.reportLayout.visibility = View.GONE
                } else {
                    owner.statusContainer.visibility = View.VISIBLE
                    owner.reportLayout.visibility = View.VISIBLE
                    // The title shows the total; for example, 2 database items plus 1
                    // departureList item shows 3.
                    owner.reportTitle.text = labelSpecs.size.toString()
                    owner.reportLayout.setOnClickListener(StationClickListener(owner, 3))
                    owner.progressBar.visibility = View.GONE

                    // The merge and the StationStatus_Visible event happen only when the pager
                    // already holds an AdvisoryAdapter.
                    if (owner.viewPager.adapter != null && owner.viewPager.adapter is AdvisoryAdapter) {
                        (owner.viewPager.adapter as AdvisoryAdapter).updateAdvisories(labelSpecs)
                        val b = Bundle()
                        TransitHelper.getInstance()
                        b.putString("current_city", TransitHelper.getActiveCity(owner.context))
                        b.putString("cluster_id", owner.stationInfoViewModel.stopRequest!!.clusterId)
                        AnalyticsManager.getInstance().logEvent("StationStatus_Visible", b)
                        Logger2.log("K", "StationStatus_Visible")
                    }
                }
            }
            2 -> owner.updateStationInfo()
            3 -> {
                val tooltipManager = TooltipManager.getInstance()
                val view = owner.statusContainer
                Logger2.log("t", "plan journey can be shown")
                // Requires at least one recorded session and tooltip id 12 not yet shown. The
                // balloon anchors above the status container and stays open when touched.
                if (tooltipManager.getSessionCount() >= 1 && !tooltipManager.isShown(12)) {
                    val builder = TooltipManager.createBalloon(
                        owner, view.context, 2131821110, 6)
                    builder.callback = TooltipCallback(tooltipManager, 3)
                    builder.dismissOnTouch = false
                    val tooltip = builder.build()
                    tooltip.showAtCenter(view, 0, 0, BalloonPlacement.TOP.align)
                }
            }
            else -> owner.showEmptyState(true)
        }
    }

}
