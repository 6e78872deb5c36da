/*
 * Turns LiveData emissions from the home screen's view models into UI changes on a HomeActivity.
 * Each instance is built with one kind, and that kind picks the branch in onChanged, which casts
 * the emitted value to the type the branch expects: a TransitNetwork, Place, ClusterState,
 * LocationStatus, fragment name, offset or height. Branches read and write state held on the
 * activity, its homeViewModel and stationViewModel, and its sheet behaviours, and many end by
 * calling updateMapControls or updateSearchBarTranslation so that dependent layout is recomputed.
 * The ClusterState branch keeps a snapshot in activity.savedCampaign to skip repeated states, then
 * requests bus stops for the origin, the destination and the selection.
 */
package com.melvovio.isubway.app

import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.card.MaterialCardView
import com.melvovio.isubway.advertising.BlendedAds
import app.action.TransitNetwork
import app.cities.isHomeCityDecided
import app.consent2.ClusterState
import app.consent2.LocationStatus
import app.consent2.RouteViewModel
import app.directions.ClusterPair
import app.directions.Place
import app.subscription2.SubscriptionManager
import app.util.DisplayUtils
import logging.Logger2
import java.util.ArrayList
import java.util.Locale
import java.util.Objects

/**
 * The kind is fixed for the life of the instance. If the observed LiveData emits a value of
 * another type, the cast in the branch throws. A null value also throws in any branch that casts
 * to a non-null type.
 */
class HomeActivityObserver(val activity: HomeActivity, val kind: Int): Observer<Any?> {

