/*
 * Acts as a one-argument callback whose branch is fixed by kind at construction. Kind 0 takes a
 * bottom-sheet state. On the expanded state it logs a swipe event, but only when the card state
 * has a location provider and callback, and it applies night or day window styling to match the
 * display mode. It then adjusts the title to the current zoom level and refreshes the content. Any
 * other kind only updates the shortcut button. Both branches return x_2.a.
 */
package app.places.ui

import android.os.Bundle

import app.consent2.DeparturesViewModel

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melvovio.analytics.AnalyticsManager

import display.DisplayUtils

import java.util.HashMap

import n6.x_2


class WindowCallback(
    owner: PlaceCardFragment,
    kind: Int
) : (Any?) -> Any? {
    private val owner: PlaceCardFragment = owner
    private val kind: Int = kind

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // The cast throws ClassCastException if kind 0 is invoked with anything other than
                // an Int.
                val newState = p1 as Int
                if (newState.toFloat() == BottomSheetBehavior.STATE_EXPANDED.toFloat()) {
                    // Log the swipe that expanded the card.
                    val viewModel: DeparturesViewModel? = owner.cardState
                    if (viewModel != null && viewModel.locationProvider != null && viewModel.locationCallback != null) {
                        val bundle = Bundle().apply {
                            putString(owner.interactionKey, "swipe")
                            putString(owner.identifierKey, owner.cardState?.stopRequest?.id)
                        }
                        AnalyticsManager.getInstance().logEvent(owner.showStopsTag, bundle)
                    }

                    // Update the window styling when the card is expanded.
                    if (owner.getActivity() != null && owner.getContext() != null) {
                        owner.resources
                        if (DisplayUtils.isNightMode(owner.getContext())) {
                            DisplayUtils.applyNightWindowStyle(owner.getActivity()?.window)
                        } else {
                            DisplayUtils.applyDayWindowStyle(owner.getActivity()?.window)
                        }
                    }
                } else if (owner.getActivity() != null) {
                    DisplayUtils.applyDayWindowStyle(owner.getActivity()?.window)
                }
                // Adjust the title view to the current zoom level.
                if (owner.cardViewModel?.getZoomLevel()?.value != null) {
                    val zoomLevel = owner.cardViewModel?.getZoomLevel()?.value
                    // The non-null assertion relies on this second read still returning the value
                    // checked just above.
                    owner.adjustTitleView2(zoomLevel!!)
                }
                owner.refreshContent()
                return x_2.a
            }
            else -> {
                // Any kind other than 0 needs a HashMap argument, or this cast throws.
                val results: HashMap<*, *> = p1 as HashMap<*, *>
                owner.updateShortcutButton()
                return x_2.a
            }
        }
    }
}
