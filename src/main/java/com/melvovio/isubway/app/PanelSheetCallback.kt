/*
 * Drives the home screen's bottom sheets from Material BottomSheetCallback events; each instance
 * serves one sheet, and the kind field picks which branch of each method runs. Slide events copy
 * the sheet's top edge and slide offset into LiveData on the home view model, and the search sheet
 * also fades its overlay and header by the offset. State events use the library's codes (1
 * dragging, 2 settling, 3 expanded, 4 collapsed, 5 hidden, 6 half expanded) to show, hide, fade or
 * scale related views, log analytics events and publish the state, and some of them move a sheet
 * to another state. For the MapNavigator instance, collapsing the search sheet pops the fragment
 * back stack, reopens the route or station sheet and unregisters this callback. onHiddenByUser is
 * not a library callback; when called, it resets the matching sheet's view models and controls.
 */
package com.melvovio.isubway.app

import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.lifecycle.MutableLiveData

import com.melvovio.analytics.AnalyticsManager
import com.melvovio.view.BottomSheetBehaviour

import countdown.StationCountdown
import display.DisplayUtils
import logging.Logger2
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback

import java.util.ArrayList

/**
 * Kinds 0 to 4 cast target to HomeActivity, and kind 5 casts it to MapNavigator, so target must
 * match the kind before the sheet reports any event.
 */
class PanelSheetCallback : BottomSheetCallback {
    /**
     * The label chosen by the constructor: "search-frg", one of the HomeActivity sheet names, or
     * "stepthru".
     */
    @JvmField
    val tag: String
    /**
     * Selects the branch in onSlide, onStateChanged and onHiddenByUser. It stays 0 when only the
     * tag constructor runs.
     */
    @JvmField
    var kind: Int = 0
    /**
     * The owner that every branch casts and works on: a HomeActivity for kinds 0 to 4 and a
     * MapNavigator for kind 5.
     */
    @JvmField
    var target: Any? = null

    /**
     * Sets only the tag. Callers that need a working callback must also set target and kind, as
     * the other constructors do.
     */
    constructor(tag: String) {
        this.tag = tag
    }

    /** Search-frg sheet, MapNavigator */
    constructor(navigator: MapNavigator) : this("search-frg") {
        // Kind 5 has no onSlide branch. In onStateChanged it falls through to the else branch,
        // which expects a MapNavigator.
        this.target = navigator
        this.kind = 5
    }

    /** HomeActivity sheets: 1 route, 2 station, 3 place, 4 search, any other kind step by step */
    constructor(activity: HomeActivity, kind: Int) : this(
        when (kind) {
            // The tag comes from kind, so kind 0 and any number outside 1 to 4 get "stepthru".
            // Only kinds 0 to 4 have HomeActivity branches below.
            1 -> "route"
            2 -> "station"
            3 -> "place"
            4 -> "search"
            else -> "stepthru"
        }
    ) {
        // The kind is stored unchanged, so kind 0 selects the step-by-step branches even though
        // its tag is "stepthru".
        this.target = activity
        this.kind = kind
    }

