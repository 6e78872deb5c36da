/*
 * Runs one of three scheduled jobs, chosen by variant when the task is built. Variant 0 comes from
 * the adapter constructor and posts a DispatchTask for its button onto the activity's UI thread.
 * Variant 1 and every other value take a dialog fragment and post the runnable to that fragment's
 * handler. Those variants cancel themselves once the fragment has no activity. handle and iface
 * hold different types per variant, so run casts them separately in each branch.
 */
package app.busstops

import android.app.Activity
import androidx.fragment.app.DialogFragment
import app.ads.MultiActionTask
import app.subscription.DispatchTask
import app.subscription2.Logger2
import app.subscription2.PaywallDialogFragment
import app.subscription2.SubscriptionDialogFragment
import com.google.android.material.button.MaterialButton
import java.util.TimerTask

class ScheduledActionTask : TimerTask {
	@JvmField
	val variant: Int
	@JvmField
	val handle: Any
	@JvmField
	val iface: Any

	/**
	 * i must be 1 for a SubscriptionDialogFragment and any other value for a
	 * PaywallDialogFragment. The runnable must be a MultiActionTask, because run casts it to that
	 * type.
	 */
	constructor(fragment: DialogFragment, runnable: Runnable, i: Int) : super() {
		variant = i
		iface = fragment
		handle = runnable
	}

	constructor(m: BusStopsAdapter, button: MaterialButton) : super() {
		variant = 0
		handle = m
		iface = button
	}

	public override fun run() {
		when (variant) {
			0 -> {
				val m: BusStopsAdapter = handle as BusStopsAdapter
				(m.activity as Activity).runOnUiThread(DispatchTask(3, m, iface as MaterialButton))
			}

			1 -> {
				if ((iface as SubscriptionDialogFragment).activity == null) {
					Logger2.debug("w", "pager scroll cancel")
					// Cancelling stops all later runs of this task on its Timer.
					this.cancel()
					return
				}
				(iface as SubscriptionDialogFragment).handler
					.post(handle as MultiActionTask)
			}

			else -> {
				if ((iface as PaywallDialogFragment).activity == null) {
					Logger2.debug("A", "pager scroll cancel")
					this.cancel()
					return
				}
				(iface as PaywallDialogFragment).uiHandler
					.post(handle as MultiActionTask)
			}
		}
	}
}
