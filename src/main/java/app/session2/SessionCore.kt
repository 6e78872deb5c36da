package app.session2

import android.content.Context
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.LiveData

import com.fasterxml.jackson.databind.deser.std.d0_2
import com.melvovio.isubway.app.HomeActivity
import app.ads2.ConnectivityState as NetworkStatus
import app.consent2.RouteViewModel as DownloadTask
import io.noties.markwon.Markwon
import logging.Logger
import app.cities.CityListAdapter
import app.cities.CityInfo as UpdateItem
import app.cities.ErrorCallback as UpdateListener
import app.cities.startCityDownload

/**
 * Object shared by several roles; [variant] selects which role an instance plays
 * and what the four slots hold.
 */
class SessionCore : UpdateListener {

    /**
     * Only 5 gets its own branch in the callbacks; any other value takes the else branches, and
     * create uses 3.
     */
    @JvmField
    val variant: Int

    /**
     * With variant 5, first holds the city item, second the adapter, third the pending item and
     * fourth the activity; otherwise first is a Context, second the item, third the task and
     * fourth the listener, while the markdown instance keeps its Markwon in first.
     */
    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    @JvmField
    var fourth: Any? = null

    constructor(variant: Int) {
        this.variant = variant
    }

    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, variant: Int) {
        this.variant = variant
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * Fixes variant at 5 so both callbacks update the activity's city list instead of delegating
     * to a listener.
     */
    constructor(activity: HomeActivity, item: UpdateItem, adapter: CityListAdapter, pendingItem: UpdateItem) {
        variant = 5
        fourth = activity
        first = item
        second = adapter
        third = pendingItem
    }

    /**
     * Reports a download failure: variant 5 clears the item's progress and shows a toast, other
     * variants log and pass the message on.
     */
    override fun onFailure(message: String?) {
        when (variant) {
            5 -> {
                com.google.android.material.datepicker.e.n(
                    "requestDownloadAndInstall failed [", message, "]",
                    "HomeActivity"
                )
                val activity = fourth as HomeActivity
                // UI work is skipped once the activity is destroyed, though the failure is still
                // logged above.
                if (!activity.isDestroyed) {
                    val item = first as UpdateItem
                    item.inProgress = false
                    (second as CityListAdapter).refreshItem(item)
                    val connectionState: LiveData<*>? = activity.mapViewModel.connectivity
                    // A DISCONNECTED connectivity value picks the first toast text; a missing
                    // LiveData or any other state picks the second.
                    if (connectionState != null && connectionState.value == NetworkStatus.DISCONNECTED) {
                        Toast.makeText(activity, 2131821315, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(activity, 2131820876, Toast.LENGTH_SHORT).show()
                    }
                }
                return
            }
            else -> {
                com.google.android.material.datepicker.e.n("requestDownload failed [", message, "]", "l")
                // A null listener means the failure is only logged.
                val listener = fourth as UpdateListener?
                if (listener != null) {
                    listener.onFailure(message)
                }
                return
            }
        }
    }

    /**
     * Variant 5 finishes an install and refreshes the UI; other variants start the city download
     * with the stored slots.
     */
    override fun onDataChanged() {
        when (variant) {
            5 -> {
                Logger.debug("HomeActivity", "onUpdateInstallComplete close")
                val item = first as UpdateItem
                // Progress is cleared and the row redrawn before the city switch closes, so the
                // list shows the finished state.
                item.inProgress = false
                (second as CityListAdapter).refreshItem(item)
                val activity = fourth as HomeActivity
                activity.closeCitySwitch()
                // The pending item may be null here; the cast allows it.
                d0_2.v(third as UpdateItem?, activity, item)
                (activity.cityList.adapter as CityListAdapter?)?.notifyDataSetChanged()
                return
            }
            else -> {
                Logger.debug("l", "requestDownload onDataChanged")
                val task = third as DownloadTask?
                val listener = fourth as UpdateListener?
                startCityDownload(first as Context, second as UpdateItem, task, listener!!)
                return
            }
        }
    }

    /** Renders the markdown with the Markwon instance [create] made and shows it in the view. */
    fun setMarkdownText(view: TextView, markdown: String?) {
        (first as Markwon).setMarkdown(view, markdown ?: throw NullPointerException("input must not be null"))
    }

    companion object {
        /** The markdown renderer of the advisories: Markwon with its core plugin. */
        @JvmStatic
        fun create(context: Context): SessionCore {
            // Only the first slot is used for rendering; the other three stay null.
            return SessionCore(Markwon.create(context), null, null, null, 3)
        }
    }
}