    /**
     * The offset follows the library's range: -1 when hidden, 0 when collapsed and 1 when
     * expanded. Each sheet writes view.top and the offset into its own pair of view model
     * LiveData.
     */
    override fun onSlide(view: View, offset: Float) {
        when (kind) {
            0 -> (target as HomeActivity).let { a ->

                a.homeViewModel.getRouteIndex().value = view.top
                // The LiveData is created on first use with 0.0, then overwritten at once with the
                // current offset.
                if (a.homeViewModel.lastLocation == null) {
                    a.homeViewModel.lastLocation = MutableLiveData(0.0f)
                }
                a.homeViewModel.lastLocation!!.value = offset
            }

            1 -> (target as HomeActivity).let { a ->

                a.homeViewModel.getRequestId().value = view.top
                a.homeViewModel.getProgress().value = offset
            }

            2 -> (target as HomeActivity).let { a ->

                a.homeViewModel.getErrorCode().value =
                    view.top
                a.homeViewModel.getDistance().value =
                    offset
                // Runs on every slide event while the station sheet moves, right after the top and
                // offset are published.
                StationCountdown.startCountdown(a.stationSheet, a.homeViewModel)
            }

            3 -> (target as HomeActivity).let { a ->
                a.homeViewModel.getSelectedIndex().value = view.top
                a.homeViewModel.getZoomLevel().value = offset
            }

            // A local copy shadows the parameter so that it can be clamped.
            4 -> {

                var offset = offset
                val a = target as HomeActivity

                Logger2.debug("HomeActivity", "offset = $offset")

                // Negative offsets occur only between collapsed and hidden. Clamping them keeps
                // the alpha below at 1.0 or lower, so -0.4 becomes 0 and gives full opacity.
                if (offset < 0.0f) {
                    offset = 0.0f
                }

                // Alpha is 1 minus offset, so 0.25 gives 0.75. Only an offset of exactly 1.0,
                // fully expanded, removes the overlay and header from layout.
                if (offset != 1.0f) {
                    a.searchOverlay.visibility = View.VISIBLE
                    a.searchOverlay.animate().alpha(1.0f - offset)
                        .setDuration(0).start()

                    a.headerContainer!!.visibility = View.VISIBLE
                    a.headerContainer!!.animate().alpha(1.0f - offset)
                        .setDuration(0).start()
                } else {
                    a.searchOverlay.visibility = View.GONE
                    a.headerContainer!!.visibility = View.GONE
                }

                // The header text disappears as soon as the sheet rises more than 5% above
                // collapsed.
                if (offset > .05) {
                    a.headerText!!.visibility = View.GONE
                } else {
                    a.headerText!!.visibility = View.VISIBLE
                }

                a.homeViewModel.getRetryCount().value = view.top
            }
        }
    }

