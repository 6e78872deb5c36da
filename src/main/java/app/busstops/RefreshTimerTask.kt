/*
 * A TimerTask whose mode decides which object it acts on and what it hands from the timer thread
 * to the UI thread. Mode 0 posts the rail board's status refresh, and mode 1 posts an
 * ActionRunnable for a station screen. Modes 2 and 3 log an interstitial retry and post it through
 * DispatchRunnable. Any other mode posts a subscription fragment's callback on its handler. Each
 * mode casts the held object to one type, so the mode passed in must match the object or run
 * throws ClassCastException.
 */
package app.busstops

import app.action.ActionRunnable
import app.ads.DispatchRunnable
import app.ads2.AdLog
import app.ads2.InterstitialRefreshManager
import app.ads2.RefreshManager
import app.billing.SubscriptionOptionsFragment
import app.bundle.AppUtils
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import java.util.TimerTask

class RefreshTimerTask(
    val `object`: Any,
    val mode: Int,
) : TimerTask() {
    /**
     * The rail board's polling task (mode 0).
     */
    constructor(fragment: RailDeparturesFragment) : this(fragment, 0)

    /** The object the task works on, as the dispatch classes name it. */
    val owner: Any
        get() = `object`

    /** The same object, as the ad dispatch reads it from Java. */
    @JvmField
    val target: Any = `object`

    /**
     * Runs on the Timer's background thread, so every view change is handed to the UI thread
     * rather than made here.
     */
    override fun run() {
        when (mode) {
            0 -> {
                val fragment = `object` as RailDeparturesFragment
                val binding = fragment.binding
                // With a null binding nothing is posted for this tick.
                if (binding != null) {
                    fragment.requireActivity().runOnUiThread(
                        BoardUiRunnable(
                            fragment,
                            2
                        )
                    )
                }
            }
            1 -> {
                val fragment = `object` as StationInfoFragment
                val activity = fragment.activity
                // Posts only while the fragment has an activity and departures data has arrived.
                if (activity != null && fragment.stationInfoViewModel.departuresLive.value != null) {
                    activity.runOnUiThread(
                        ActionRunnable(
                            this,
                            13
                        )
                    )
                }
            }
            2 -> {
                val refresh = `object` as RefreshManager
                // A retry goes ahead only while the activity reference still resolves, a listener
                // is set and that listener allows it.
                if (refresh.activityRef != null && refresh.activityRef!!.get() != null && refresh.listener != null && refresh.listener!!.isAllowed) {
                    AdLog.debug("j", "onInterstitialFailed Timer Show ad")
                    AdLog.logRemote("j", "onInterstitialFailed Timer Show ad")
                    // A destroyed activity gets no analytics event and no dispatch.
                    if (!(refresh.activityRef!!.get() as FragmentActivity).isDestroyed) {
                        val bundle = Bundle()
                        // The event carries the retry count and the "blended" type. Mode 3 sends
                        // the same event with the "normal" type.
                        bundle.putLong("count", refresh.retryCount)
                        bundle.putString("type", "blended")
                        AppUtils.logAnalyticsEvent(bundle, "Ads_Interstitial_Refresh_Retry")
                        (refresh.activityRef!!.get() as FragmentActivity).runOnUiThread(
                            DispatchRunnable(
                                this,
                                17
                            )
                        )
                    }
                }
            }
            3 -> {
                val refresh = `object` as InterstitialRefreshManager
                val weakReference = refresh.activityRef
                if (weakReference != null && weakReference.get() != null && refresh.listener != null && androidx.constraintlayout.core.state.a_2.b()) {
                    AdLog.debug("A", "onInterstitialFailed Timer Show ad")
                    AdLog.logRemote("A", "onInterstitialFailed Timer Show ad")
                    // Mirrors mode 2 for InterstitialRefreshManager, but posts DispatchRunnable
                    // mode 15 instead of 17.
                    if (!(refresh.activityRef!!.get() as FragmentActivity).isDestroyed) {
                        val bundle = Bundle()
                        bundle.putLong("count", refresh.retryCount)
                        bundle.putString("type", "normal")
                        AppUtils.logAnalyticsEvent(bundle, "Ads_Interstitial_Refresh_Retry")
                        (refresh.activityRef!!.get() as FragmentActivity).runOnUiThread(
                            DispatchRunnable(
                                this,
                                15
                            )
                        )
                    }
                }
            }
            else -> {
                val optionsFragment = `object` as SubscriptionOptionsFragment
                val activity2 = optionsFragment.activity
                if (activity2 != null) {
                    if (!activity2.isDestroyed) {
                        // Posts to the fragment's main handler only when its activity exists and
                        // is not destroyed.
                        optionsFragment.mainHandler.post(
                            optionsFragment.fragmentCallback
                        )
                    }
                }
            }
        }
    }
}