    /**
     * Runs once per emission. Only kinds 1 and 10 can return early; every other branch runs to its
     * end.
     */
    override fun onChanged(any: Any?) {
        when(kind)
        {
            0 ->
            {
                // The network is passed on to checkLocationSettings3 below, so the location check
                // runs against the new network.
                val network = any as TransitNetwork

                Logger2.log("HomeActivity", "Network has changed")
                // The city title and the personalisation helper are refreshed on every network
                // change, before the location status is checked.
                activity.updateCityTitle()

                activity.userPersonalisationHelper?.refresh()

                // A new location lookup starts only while the bus type status is FIND_USER or
                // FAILED, and only if the activity is not destroyed. Any other status is left as
                // it is.
                if ((activity.homeViewModel.getBusType().value == LocationStatus.FIND_USER || activity.homeViewModel.getBusType().value == LocationStatus.FAILED)
                    && activity.homeViewModel != null && !activity.isDestroyed)
                {
                    Logger2.log("HomeActivity", "Network has changed - check for user location")
                    // The third argument is passed as false, the same value the onboarding path
                    // under kind 7 passes.
                    activity.homeViewModel.checkLocationSettings3(activity, network, false)
                }
            }
            17 ->
            {
                // The value 5 only refreshes the map controls. Any other value re-applies the
                // sheet offset stored in getDistance(), which must be non-null here or the !!
                // throws.
                val offet = any as Int

                activity.updateMapControls()

                if(offet != 5) activity.onSheetOffsetChanged(activity.homeViewModel.getDistance().value!!)
            }
            16 ->
            {
                // The float offset goes straight to onSheetOffsetChanged, with no range check.
                val offet = any as Float

                activity.onSheetOffsetChanged(offet)
            }
            1 ->
            {
                // The emitted Place becomes the selected stop inside the current cluster.
                val stop = any as Place

                val startText = activity.stationViewModel.startText

                Logger2.log("HomeActivity", "showMapOpeningPoint nearest is $startText")

                // Until the home city is decided, a visible personalisation popup takes priority
                // and the branch returns without changing the selection. popupCard must be
                // non-null here and a MaterialCardView.
                if(!isHomeCityDecided(activity))
                {
                    val popupCard = activity.userPersonalisationHelper!!.popupCard as MaterialCardView

                    if(popupCard.visibility == View.VISIBLE)
                    {
                        Logger2.log("HomeActivity", "skip initial pan zoom, loading nearest station instead")
                        return
                    }
                }

                // Without a cluster value the emission is dropped. The state is copied, changed
                // and posted rather than changed in place, so observers of state receive a new
                // value, delivered later on the main thread.
                if(activity.stationViewModel.cluster.value != null)
                {
                    val selected = ClusterPair(activity.stationViewModel.cluster.value!!, stop)
                    val data = activity.stationViewModel.copyState()
                    data.selected = selected
                    activity.stationViewModel.state.postValue(data)
                }
            }

            5 ->
            {
                val complete = any as Boolean
                Logger2.log("HomeActivity", "ad setup complete, can show a banner or interstitial")

                if(complete)
                {
                    // The ad task with code 15 is queued on the UI thread only when setup reports
                    // true and the onboarding background is hidden. A false value, or a visible
                    // onboarding background, does nothing.
                    if (!activity.onboardingController.isBackgroundVisible)
                        activity.runOnUiThread(HomeActivityTask(activity, 15))
                }
            }

            6 ->
            {
                // The height is applied as the searchIcon layout height in pixels.
                val height = any as Int

                try
                {
                    // searchIconOrNull guards every later use of searchIcon, so nothing changes
                    // before that view exists.
                    if(activity.searchIconOrNull != null)
                    {
                        // On Xiaomi devices with a positive height, the view is shown at that
                        // height and keeps its current drawable. On other devices, the light
                        // drawable is set only when SubscriptionManager reports purchases. Any
                        // height of zero or less ends in the GONE branch, whatever the device.
                        if(Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true) && height > 0)
                        {
                            Logger2.log("HomeActivity", "set device nav bar to faded black - miui device")
                            activity.searchIcon.visibility = View.VISIBLE
                            val params = activity.searchIcon.layoutParams as RelativeLayout.LayoutParams
                            params.height = height
                            activity.searchIcon.layoutParams = params
                        }
                        else
                        {
                            if(SubscriptionManager.getInstance().hasPurchases() && height > 0)
                            {
                                Logger2.log("HomeActivity", "set device nav bar to faded white - android 10 device in purchase mode")
                                activity.searchIcon.visibility = View.VISIBLE
                                activity.searchIcon.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.legacy_nav_bar_light))
                                val params = activity.searchIcon.layoutParams as RelativeLayout.LayoutParams
                                params.height = height
                                activity.searchIcon.layoutParams = params
                            }
                            else
                            {
                                Logger2.log("HomeActivity", "set device nav bar to hidden - no fade needed")
                                activity.searchIcon.visibility = View.GONE
                            }
                        }
                    }
                }
                catch(exception: Exception)
                {
                    // An exception from a layout-param cast or from the subscription lookup is
                    // printed and swallowed. Changes made before the failing step remain.
                    exception.printStackTrace()
                }
            }

            9 ->
            {
                val friendlyName = any as String

                // The station's name is shown only while the station sheet is in state 3; in every
                // other state the app name is shown. stationSheetBehavior must be non-null.
                if (activity.stationSheetBehavior!!.state == 3)
                {
                    activity.stationNameText.text = friendlyName
                } else {
                    activity.stationNameText.text = activity.getString(R.string.appName)
                }
            }

            18 ->
            {
                val offset = any as Float
                Logger2.log("HomeActivity", "offset = $offset")
                // Every offset, including a negative one, first closes the shortcut popup and the
                // city switch and ends by updating the search bar translation. Only offsets of 0
                // or more move the gradient and the search container.
                activity.hideShortcutPopup()
                activity.closeCitySwitch()
                if (offset >= 0f) {
                    val params = activity.topGradient.layoutParams as LinearLayout.LayoutParams
                    // The gradient's top margin scales linearly with the offset, using the
                    // getSelectedStop value as the full distance. For example, an offset of 0.5
                    // with a value of 800 gives a margin of 400.
                    params.topMargin = (offset * activity.homeViewModel.getSelectedStop().value!!).toInt()
                    activity.topGradient.layoutParams = params
                    val shadowParams = activity.searchContainer.layoutParams as RelativeLayout.LayoutParams
                    // Above 0.8 the search container margin shrinks from elevation1 toward
                    // elevation1 minus 4dp. transp = (1 - offset) * 5 runs from 1 at 0.8 down to 0
                    // at 1.0, so at 0.9 transp is 0.5 and the margin is elevation1 minus 2dp.
                    if (offset > 0.8) {
                        val transp = (1f - offset) * 5f
                        shadowParams.topMargin =
                            (activity.resources.getDimension(R.dimen.elevation1)
                                    - DisplayUtils.dpToPx(4f) * (1f - transp)).toInt()
                    } else {
                        shadowParams.topMargin = activity.resources.getDimension(R.dimen.elevation1).toInt()
                    }
                    activity.searchContainer.layoutParams = shadowParams
                    // The gradient fades out between 0.85 and 0.95 as alpha = 10 * (0.95 -
                    // offset), so 0.9 gives 0.5. Above 0.95 alpha is 0, and at or below 0.85 it is
                    // 1, which matches the formula's value at 0.85.
                    if (offset > 0.95) {
                        activity.topGradient.alpha = 0f
                    } else if (offset > 0.85) {
                        activity.topGradient.alpha = 10f * (0.95f - offset)
                    } else {
                        activity.topGradient.alpha = 1f
                    }
                }
                activity.updateSearchBarTranslation()
            }

            19 ->
            {
                // Runs the same steps and thresholds as kind 18, but moves and fades topShadow
                // instead of topGradient.
                val offset = any as Float
                Logger2.log("HomeActivity", "offset = $offset")
                activity.hideShortcutPopup()
                activity.closeCitySwitch()
                if (offset >= 0f) {
                    val params = activity.topShadow.layoutParams as LinearLayout.LayoutParams
                    params.topMargin = (offset * activity.homeViewModel.getSelectedStop().value!!).toInt()
                    activity.topShadow.layoutParams = params
                    val shadowParams = activity.searchContainer.layoutParams as RelativeLayout.LayoutParams
                    if (offset > 0.8) {
                        val transp = (1f - offset) * 5f
                        shadowParams.topMargin =
                            (activity.resources.getDimension(R.dimen.elevation1)
                                    - DisplayUtils.dpToPx(4f) * (1f - transp)).toInt()
                    } else {
                        shadowParams.topMargin = activity.resources.getDimension(R.dimen.elevation1).toInt()
                    }
                    activity.searchContainer.layoutParams = shadowParams
                    if (offset > 0.95) {
                        activity.topShadow.alpha = 0f
                    } else if (offset > 0.85) {
                        activity.topShadow.alpha = 10f * (0.95f - offset)
                    } else {
                        activity.topShadow.alpha = 1f
                    }
                }
                activity.updateSearchBarTranslation()
            }
            10 -> {
                val state = any as ClusterState
                // The loading value is posted false before any skip check, so an ignored state
                // also clears it.
                activity.homeViewModel.getLoading().postValue(false)
                Logger2.log("HomeActivity", "getClusterState Updated")
                // A state whose from equals its to is not saved, so the next differing state is
                // compared against the older snapshot.
                if (state.from != null && state.from!!.equals(state.to)) {
                    Logger2.log("HomeActivity", "from and to same, skip")
                    return
                }
                // A state that isSameState reports as matching the stored snapshot triggers no
                // fetch and no fragment update.
                if (activity.savedCampaign != null && state.isSameState(activity.savedCampaign!!)) {
                    Logger2.log("HomeActivity", "getClusterState hasn't changed, skip")
                    return
                }
                // This check also skips a state that isSameState matches against the snapshot,
                // which may be null here, but only when neither selectedId nor toId is set.
                if (state.isSameState(activity.savedCampaign)
                    && Objects.equals(state.selectedId, null)
                    && Objects.equals(state.toId, null)
                ) {
                    Logger2.log("HomeActivity", "getClusterState selected station hasn't changed outside of a route, skip")
                    return
                }
                // keep a copy of the state so later updates can be compared against it
                val save = ClusterState()
                // Each of selected, from and to is rebuilt as a new ClusterPair with the same
                // clusterId, and poi, place and marker are copied only when non-null. The
                // snapshot's pairs are therefore separate objects, while the poi, place and marker
                // objects are shared with the incoming state.
                if (state.selected != null) {
                    save.selected = ClusterPair(state.selected!!.clusterId, null, null)
                    if (state.selected!!.poi != null) save.selected!!.poi = state.selected!!.poi
                    if (state.selected!!.place != null) save.selected!!.place = state.selected!!.place
                    if (state.selected!!.marker != null) save.selected!!.marker = state.selected!!.marker
                }
                if (state.from != null) {
                    save.from = ClusterPair(state.from!!.clusterId, null, null)
                    if (state.from!!.poi != null) save.from!!.poi = state.from!!.poi
                    if (state.from!!.place != null) save.from!!.place = state.from!!.place
                    if (state.from!!.marker != null) save.from!!.marker = state.from!!.marker
                }
                if (state.to != null) {
                    save.to = ClusterPair(state.to!!.clusterId, null, null)
                    if (state.to!!.poi != null) save.to!!.poi = state.to!!.poi
                    if (state.to!!.place != null) save.to!!.place = state.to!!.place
                    if (state.to!!.marker != null) save.to!!.marker = state.to!!.marker
                }
                // The snapshot is stored before any fetch starts, so a state emitted during the
                // fetches is compared against this one.
                activity.savedCampaign = save
                Logger2.log("HomeActivity", "getClusterState Updated selected[" + state.selected + "] from[" + state.from + "] to[" + state.to + "]")
                // Poi detail is cleared and pending items are reset to a new empty list before any
                // of the fetches below is issued.
                activity.stationViewModel.getPoiDetail().setValue(null)
                activity.stationViewModel.getPendingItems()
                    .setValue(ArrayList<Any>())
                // A poi origin is fetched by its id with type "poi"; without a poi, a place
                // origin is fetched by its label with its json as the type; with neither, the
                // selected cluster id is fetched with type "cluster".
                if (state.from != null && state.from!!.poi != null) activity.homeViewModel.fetchBusStops(
                    activity,
                    activity.stationViewModel.cluster.value,
                    state.from!!.poi!!.id,
                    "poi"
                ) else if (state.from != null) {
                    // A place labelled with the current-location string is not fetched at all, and
                    // in that case the cluster fallback is not used either.
                    if (state.from!!.place != null) {
                        if (!state.from!!.place!!.label.equals(activity.getString(R.string.label_current_location)))
                            activity.homeViewModel.fetchBusStops(
                                activity,
                                activity.stationViewModel.cluster.value,
                                state.from!!.place!!.label,
                                state.from!!.place!!.json.toString()
                            )
                    } else activity.homeViewModel.fetchBusStops(
                        activity,
                        activity.stationViewModel.cluster.value,
                        state.selectedId,
                        "cluster"
                    )
                } else activity.homeViewModel.fetchBusStops(
                    activity,
                    activity.stationViewModel.cluster.value,
                    state.selectedId,
                    "cluster"
                )
                // The destination follows the same rules as the origin: poi id, then place label
                // unless it is the current location, and otherwise toId with type "cluster".
                if (state.to != null && state.to!!.poi != null) activity.homeViewModel.fetchBusStops(
                    activity,
                    activity.stationViewModel.cluster.value,
                    state.to!!.poi!!.id,
                    "poi"
                ) else if (state.to != null) {
                    if (state.to!!.place != null) {
                        if (!state.to!!.place!!.label.equals(activity.getString(R.string.label_current_location)))
                            activity.homeViewModel.fetchBusStops(
                                activity,
                                activity.stationViewModel.cluster.value,
                                state.to!!.place!!.label,
                                state.to!!.place!!.json.toString()
                            )
                    } else activity.homeViewModel.fetchBusStops(
                        activity,
                        activity.stationViewModel.cluster.value,
                        state.toId,
                        "cluster"
                    )
                } else activity.homeViewModel.fetchBusStops(
                    activity,
                    activity.stationViewModel.cluster.value,
                    state.toId,
                    "cluster"
                )
                // The selection follows the same rules, but without a poi or a place its cluster
                // fallback passes fromId, not selectedId.
                if (state.selected != null && state.selected!!.poi != null) activity.homeViewModel.fetchBusStops(
                    activity,
                    activity.stationViewModel.cluster.value,
                    state.selected!!.poi!!.id,
                    "poi"
                ) else if (state.selected != null) {
                    if (state.selected!!.place != null) {
                        if (!state.selected!!.place!!.label.equals(activity.getString(R.string.label_current_location)))
                            activity.homeViewModel.fetchBusStops(
                                activity,
                                activity.stationViewModel.cluster.value,
                                state.selected!!.place!!.label,
                                state.selected!!.place!!.json.toString()
                            )
                    } else activity.homeViewModel.fetchBusStops(
                        activity,
                        activity.stationViewModel.cluster.value,
                        state.fromId,
                        "cluster"
                    )
                } else activity.homeViewModel.fetchBusStops(
                    activity,
                    activity.stationViewModel.cluster.value,
                    state.fromId,
                    "cluster"
                )
                Logger2.log("HomeActivity", "getClusterState updateBottomFragment")
                // The bottom fragment is updated once the fetches have been issued, not once they
                // finish.
                activity.updateBottomFragment()
            }
            7 ->
            {
                val locationState = any as LocationStatus

                // While the onboarding background is visible, FOUND or FAILED marks the location
                // ready and lets the animation continue, and FIND_USER restarts the settings
                // check. Otherwise only FAILED_MANUAL has an effect: a short toast, shown if the
                // activity is still alive.
                if(activity.onboardingController.isBackgroundVisible)
                {
                    val controller = activity.onboardingController
                    Logger2.log("z", "onUserLocationStateChange")
                    if(controller.isBackgroundVisible)
                    {
                        if(locationState == LocationStatus.FOUND || locationState == LocationStatus.FAILED)
                        {
                            Logger2.log("z", "onUserLocationStateChange [$locationState]")
                            controller.locationReady = true
                            controller.checkAnimationCanContinue()
                        }
                        if(locationState == LocationStatus.FIND_USER)
                        {
                            val viewModel = controller.homeViewModel
                            if(viewModel != null)
                            {
                                val owner = controller.activity
                                // ViewModelProvider(owner).get returns the RouteViewModel already
                                // held for that activity, or creates one, and its cluster value
                                // may be null.
                                viewModel.checkLocationSettings3(owner, ViewModelProvider(owner).get(RouteViewModel::class.java).cluster.value, false)
                            }
                        }
                    }
                }
                else
                {
                    if(locationState == LocationStatus.FAILED_MANUAL)
                    {
                        if(!activity.isDestroyed) Toast.makeText(activity, R.string.location_fetch_timeout, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            22 ->
            {
                // The fragment name may be null. Null falls through the name checks and, like any
                // unmatched name, unlocks the drawers and unpauses ads.
                val currentFragment = any as String?

                Logger2.log("HomeActivity", "getActiveFragment = $currentFragment")

                // The stepthrough mode swaps cards for route buttons only while defaultCard is
                // visible. HomeDeferredTask with codes 0 to 2 runs after each card's fade
                // finishes.
                if("stepthrough".equals(currentFragment))
                {
                    activity.routeButtonFrom.setText(R.string.stepthrough_map)

                    if (activity.defaultCard.visibility == View.VISIBLE)
                    {
                        activity.defaultCard.animate().alpha(0f).setDuration(activity.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()).withEndAction(HomeDeferredTask(activity, 0)).start()
                        activity.topCard.animate().alpha(0f).setDuration(activity.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()).withEndAction(HomeDeferredTask(activity, 1)).start()
                        activity.routeCard.animate().alpha(0f).setDuration(activity.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()).withEndAction(HomeDeferredTask(activity, 2)).start()
                        activity.routeButtonFrom.visibility = View.VISIBLE
                        activity.routeButtonFrom.animate().alpha(1f).setDuration(activity.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()).start()
                        activity.routeButtonTo.visibility = View.VISIBLE
                        activity.routeButtonTo.animate().alpha(1f).setDuration(activity.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()).start()
                    }
                }
                else if ("route".equals(currentFragment))
                {
                    val route = activity.stationViewModel.getSelectedStation()

                    if(route != null)
                    {
                        // The button label prefers the selection's poi name, then its place label,
                        // then the name of the cluster found for the route. state.value and its
                        // selected must be non-null whenever a station is selected.
                        if(activity.stationViewModel.state.value!!.selected!!.poi != null)
                        {
                            activity.routeButtonFrom.text = activity.getString(R.string.route_button_from_to, (activity.stationViewModel.state.value as ClusterState).selected!!.poi!!.name)
                        }
                        else if(activity.stationViewModel.state.value!!.selected!!.place != null)
                        {
                            activity.routeButtonFrom.text = activity.getString(R.string.route_button_from_to, (activity.stationViewModel.state.value as ClusterState).selected!!.place!!.label)
                        }
                        else
                        {
                            activity.routeButtonFrom.text = activity.getString(R.string.route_button_from_to, activity.stationViewModel.cluster.value!!.findCluster(route).name)
                        }

                        // routeButtonTo.width is 0 until that view has been laid out, so before
                        // layout the max width becomes the screen width minus the margins only.
                        val buttonWidth = activity.routeButtonTo.width

                        val space = (activity.routeButtonTo.getLayoutParams() as RelativeLayout.LayoutParams).getMarginStart() + buttonWidth + (activity.routeButtonTo.getLayoutParams() as RelativeLayout.LayoutParams).getMarginEnd()

                        val metrics = DisplayMetrics()
                        activity.windowManager.defaultDisplay.getMetrics(metrics)

                        // The text width is the screen width minus routeButtonTo and its start and
                        // end margins. For example, a 1080 px screen, a 200 px button and 16 px
                        // margins give 1080 - 232 = 848 px.
                        val textWidth = metrics.widthPixels - space

                        val params = activity.routeButtonFrom.getLayoutParams() as RelativeLayout.LayoutParams
                        // The end margin equal to the button width keeps routeButtonFrom clear of
                        // routeButtonTo, and the max width caps its text.
                        params.setMarginEnd(buttonWidth)
                        activity.routeButtonFrom.setLayoutParams(params)
                        activity.routeButtonFrom.setMaxWidth(textWidth)
                    }
                    else
                    {
                        activity.routeButtonFrom.text = activity.getString(R.string.route_button_from)
                    }

                    if (activity.defaultCard.visibility == View.VISIBLE)
                    {
                        // Unlike stepthrough, defaultCard is not faded here; only topCard and
                        // routeCard fade out, with HomeActivityTask codes 4 and 5.
                        activity.topCard.animate().alpha(0f).setDuration(activity.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()).withEndAction(HomeActivityTask(activity, 4)).start()
                        activity.routeCard.animate().alpha(0f).setDuration(activity.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()).withEndAction(HomeActivityTask(activity, 5)).start()
                        activity.routeButtonFrom.visibility = View.VISIBLE
                        activity.routeButtonFrom.animate().alpha(1f).setDuration(activity.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()).start()
                        activity.routeButtonTo.visibility = View.VISIBLE
                        activity.routeButtonTo.animate().alpha(1f).setDuration(activity.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()).start()
                    }

                    // Separately from the check above, a partly faded defaultCard is made visible
                    // again and faded back to full alpha.
                    if (activity.defaultCard.alpha < 1f)
                    {
                        activity.defaultCard.visibility = View.VISIBLE
                        activity.defaultCard.animate().alpha(1f).setDuration(activity.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()).start()
                    }
                }
                else if ("search".equals(currentFragment))
                {
                    Logger2.log("HomeActivity", "showSearchModeMapButtons")

                    // Search mode fades out topCard and routeCard only if they are visible, then
                    // hides defaultCard at once without animation.
                    if (activity.topCard.visibility == View.VISIBLE) activity.topCard.animate().alpha(0f).setDuration(activity.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()).withEndAction(HomeActivityTask(activity, 2)).start()
                    if (activity.routeCard.visibility == View.VISIBLE) activity.routeCard.animate().alpha(0f).setDuration(activity.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()).withEndAction(HomeActivityTask(activity, 3)).start()
                    activity.defaultCard.visibility = View.GONE
                }
                else if (activity.defaultCard.visibility != View.VISIBLE || activity.topCard.visibility != View.VISIBLE)
                {
                    // For any other name, including null, the cards come back only if defaultCard
                    // or topCard is not visible. All three cards fade in, and the route buttons
                    // fade out with tasks 16 and 17 at the end.
                    activity.defaultCard.visibility = View.VISIBLE
                    activity.topCard.visibility = View.VISIBLE
                    activity.routeCard.visibility = View.VISIBLE

                    if(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL)
                    {
                        activity.routeButtonFrom.setCompoundDrawables(AppCompatResources.getDrawable(activity, R.drawable.ic_start), null, null, null)
                    }

                    activity.defaultCard.animate().alpha(1f).setDuration(activity.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()).start()
                    activity.topCard.animate().alpha(1f).setDuration(activity.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()).start()
                    activity.routeCard.animate().alpha(1f).setDuration(activity.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()).start()

                    activity.routeButtonFrom.animate().alpha(0f).setDuration(activity.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()).withEndAction(HomeActivityTask(activity, 16)).start()
                    activity.routeButtonTo.animate().alpha(0f).setDuration(activity.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()).withEndAction(HomeActivityTask(activity, 17)).start()
                }


                // Names starting with station_ lock the station sheet, hide the location button
                // and map controls, and apply a fixed sheet offset of 0.2.
                if (currentFragment != null && currentFragment.startsWith("station_"))
                {
                    activity.stationSheetBehavior!!.setDraggable(false)
                    activity.locationButton.visibility = View.GONE
                    activity.mapControlsLayout.visibility = View.INVISIBLE
                    activity.onSheetOffsetChanged(0.2f)
                }
                else
                {
                    // A pending getGridColumns value is consumed once. Any value other than 2 is
                    // applied as the station sheet state, while 2 is cleared without being
                    // applied. Posting null stops the value from being applied again.
                    if (activity.homeViewModel != null && activity.homeViewModel.getGridColumns().value != null) {
                        if (activity.homeViewModel.getGridColumns().value != 2) activity.stationSheetBehavior!!.setState(activity.homeViewModel.getGridColumns().value!!)
                        activity.homeViewModel.getGridColumns().postValue(null)
                    }

                    activity.stationSheetBehavior!!.setDraggable(true)
                    activity.mapControlsLayout.visibility = View.VISIBLE
                }

                // Map controls are recomputed after the visibility changes above, and before the
                // drawer and button changes below.
                activity.updateMapControls()

                // The station_, search and stepthrough modes lock both drawers and disable the
                // buttons. Every other name, including null, unlocks them and shows defaultCard.
                if ((currentFragment != null && currentFragment.startsWith("station_")) || "search".equals(currentFragment) || "stepthrough".equals(currentFragment)) {
                    activity.mapSearchController.setRightDrawerLocked(true)
                    activity.mapSearchController.setLeftDrawerLocked(true)
                    activity.shortcutButton.isEnabled = false
                    activity.menuButton.isEnabled = false
                    activity.routeCard.isEnabled = false
                    activity.closeCitySwitch()
                    activity.hideShortcutPopup()
                    activity.defaultCard.visibility = View.GONE
                } else {
                    activity.mapSearchController.setRightDrawerLocked(false)
                    activity.mapSearchController.setLeftDrawerLocked(false)
                    activity.menuButton.isEnabled = true
                    activity.routeCard.isEnabled = true
                    activity.shortcutButton.isEnabled = true
                    activity.routeCard.isEnabled = true
                    activity.defaultCard.visibility = View.VISIBLE
                }

                activity.updateSearchBarTranslation()
                activity.updateSubscriptionUpsell()
                // Any non-null fragment name hides a visible search overlay.
                if (currentFragment != null && activity.searchOverlay.visibility == View.VISIBLE) activity.searchOverlay.visibility = View.GONE

                // The back callback is refreshed after every visibility change in this branch, so
                // back handling follows the new mode.
                activity.updateBackCallback()

                // blended interstitial: station = 1, map = 2, search = 3
                if("station".equals(currentFragment))
                {
                    // Only the exact name station matches here, not the station_ names handled
                    // above.
                    BlendedAds.triggerBlendedInterstitial(activity, 1, BlendedAds.getInstance())
                }
                else if("map".equals(currentFragment))
                {
                    BlendedAds.triggerBlendedInterstitial(activity, 2, BlendedAds.getInstance())
                }
                else if(!"search".equals(currentFragment) && !"shortcutSearch".equals(currentFragment))
                {
                    // Any other fragment apart from search and shortcutSearch, including null,
                    // resumes ads that a search left paused.
                    if(BlendedAds.getInstance().paused)
                    {
                        BlendedAds.unpauseAds(activity)
                    }
                }
                else
                {
                    // search and shortcutSearch trigger type 3 and then set paused, so the next
                    // fragment outside the search modes unpauses the ads.
                    BlendedAds.triggerBlendedInterstitial(activity, 3, BlendedAds.getInstance())
                    BlendedAds.getInstance().paused = true
                }
            }

            27 -> {
                // The value is cast to Int but not used; only the map controls are refreshed.
                val stop = any as Int

                activity.updateMapControls()
            }

            28 -> {
                // As with kind 27, the Int cast checks the type and the value itself is unused.
                val stop = any as Int

                activity.updateMapControls()
            }

            25 -> {
                // A height sets the route sheet's peek height and then state 3. Null leaves the
                // peek height as it is and sets state 6.
                val stop = any as Int?

                if(stop != null)
                {
                    activity.routeSheetBehavior.setPeekHeight(stop)
                    activity.routeSheetBehavior.setState(3)
                }
                else
                {
                    activity.routeSheetBehavior.setState(6)
                }
            }

            24 -> {
                // Null leaves the station sheet's peek height unchanged; stationSheetBehavior must
                // be non-null when a height arrives.
                val stop = any as Int?

                if(stop != null)
                {
                    activity.stationSheetBehavior!!.setPeekHeight(stop)
                }
            }

            26 -> {
                // Null leaves the tooltip sheet unchanged; tooltipSheetBehavior must be non-null
                // when a height arrives.
                val stop = any as Int?

                if(stop != null)
                {
                    activity.tooltipSheetBehavior!!.setPeekHeight(stop)
                }
            }

            20 ->
            {
                val distance = any as Float

                // Only ratios strictly between 0 and 1 are applied, together with an expanded
                // offset of 0. For example, 0.5 is applied, while 0 or 1 changes nothing.
                if(distance > 0f && distance < 1f)
                {
                    activity.stationSheetBehavior!!.setHalfExpandedRatio(distance)
                    activity.stationSheetBehavior!!.setExpandedOffset(0)
                }
            }

            21 ->
            {
                // Same rule as kind 20, applied to the search sheet.
                val distance = any as Float

                if(distance > 0f && distance < 1f)
                {
                    activity.searchSheetBehavior!!.setHalfExpandedRatio(distance)
                    activity.searchSheetBehavior!!.setExpandedOffset(0)
                }
            }

            23 ->
            {
                // Unlike kinds 20 and 21, this ratio is passed to the route sheet without a range
                // check.
                val distance = any as Float

                activity.routeSheetBehavior.setHalfExpandedRatio(distance)
            }

            3 -> {
                val popupComplete = any as Boolean
                // The Boolean is passed straight to triggerOnboardingScreen.
                activity.triggerOnboardingScreen(popupComplete)
            }

            13 ->
            {
                val offset = any as Float

                activity.updateMapControls()
            }

            2 ->
            {
                val visible = any as Boolean

                // Without a bottomLayout, the emission is ignored.
                if(activity.bottomLayout != null)
                {
                    if(visible)
                        activity.bottomLayout!!.setVisibility(View.VISIBLE)
                    else
                        activity.bottomLayout!!.setVisibility(View.GONE)
                }
            }

            8 ->
            {
                val keyboardVisible = any as Boolean

                // Showing the keyboard closes the personalisation popup, the shortcut popup and
                // the city switch; hiding it changes nothing.
                if(keyboardVisible)
                {
                    activity.hideUserPersonalisationPopup()
                    activity.hideShortcutPopup()
                    activity.closeCitySwitch()
                }
            }
            12 ->
            {
                val offset = any as Int

                activity.updateMapControls()
            }
            // The value is never cast, so an emission of any type, or null, only refreshes the map
            // controls.
            15 ->
            {

                activity.updateMapControls()
            }
            14 ->
            {
                // The Float cast checks the type; only the map controls are refreshed.
                val offset = any as Float

                activity.updateMapControls()
            }
            11 ->
            {
                // The value is ignored; only the search margin is recomputed.
                activity.setSearchMargin()
            }
            4 ->
            {
                // The Int cast checks the type; the margin itself is recomputed by
                // updateAdvertMargin.
                val offset = any as Int

                activity.updateAdvertMargin()
            }
            else ->
            {
                // Any kind without its own branch casts the value to Int, so a non-Int or null
                // emission throws before the map controls are refreshed.
                val offset = any as Int

                activity.updateMapControls()
            }
        }
    }
}