    /**
     * Each kind reacts to the settled or transitional state and writes it into its own view model
     * LiveData.
     */
    override fun onStateChanged(view: View, newState: Int) {
        when (kind) {
            0 -> (target as HomeActivity).let { a ->

                Logger2.debug("HomeActivity", "step state change = $newState")

                // Dragging the step sheet turns off the map controls; the route branch of
                // onHiddenByUser is what turns them back on.
                if (newState == 1) {
                    a.mapControlsLayout.setEnabled(false)
                }

                // A collapsed or expanded step sheet counts as an action toward the ratings
                // prompt.
                if ((newState == 4) or (newState == 3)) {
                    Logger2.debug("HomeActivity", "step by step expanded")
                    a.ratingController.actionThatTriggersRatingsPromptThisSession()
                }

                if ((newState == 5) or (newState == 2)) {
                } else {
                    a.hideUserPersonalisationPopup()
                }

                // Created with 5 (hidden) on first use, then replaced at once by newState.
                if (a.homeViewModel.stepSheetState == null) {
                    a.homeViewModel.stepSheetState = MutableLiveData(5)
                }

                a.homeViewModel.stepSheetState!!.value = newState
            }

            // Route sheet branch, which logs the swipe-up event only while the "route" fragment is
            // active.
            1 -> (target as HomeActivity).let { a ->
                if (newState == 3 && a.mapSearchController.matchesActiveFragment("route")) {
                    AnalyticsManager.getInstance().logEvent("CardView_JourneyResult_SwipeUp")
                }

                // When hidden, the container is set to GONE at once; the fade and its end action
                // only repeat the same final visibility.
                if (newState == 5) {
                        a.routeContainer.animate()
                            .alpha(0.0f)
                            .setDuration(a.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
                            .withEndAction { a.routeContainer.visibility = View.GONE }.start()
                    a.routeContainer.visibility = View.GONE
                } else if ((newState == 5) or (newState == 2)) {
                } else {
                    a.hideUserPersonalisationPopup()
                }

                // Half expanded scales the container to 0.7 and fades it in, collapsed fades it
                // out to GONE, and expanded fades it in at full scale.
                if (newState == 6) {
                        HomeActivity.animateScaleAndTranslate(a, a.routeContainer, 0.7f, 0)
                    a.routeContainer.visibility = View.VISIBLE
                        a.routeContainer.animate()
                            .alpha(1.0f)
                            .setDuration(a.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
                            .withEndAction { a.routeContainer.visibility = View.VISIBLE }.start()
                   } else if (newState == 4) {
                    a.routeContainer.animate()
                        .alpha(0.0f)
                        .setDuration(a.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
                        .withEndAction { a.routeContainer.visibility = View.GONE }.start()
                    } else if (newState == 3) {
                    a.routeContainer.visibility = View.VISIBLE
                    a.routeContainer.animate()
                        .alpha(1.0f)
                        .setDuration(a.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
                        .withEndAction { a.routeContainer.visibility = View.VISIBLE }.start()

                        HomeActivity.animateScaleAndTranslate(a, a.routeContainer, 1.0f, 0)
                    }

                if (newState == 3) {
                    Logger2.debug("HomeActivity", "route expanded")
                    a.ratingController.actionThatTriggersRatingsPromptThisSession()
                }

                // The raw state is published last, after the view changes above.
                a.homeViewModel.getPageLimit().value = newState
            }

            // Station sheet branch. The R.id.action and R.id.sheet_footer views are looked up
            // again on every state change.
            2 -> (target as HomeActivity).let { a ->
                // The station card and the maps follow the station sheet's state.
                a.homeViewModel.getPageSize().value = newState

                val action = a.findViewById<View>(R.id.action)
                val footer = a.findViewById<View>(R.id.sheet_footer)

                // Hidden hides the action view and resets the button to the unable-to-load text
                // with the replay icon.
                if (newState == 5) {
                    action.visibility = View.GONE

                    a.stationActionButton.text = a.getString(R.string.error_unable_to_load)
                        a.stationActionButton.setIcon(a.getDrawable(R.drawable.ic_replay))
                } else if ((newState == 5) or (newState == 2)) {
                } else {
                    a.hideUserPersonalisationPopup()
                }

                // For any visible state, the action view is shown first, then hidden again when
                // the "station" check on the view model fails.
                if (newState != 5) {
                    action.visibility = View.VISIBLE
                    if (a.homeViewModel != null && !com.google.android.material.datepicker.e.p(a.homeViewModel, "station")) {
                        action.visibility = View.GONE
                    } else {
                        // The action button shows only when clusterData has a value that passes
                        // the check. Otherwise the footer gets 12dp of bottom padding to fill the
                        // gap.
                        if (a.stationViewModel == null || (a.stationViewModel.clusterData.value == null || !com.bumptech.glide.c.j0(
                                a.stationViewModel.clusterData.value
                            ))
                        ) {
                            a.stationActionButton.visibility = View.GONE
                            footer.setPadding(
                                0,
                                0,
                                0,
                                DisplayUtils.dpToPx(12.0f).toInt()
                            )
                        } else {
                            a.stationActionButton.visibility = View.VISIBLE
                            footer.setPadding(0, 0, 0, 0)
                        }
                        // Collapsed shrinks the footer to 0.7 with an offset of 16; every other
                        // visible state restores full scale.
                        if (newState == 4) {
                            HomeActivity.animateScaleAndTranslate(a, footer, 0.7f, 16)
                        } else {
                            HomeActivity.animateScaleAndTranslate(a, footer, 1.0f, 0)
                        }
                    }
                }

                // Expanded shows the alerts text with the refresh icon; half expanded and
                // collapsed fall back to the replay label.
                if (newState == 3) {
                    if (a.homeViewModel.getMapType().value != null && !a.homeViewModel.getMapType().value!!.contains("station_")) {
                        action.visibility = View.VISIBLE
                    }

                    a.stationActionButton.text = a.homeViewModel.getAlertsData().value as CharSequence?
                    a.stationActionButton.setIcon(a.getDrawable(R.drawable.ic_refresh))
                } else if ((newState == 6) or
                    (newState
                            == 4)
                ) {
                    a.stationActionButton.text = a.getString(R.string.error_unable_to_load)
                    a.stationActionButton.setIcon(a.getDrawable(R.drawable.ic_replay))
                }

                // Dragging a sheet whose map type starts with "station_" forces the sheet to half
                // expanded.
                if (newState == 1 && a.homeViewModel.getMapType().value != null && a.homeViewModel.getMapType().value!!.startsWith(
                        "station_"
                    )
                ) {
                    a.stationSheetBehavior!!.setState(6
                    )
                    a.stationActionButton.text = a.getString(R.string.error_unable_to_load)
                    a.stationActionButton.setIcon(a.getDrawable(R.drawable.ic_replay))
                }

                if (newState == 3 && a.mapSearchController.matchesActiveFragment("station")) {
                    AnalyticsManager.getInstance().logEvent("CardView_StationInfo_SwipeUp")
                }

                Logger2.debug(
                    "HomeActivity",
                    StringBuilder().apply {
                        append("station state change = ")
                        append(newState)
                        append(" getTop[")
                        append(view.top)
                        append("]")
                    }.toString()
                )

                // A map type that is set and does not start with "station_" hides the sheet when
                // the "station" check fails.
                if (!com.google.android.material.datepicker.e.p(a.homeViewModel, "station") && a.homeViewModel.getMapType().value != null && !a.homeViewModel.getMapType().value!!.startsWith(
                        "station_"
                    )
                ) {
                    a.stationSheetBehavior!!.setState(5)
                    a.stationActionButton.text = a.getString(R.string.error_unable_to_load)
                    a.stationActionButton.setIcon(a.getDrawable(R.drawable.ic_replay))
                }

                // Collapsed moves focus to the station sheet and resets the button label.
                if (newState == 4) {
                    a.stationSheet.requestFocus()
                    a.stationActionButton.text = a.getString(R.string.error_unable_to_load)
                    a.stationActionButton.setIcon(a.getDrawable(R.drawable.ic_replay))
                }

                // Publish the settled sheet position once layout has caught up
                Handler(Looper.myLooper()!!).postDelayed(
                    {
                        // Runs 10 ms later on the calling thread's looper, so the top is read
                        // after layout settles. Looper.myLooper() must be non-null, which holds on
                        // the main thread that delivers these callbacks.
                        a.homeViewModel.getErrorCode().value = view.top
                    }, 10
                )
            }

            // Place sheet branch, which reuses the station sheet's action button and footer views.
            3 -> (target as HomeActivity).let { a ->
                val action = a.findViewById<View>(R.id.action)
                val footer = a.findViewById<View>(R.id.sheet_footer)

                if (newState == 5) {
                    a.stationActionButton.visibility = View.GONE
                    action.visibility = View.GONE

                    a.homeViewModel.getSearching().value = false
                } else if ((newState == 5) or (newState == 2)) {
                } else {
                    a.hideUserPersonalisationPopup()
                }

                if (newState != 5) {
                    a.stationActionButton.visibility = View.GONE
                    action.visibility = View.VISIBLE

                    footer.setPadding(0, 0, 0, DisplayUtils.dpToPx(12.0f).toInt())

                    // Dragging and settling are skipped, so only the settled visible states 3, 4
                    // and 6 reach the search radius; hidden is handled above and 5 is written by
                    // onHiddenByUser.
                    if ((newState != 1) && (newState != 2)) {
                        a.homeViewModel.getSearchRadius().value = newState
                    }

                    if (newState == 4) {
                        HomeActivity.animateScaleAndTranslate(a, footer, 0.7f, 16)
                    } else {
                        HomeActivity.animateScaleAndTranslate(a, footer, 1.0f, 0)
                    }

                    // Expanded hides the close button and makes the header INVISIBLE, which keeps
                    // its layout space; other visible states show both.
                    if (newState == 3) {
                        a.placeCloseButton.visibility = View.GONE
                        a.placeHeader.visibility = View.INVISIBLE
                    } else {
                        a.placeCloseButton.visibility = View.VISIBLE
                        a.placeHeader.visibility = View.VISIBLE
                    }
                }

                // Publish the settled sheet position once layout has caught up
                Handler(Looper.myLooper()!!).postDelayed({ a.homeViewModel.getSelectedIndex().value = view.top }, 10)
            }

            // The search sheet only logs the state and forwards it to maxResults.
            4 -> {
                Logger2.debug("HomeActivity", "search state change = $newState")
                (target as HomeActivity).let { it.homeViewModel.getMaxResults().value = newState }
            }

            else -> (target as MapNavigator).let { nav ->
                if (newState == 4) {
                    // Reacts only to collapse (4); all other states of the navigator's sheet are
                    // ignored.
                    try {
                        // FragmentManager throws IllegalStateException here if its state is
                        // already saved. In that case the catch skips every later step, so this
                        // callback stays registered and isDismissingSearch keeps its value.
                        nav.fragmentManager.popBackStackImmediate()
                        Logger2.debug("h", "navigateBack popped search back stack")
                        nav.mainViewModelRef?.get()?.let { vm ->
                            vm.getMapType().value = nav.topBackStackName()
                        }
                        Logger2.debug("h", "navigateBack popped active = ${nav.topBackStackName()}")
                        (nav.searchSheet as BottomSheetBehaviour).apply {
                            // Replaces the callbacks list with a copy that lacks this instance
                            // instead of changing the current list, so later events no longer
                            // reach it.
                            callbacks = ArrayList(callbacks).apply { remove(this@PanelSheetCallback) }
                        }
                        nav.routeViewModelRef.get()?.let { it.applyPendingPlace() }
                        // After the pop, the new top entry decides which sheet reopens: "route" or
                        // "station". Any other name reopens nothing.
                        if ("route".equals(nav.topBackStackName())) {
                            nav.showRouteSheet()
                        } else if ("station".equals(nav.topBackStackName())) {
                            nav.showStationSheet()
                        }
                        nav.isDismissingSearch = false
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Not a library callback. Each kind resets its own sheet's state when the user hides it, and
     * kind 4 does nothing.
     */
    fun onHiddenByUser() {
        when (kind) {
            0 -> {
                Logger2.debug("HomeActivity", "step thru onHiddenByUser")
                AnalyticsManager.getInstance().logEvent("CardView_StepByStep_Closed")
                (target as HomeActivity).let {
                    it.stationViewModel.clearSelection()
                    it.stationViewModel.clearPoi()
                    it.handleBackPressed()
                }
            }

            // Clears the route in both view models, turns the map controls back on, hides the
            // tooltip sheet (5) and pops the search stack to its root.
            1 -> {
                Logger2.debug("HomeActivity", "route onHiddenByUser")
                (target as HomeActivity).let {
                    it.routeViewModel.resetRoute()
                    it.mapControlsLayout.setEnabled(true)
                    it.tooltipSheetBehavior!!.setState(5)
                    it.stationViewModel.resetRoute()
                    it.stationViewModel.clearPoi()
                    it.mapSearchController.popToRoot()
                }
            }

            // Uses the close image's click handler to close the station sheet.
            2 -> {
                Logger2.debug("HomeActivity", "station onHiddenByUser")
                (target as HomeActivity).closeImage!!.callOnClick()
            }

            // Closes the place sheet through its close button, then stops searching and stores the
            // hidden state (5) as the search radius.
            3 -> {
                Logger2.debug("HomeActivity", "place onHiddenByUser")
                (target as HomeActivity).let {
                    it.placeCloseButton.callOnClick()
                    it.homeViewModel.getSearching().value = false
                    it.homeViewModel.getSearchRadius().value = 5
                }
            }

            4 -> {
            }
        }
    }

    private fun alignSheet(sheet: View, y: Float) {
    }

    private fun clearBindings() {
    }

    private fun resetBindings() {
    }
}
