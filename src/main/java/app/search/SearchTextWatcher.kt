/*
 * Acts as a single TextWatcher that several screens share, casting fragment to the screen type
 * chosen by key. Key 4 reacts in onTextChanged and enables the submit button only while the text
 * is non-empty. Every other key acts in afterTextChanged: key 0 debounces search results, 1
 * filters a list, 2 refreshes departures, 3 stores an analytics event name, and any other key logs
 * an event and starts a place fetch.
 */
package app.search

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.Fragment
import app.action.TransitNetwork
import app.debug.DebugFragment
import app.debug.FeedbackDialogFragment
import app.busstops.RailDeparturesFragment
import app.places.PlaceSearchFragment
import com.google.android.material.button.MaterialButton
import com.melvovio.analytics.AnalyticsManager

// key selects which screen this shared watcher serves
class SearchTextWatcher(
    val fragment: Fragment,
    val key: Int
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        when (key) {
            4 -> {
                val fragment2 = fragment as FeedbackDialogFragment
                (fragment2.binding!!.submitButton as MaterialButton).isEnabled = s.isNotEmpty()
            }
        }
    }

    override fun afterTextChanged(s: Editable) {
        when (key) {
            0 -> {
                val frag = fragment as SearchFragment
                // Each edit cancels the pending resultsRunnable, and the runnable is posted again
                // only for non-empty text when legData.shouldShowProgress() holds. Results
                // therefore load 2000 ms after the last keystroke, and clearing the field cancels
                // them.
                frag.handler.removeCallbacks(frag.resultsRunnable)
                if (s.isEmpty()) {
                    frag.closeButton.visibility = View.INVISIBLE
                } else {
                    frag.closeButton.visibility = View.VISIBLE
                }
                frag.mapViewModel.alertsDataLive.value = s.toString()

                if (s.isNotEmpty() && (frag.routeViewModel.getNetwork().value!! as TransitNetwork).legData.shouldShowProgress()) {
                    frag.loadingIndicator.visibility = View.VISIBLE
                    frag.handler.postDelayed(frag.resultsRunnable, 2000)
                }
            }

            1 -> {
                (fragment as app.shortcuts.SearchFragment).filterList()
            }

            2 -> {
                (fragment as RailDeparturesFragment).refreshList()
            }

            3 -> {
                val eventName = s.toString()
                (fragment as DebugFragment).analyticsEventName = eventName
            }

            // Key 4 is handled in onTextChanged, so this empty branch keeps it out of the else
            // branch.
            4 -> {}
            else -> {
                // There is no debounce here, so typing "bus" logs three events and sends three
                // requests.
                AnalyticsManager.getInstance().logEvent("Switch_Search", "term", s.toString())
                (fragment as PlaceSearchFragment)
                    .placeSearch
                    .fetchPlaces(fragment.requireContext(), s.toString())
            }
        }
    }
}
