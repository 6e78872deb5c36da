/*
 * Runs one of three UI updates for a RailDeparturesFragment, chosen by mode, and is meant to be
 * posted to the main thread, as RefreshTimerTask does with mode 2. Mode 0 reloads the board. Mode
 * 1 shows a paused state. Any other mode rewrites the status line with the minutes elapsed since a
 * timestamp held in the view model. Every view access goes through the nullable binding, so each
 * step is skipped while binding is null.
 */
package app.busstops

import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import app.route.BoardType
import com.melvovio.isubway.R

class BoardUiRunnable(
    val fragment: RailDeparturesFragment, val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                fragment.reloadRailData()
            }
            // Paused state: shows the loading view, picks the empty message for the current board
            // type, stops the swipe spinner and shows the paused status text.
            1 -> {
                val binding = fragment.binding
                binding?.loadingView?.visibility = View.VISIBLE
                if (fragment.boardType == BoardType.DEPARTURES) {
                    binding?.emptyMessageText?.setText(fragment.getString(R.string.error_no_departures))
                } else if (fragment.boardType == BoardType.ARRIVALS) {
                    binding?.emptyMessageText?.setText(fragment.getString(R.string.error_no_arrivals))
                }
                binding?.headerIcon?.setImageDrawable(
                    AppCompatResources.getDrawable(
                        fragment.requireContext(), R.drawable.ic_bolt
                    )
                )
                binding?.swipeRefresh?.isRefreshing = false
                binding?.statusText?.visibility = View.VISIBLE
                binding?.statusText?.setText(fragment.getString(R.string.text_paused))
            }
            else -> {
                val seconds = System.currentTimeMillis()
                val binding = fragment.binding
                val viewModel = fragment.railViewModel

                if (viewModel?.pendingStops?.value != null) {
                    // Whole minutes elapsed. With a current time of 1,000,000 and a stored
                    // 880,000, diff is 120,000 / 60,000 = 2, which gives the plural string.
                    // Exactly one minute uses the singular string. Less than a minute, or a
                    // timestamp ahead of now, falls through to the stopped text and re-enables the
                    // status view.
                    val diff = (seconds - (viewModel?.pendingStops?.value as Number).toLong()) / 60000
                    if (diff > 0) {
                        if (diff == 1L) {
                            binding?.statusText?.text =
                                fragment.requireContext().getString(R.string.process_status_minute_one, diff)
                        } else {
                            binding?.statusText?.text =
                                fragment.requireContext().getString(R.string.process_status_minutes, diff)
                        }
                    } else {
                        binding?.statusText?.text = fragment.requireContext()
                            .getString(R.string.process_status_stopped)
                        binding?.statusText?.isEnabled = true
                    }
                } else {
                    // With no timestamp in the view model, the status falls back to the paused
                    // text.
                    binding?.statusText?.text = fragment.getString(R.string.text_paused)
                }
            }
        }
    }
}
