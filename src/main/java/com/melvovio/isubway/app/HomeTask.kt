/*
 * Runs one of many HomeActivity start-up and screen steps, chosen by taskId in run(), so that a
 * single Runnable type can be posted to a Handler or to runOnUiThread. The steps chain one
 * another: task 12 handles splash removal and posts task 26 after 3000 ms,
 * onSplashRemovedContinued (task 25) posts HomeDeferredTask 7 and task 1, task 14 posts task 22 or
 * 23, and task 0 reposts task 10 onto the UI thread. All state is shared through fields on the
 * activity, the mapSearchController back stack and bottom sheets, SharedPreferences files and
 * BillingConfig's static fields. Task 9 assigns the views and sheet behaviours that tasks such as
 * 2-5, 7, 16, 17, 19-21 and 24 later read.
 */
package com.melvovio.isubway.app

import app.ads2.AdConfig2
import app.ads2.AdLog
import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import billing.BillingConfig
import app.subscription2.SubscriptionManager
import app.subscription2.UpsellManager
import app.consent.PurchaseCallback
import cities.CitySwitchFragment
import app.cities.downloadCityData
import com.fasterxml.jackson.databind.deser.std.d0_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.android.ump.ConsentInformation
import com.google.firebase.perf.metrics.Trace
import com.melvovio.analytics.AnalyticsManager
import com.melvovio.isubway.advertising.AdManager
import com.melvovio.isubway.view.RoundedCutoutView
import com.melvovio.view.BottomSheetBehaviour
import app.config.RemoteConfig
import app.core.AppContainer
import display.DisplayUtils
import display.ScreenStateReceiver
import gdpr.ConsentStore
import app.location.LocationPermissions
import logging.Logger2
import app.map.MapState
import app.billing.Entitlement
import app.billing.MigrationHandler
import app.subscription.NotificationChannelManager
import app.bundle.MapOtaManager
import com.google.firebase.perf.FirebasePerformance
import personalisation.LineBinding
import app.places.ui.PlaceCardFragment
import app.journey.JourneyResultFragment
import session.SessionTracker
import app.shortcuts.ShortcutsFragment
import spans.CenteredImageSpan
import app.busstops.StationInfoFragment
import app.city.TransitHelper
import app.tooltip.TooltipManager
import viewmodel.UpdateDispatcher
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Locale
import callbacks.PurchaseListener
import app.cities.isHomeCityDecided
import gdpr.ConsentHelper

/**
 * Holds no state of its own besides the activity and taskId, so a new instance is built for each
 * step to post. Every field is read from the activity when run() executes, not when the task is
 * created, so a delayed task sees whatever the activity holds by then.
 */
class HomeTask(@JvmField val activity: HomeActivity, @JvmField val taskId: Int) : Runnable {

    /**
     * Fills mapDataManager.subscriptions with one Entitlement per row read from each installed
     * package's status provider. Packages that are not installed, or whose query fails, add
     * nothing, and the loop goes on to the next package.
     */
    private fun collectMigrationData() {
        val activity = activity
        val mapDataManager = activity.migrationManager
        val subscriptions = mapDataManager.subscriptions
        // Clearing first means a second run replaces the list instead of appending duplicate rows
        // from the same providers.
        subscriptions.clear()

        // Check each installed package for the migration provider
        for (packageName in mapDataManager.metroPackages) {
            // Packages are visited in the order metroPackages gives them, so rows from earlier
            // packages come first in the list.
            if (MigrationHandler.isPackageInstalled(activity, packageName)) {
                com.google.android.material.datepicker.e.n(
                    "App with package name ",
                    packageName,
                    " is installed",
                    "MigrationHandler"
                )
                // Each package gets its own try block, so a failing provider never stops the
                // packages after it from being read.
                try {
                    val uri =
                        Uri.parse("content://$packageName.database/status")
                    // The authority is built as "<packageName>.database" with path "status", and
                    // statusColumns is passed as the projection; selection, arguments and sort
                    // order are all null, so every row comes back in the provider's own order.
                    val cursor = activity.contentResolver.query(
                        uri,
                        mapDataManager.statusColumns,
                        null,
                        null,
                        null
                    )
                    // A null cursor is skipped quietly, which leaves no rows and no log line for
                    // that package.
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            // getColumnIndexOrThrow throws IllegalArgumentException when a column
                            // is absent, which is handled by the warning branch below, so a
                            // provider lacking any one of these ten columns contributes no rows
                            // from that point on.
                            val id =
                                cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
                            val entryPackageName =
                                cursor.getString(cursor.getColumnIndexOrThrow("package_name"))
                            val appName =
                                cursor.getString(cursor.getColumnIndexOrThrow("app_name"))
                            val spsCity =
                                cursor.getString(cursor.getColumnIndexOrThrow("sps_city"))
                            val status =
                                cursor.getInt(cursor.getColumnIndexOrThrow("status"))
                            val name =
                                cursor.getString(cursor.getColumnIndexOrThrow("name"))
                            // Any non-zero integer counts as true; for example 1 or -1 give true,
                            // and 0 gives false.
                            val hadTrial =
                                cursor.getInt(cursor.getColumnIndexOrThrow("had_trial")) != 0
                            val type =
                                cursor.getString(cursor.getColumnIndexOrThrow("type"))
                            val endTime =
                                cursor.getLong(cursor.getColumnIndexOrThrow("endtime"))
                            val startTime =
                                cursor.getLong(cursor.getColumnIndexOrThrow("starttime"))
                            // The three !! operators require package_name, app_name and sps_city
                            // to be non-null; a null value throws, lands in the general Exception
                            // branch and stops reading the remaining rows of that package, while
                            // rows already added stay in the list.
                            subscriptions.add(
                                Entitlement(
                                    id, entryPackageName!!, appName!!, spsCity!!, status,
                                    name, hadTrial, type, endTime, startTime
                                )
                            )
                            Logger2.debug(
                                "MigrationHandler",
                                "Row: _id=$id, package_name=$entryPackageName, app_name=$appName, sps_city=$spsCity, status=$status, name=$name, free_trial=$hadTrial, type=$type, endtime=$endTime, starttime=$startTime"
                            )
                        }
                        // The cursor is closed only after the while loop runs through every row
                        // without an exception.
                        cursor.close()
                    }
                } catch (e: SecurityException) {
                    Logger2.error(
                        "MigrationHandler",
                        "Permission denied. We cannot read from this database",
                        e
                    )
                } catch (e1: IllegalArgumentException) {
                    // Reached when the provider rejects the URI or a requested column name is
                    // missing from the cursor.
                    Logger2.warn(
                        "MigrationHandler",
                        "Unknown URI or invalid column name. Provider may not exist for $packageName"
                    )
                } catch (e2: Exception) {
                    // Catches everything else, including the null-check failure from the
                    // Entitlement arguments above.
                    Logger2.error(
                        "MigrationHandler",
                        "Error opening a database connection for migration, theres probably no database",
                        e2
                    )
                }
            } else {
                com.google.android.material.datepicker.e.n(
                    "App with package name ",
                    packageName,
                    " is not installed",
                    "MigrationHandler"
                )
            }
        }
        // Logs the total across all packages; a size of 0 means no installed package returned a
        // row.
        Logger2.debug(
            "MigrationHandler",
            "Number of items in migrationDataList: " + subscriptions.size
        )
    }


    /**
     * Brings the place card to the top of the sheet back stack, reusing an existing "place" entry
     * when one is already on top. The order of the two pops matters: a "route" entry is removed
     * first, so that a "station" entry beneath it also gets removed before the "place" check is
     * made.
     */
    private fun openPlaceSheet() {
        val activity = activity
        val mapSearchController = activity.mapSearchController
        val mapState = activity.homeViewModel.getMapState().value
        Logger2.debug("h", "openPlaceSheetBottom")
        // Removes at most one "route" entry; it is not a loop.
        if ("route" == mapSearchController.topBackStackName()) {
            // pop route to be replaced
            Logger2.debug("h", "openPlaceSheetBottom pop route")
            mapSearchController.popBackStackSafely()
        }
        // A station page on top is dropped so that the place card takes its spot instead of
        // stacking above it.
        if ("station" == mapSearchController.topBackStackName()) {
            // pop child page to be replaced
            Logger2.debug("h", "openPlaceSheetBottom pop child page")
            mapSearchController.popBackStackSafely()
        }
        val f = PlaceCardFragment()
        // When the top is not "place", a new PlaceCardFragment is pushed with tag "place" and the
        // final argument true; otherwise the fragment is created but only used in the SELECTED
        // case below.
        if ("place" != mapSearchController.topBackStackName()) {
            Logger2.debug("h", "openPlaceSheetBottom new from fresh")
            // couldnt find it
            mapSearchController.showFragment(f, 6, "place", true)
        } else {
            // found it
            Logger2.debug("h", "openPlaceSheetBottom backstack or updated selected place")
            // In the reuse case the fragment is replaced, with the final argument false, only when
            // the map state is SELECTED; in any other state the existing place card is kept.
            if (mapState == MapState.SELECTED) {
                Logger2.debug("h", "openPlaceSheetBottom updated selected place")
                mapSearchController.showFragment(f, 6, "place", false)
            }
            // 6 is BottomSheetBehavior's half-expanded state, so a reused place card is brought to
            // half height.
            mapSearchController.placeSheet.state = 6
        }
        // Runs in both branches, after the back stack is settled.
        mapSearchController.showPlaceSheet()
    }

    /**
     * Same flow as openPlaceSheet, but for the station card: it pops a "route" entry and then one
     * "station_"-prefixed child page, and reuses a "station" entry if it is left on top.
     */
    private fun openStationInformationSheet() {
        val activity = activity
        val mapSearchController = activity.mapSearchController
        val mapState = activity.homeViewModel.getMapState().value
        Logger2.debug("h", "openStationInformationBottom")
        if ("route" == mapSearchController.topBackStackName()) {
            // pop route to be replaced
            Logger2.debug("h", "openStationInformationBottom pop route")
            mapSearchController.popBackStackSafely()
        }
        // topBackStackName() is checked for null before startsWith; an empty back stack skips this
        // pop.
        if (mapSearchController.topBackStackName() != null && mapSearchController.topBackStackName()
                .startsWith("station_")
        ) {
            // pop child page to be replaced
            Logger2.debug("h", "openStationInformationBottom pop child page")
            mapSearchController.popBackStackSafely()
        }
        val f = StationInfoFragment()
        // Only an exact "station" tag counts as found; "station_" child pages were removed just
        // above.
        if ("station" != mapSearchController.topBackStackName()) {
            Logger2.debug("h", "openStationInformationBottom new from fresh")
            // couldnt find it
            mapSearchController.showFragment(
                f,
                4,
                "station",
                true
            )
        } else {
            // found it
            Logger2.debug("h", "openStationInformationBottom backstack or updated selected station")
            if (mapState == MapState.SELECTED) {
                Logger2.debug("h", "openStationInformationBottom updated selected station")
                mapSearchController.showFragment(
                    f,
                    4,
                    "station",
                    false
                )
            }
            // Half-expands the station sheet (state 6) whenever an existing station entry is
            // reused, whatever the map state.
            mapSearchController.stationSheet.state = 6
        }
        mapSearchController.showStationSheet()
    }

    /**
     * Opens the map with false as its first argument and with a second argument that is true only
     * when the activity was recreated from saved state.
     */
    private fun onMapStateChanged() {
        val activity = activity
        val mapSearchController = activity.mapSearchController
        mapSearchController.openGoogleMap(false, activity.savedInstanceState != null)
    }

    /**
     * Runs as task 23 from task 14's non-branch path: opens the map with the first argument true,
     * tells the splash view the map has loaded, then refreshes the city title.
     */
    private fun onMapLoaded() {
        val activity = activity
        activity.mapSearchController.openGoogleMap(true, false)
        activity.splashView.onMapHasBeenLoaded()
        activity.updateCityTitle()
    }

    /**
     * Hides the upsell bar; any exception thrown on the way is swallowed, so this task never
     * fails.
     */
    private fun hideLoadingView() {
        val activity = activity
        try {
            activity.upsellView.visibility = View.GONE
        } catch (e: Exception) {
        }
    }

    /**
     * Continues after the splash is gone: it first shows a required consent form, otherwise it
     * either runs the post-splash set-up when the view model reports ready or starts ad
     * initialisation.
     */
    private fun onSplashRemovedContinued() {
        val activity = activity

        // Nothing runs once the activity is finishing or destroyed, because every step below
        // touches its views or registers observers on it.
        if (!activity.isFinishing && !activity.isDestroyed) {
            // Show the consent form first when one is required
            val adManager = activity.adManager
            val consentInformation = adManager.consentInformation
            // The consent form is shown only when a form is available and the status is REQUIRED;
            // in that case the method returns early and the rest of set-up is left to the
            // onAdsStateListener flow.
            if (consentInformation != null && consentInformation.isConsentFormAvailable) {
                val currentConsent = adManager.consentInformation
                if (currentConsent != null && currentConsent.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                    adManager.showConsentForm(activity, activity.onAdsStateListener)
                    return
                }
            }

            // A null value from getReady() counts as not ready, the same as false.
            if (activity.homeViewModel.getReady().value == true) {
                Logger2.debug("HomeActivity", "onSplashRemovedPartTwo ad setup complete")
                activity.setUpAdBannerAndCheckInterstitial()
                activity.updateCityTitle()
                activity.resumeInterstitialRefreshManager()
                activity.updateSubscriptionUpsell()

                // Increments the map view count once per completed splash; for example a stored 3
                // becomes 4, and a missing key reads as 0 and becomes 1. The log prints the same
                // new value before it is written.
                val usageTracker = TooltipManager.getInstance()
                val preferences = usageTracker.prefs
                if (preferences != null) {
                    Logger2.debug(
                        "t",
                        "app view [" + (preferences.getInt("map_viewed_count", 0) + 1) + "]"
                    )
                    preferences.edit()
                        .putInt("map_viewed_count", preferences.getInt("map_viewed_count", 0) + 1)
                        .apply()
                }

                // Notification channels are created only when the activity has a push registration
                // object.
                if (activity.pushRegistration != null) {
                    NotificationChannelManager.createNotificationChannels(activity)
                }

                val homeViewModel = activity.homeViewModel
                if (homeViewModel != null) {
                    // Handler id 4 reacts to navigation changes for as long as the activity's
                    // lifecycle allows.
                    homeViewModel.getNavigating().observe(activity, HomeLiveDataObserver(activity, 4))
                    // The active city's map update check, once remote config gives its backoff.
                    RemoteConfig.getInstance().whenReady(androidx.work.impl.d(26, activity, homeViewModel))
                }

                TransitHelper.getInstance()
                // With no active city the user is sent to the city picker and location permission
                // is not touched; a failure to show the dialog, for instance after state is saved,
                // is printed and ignored.
                if (TransitHelper.getActiveCity(activity) == null) {
                    AnalyticsManager.getInstance().logEvent("WARN_no_active_city_on_start")
                    val mapSearchController = AppContainer.instance.mapSearchController
                    val cityPicker: DialogFragment = CitySwitchFragment()
                    try {
                        cityPicker.show(
                            mapSearchController.fragmentManager,
                            "CitySwitch"
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // The holder's instance is fetched first, then the permission check decides
                    // between requesting through HomeCallbacks id 0 and showing the post-splash
                    // tooltips with false.
                    val permissionsHolder = LocationPermissions.holder
                    permissionsHolder.getInstance(activity)
                    if (LocationPermissions.hasPermission(activity)) {
                        permissionsHolder.getInstance(activity).request(
                            activity,
                            HomeCallbacks(activity, 0)
                        )
                    } else {
                        activity.handlePostSplashTooltips(false)
                    }
                }

                val userPersonalisationHelper = activity.userPersonalisationHelper
                if (userPersonalisationHelper != null) {
                    userPersonalisationHelper.refresh()
                }

                // Handler() binds to the looper of the calling thread, which is the UI thread on
                // this path, so both posted tasks run there.
                val handler = Handler()
                // HomeDeferredTask 7 runs after 100 ms, and task 1, which puts ShortcutsFragment
                // in place, runs after 500 ms, so the deferred task always goes first.
                handler.postDelayed(HomeDeferredTask(activity, 7), 100L)
                handler.postDelayed(HomeTask(activity, 1), 500L)

                // The map_loaded event carries the active city, its OTA version and the last
                // working map version; any of these may be null if the helpers return nothing.
                val bundle = Bundle()
                TransitHelper.getInstance()
                bundle.putString("current_city", TransitHelper.getActiveCity(activity))
                TransitHelper.getInstance()
                bundle.putString("ota_version", TransitHelper.getOtaVersion(activity))
                TransitHelper.getInstance()
                MapOtaManager.getInstance()
                bundle.putString("name", MapOtaManager.getLastWorkingVersion(activity))
                AnalyticsManager.getInstance().logEvent("map_loaded", bundle)

            } else {
                // The ads are not ready yet, so AdManager initialisation is started, but only
                // while the activity still exists.
                Logger2.debug("HomeActivity", "onSplashRemovedPartTwo ad setup not complete")
                if (!activity.isDestroyed) {
                    AdManager.initialize(activity, activity)
                }
            }
        }
    }

    /**
     * Runs as task 26, posted 3000 ms after the splash is removed, and shows the post-splash
     * tooltips with false.
     */
    private fun resetMapPanels() {
        activity.handlePostSplashTooltips(false)
    }

    /**
     * Requires both the selected stop and the stop count to be set in the view model; a null in
     * either throws at the !! before any upsell is shown.
     */
    private fun applyMapSettingsPrimary() {
        val activity = activity
        UpsellManager.getInstance()
        val selectedStop = activity.homeViewModel.getSelectedStop().value!!
        val stopCount = activity.homeViewModel.getStopCount().value!!
        UpsellManager.showSubscriptionUpsellFromRemoteTrigger(activity, selectedStop, stopCount)
    }

    /**
     * Same preconditions as applyMapSettingsPrimary, but triggers the free-trial offer instead of
     * the subscription upsell.
     */
    private fun applyMapSettingsSecondary() {
        val activity = activity
        UpsellManager.getInstance()
        val selectedStop = activity.homeViewModel.getSelectedStop().value!!
        val stopCount = activity.homeViewModel.getStopCount().value!!
        UpsellManager.showFreeTrialAfterRemoteTrigger(activity, selectedStop, stopCount)
    }

    /**
     * Ids 0 to 28 each have their own branch; any other value, for example 29 or -1, falls to the
     * else branch, which sets up billing.
     */
    override fun run() {
        when (taskId) {
            // Reposts task 10 through runOnUiThread, so ad banner set-up runs on the UI thread
            // even when this task is started elsewhere.
            0 -> {
                val activity = activity
                activity.runOnUiThread(HomeTask(activity, 10))
            }
            // Puts ShortcutsFragment in the container with id 1; the remaining arguments are all
            // zero, null or false.
            1 -> {
                val activity = activity
                val mapSearchController = activity.mapSearchController
                mapSearchController.replaceFragment(ShortcutsFragment(), 1, null, false, 0, 0, 0, 0, null)
            }

            // Tasks 2 and 4 do the same thing, as do tasks 3 and 5; INVISIBLE keeps the card's
            // layout space, unlike GONE.
            2 -> activity.topCard.visibility = View.INVISIBLE
            3 -> activity.routeCard.visibility = View.INVISIBLE
            4 -> activity.topCard.visibility = View.INVISIBLE
            5 -> activity.routeCard.visibility = View.INVISIBLE
            // Shows a long toast naming the in-app message trigger.
            6 -> { val activity = activity
                    Toast.makeText(
                        activity,
                        "promo_in_app_message_trigger_app_launch TRIGGERED",
                        Toast.LENGTH_LONG
                    ).show()
                }
            // Hides the shortcut overlay and then refreshes the back callback, so back handling
            // matches the overlay being gone before the city title is updated.
            7 -> {
                val activity = activity
                activity.shortcutOverlay.visibility = View.GONE
                activity.updateBackCallback()
                activity.updateCityTitle()
            }
            // Refreshes the city title only.
            8 -> activity.updateCityTitle()
            // Binds every view and bottom-sheet behaviour the activity uses, attaches click
            // listeners and LiveData observers, and builds the personalisation card. Later steps
            // rely on this order: views are looked up before listeners are set, each sheet
            // behaviour is handed to mapSearchController after it is configured, and observers are
            // registered after getMapType() is reset.
            9 -> {
                val activity = activity
                val fallbackTitleTextView =
                    activity.findViewById<TextView>(R.id.titleTextViewFallback)

                Logger2.debug("HomeActivity", "loadViewsFromXmlLayout")
                // The shortcut view's layout changes are passed to HomeLayoutChangeListener id 0.
                activity
                    .findViewById<View>(R.id.view_shortcut)
                    .addOnLayoutChangeListener(HomeLayoutChangeListener(activity, 0))
                activity.shortcutOverlay = activity.findViewById(R.id.overlay)
                activity.shortcutOverlay.setOnClickListener(HomeClickListener(activity, 0))
                activity.menuLayout =
                    activity.findViewById<RelativeLayout>(R.id.search_bar_compact)
                activity.searchBarLayout = activity.findViewById<RelativeLayout>(R.id.search_bar)
                activity.searchOverlay = activity.findViewById(R.id.searchOverlay)
                // The search overlay starts hidden; the shortcut overlay's visibility is left as
                // the layout declares it.
                activity.searchOverlay.visibility = View.GONE
                activity.menuButton = activity.findViewById<ImageButton>(R.id.burgerIcon)
                activity.cityTitle =
                    activity.findViewById<TextView>(R.id.cityNameLabel)
                activity.subscribeButton = activity.findViewById<MaterialButton>(R.id.getAppButton)
                activity.placeSheet = activity.findViewById<RelativeLayout>(R.id.stationContainer)

                activity.searchCloseIcon = activity.findViewById<ImageView>(R.id.closeFrag)
                activity.toolbarContainer = activity.findViewById<ViewGroup>(R.id.searchBarRow)
                activity.placeCloseButton = activity.findViewById<ImageView>(R.id.clearIcon)
                activity.mapControlsLayout = activity.findViewById<RelativeLayout>(R.id.fabLayout)
                activity.stationSheet =
                    activity.findViewById<RelativeLayout>(R.id.station_sheet)
                activity.searchSheet =
                    activity.findViewById<RelativeLayout>(R.id.search_sheet)
                activity.tooltipSheet =
                    activity.findViewById<RelativeLayout>(R.id.detail_sheet)
                activity.routeSheet =
                    activity.findViewById<RelativeLayout>(R.id.route_sheet)
                activity.stationNameText =
                    activity.findViewById<TextView>(R.id.textViewSubTitle)
                activity.floatingActionButton = activity.findViewById<FloatingActionButton>(R.id.fab)
                activity.topCard = activity.findViewById<CardView>(R.id.alertCardView)
                activity.placeHeader = activity.findViewById<TextView>(R.id.listTitle)
                activity.citySwitchView = activity.findViewById(R.id.cityContainer)
                activity.cityList = activity.findViewById<RecyclerView>(R.id.cityRecycler)
                activity.cityListProgress = activity.findViewById<ProgressBar>(R.id.loadingSpinner)
                activity.routeOverlay = activity.findViewById(R.id.routeDockBackground)
                activity.shortcutList = activity.findViewById<RecyclerView>(R.id.horizontalRecycler)
                activity.shortcutPopup = activity.findViewById(R.id.shortcutPanel)
                activity.shortcutEmptyView = activity.findViewById(R.id.emptyShortcutText)
                activity.backButton = activity.findViewById<ImageButton>(R.id.backButton)
                activity.routeCard = activity.findViewById<MaterialCardView>(R.id.alertCardViewTwo)
                activity.bottomSheetLayout = activity.findViewById<RelativeLayout>(R.id.bottomSheetLayout)
                activity.defaultCard = activity.findViewById<CardView>(R.id.defaultCard)
                activity.titleText = activity.findViewById<TextView>(R.id.titleTextView)
                activity.routeButtonFrom = activity.findViewById<Button>(R.id.routeButtonFrom)
                activity.routeButtonTo = activity.findViewById<Button>(R.id.routeButtonTo)
                val bottomSheetBackground =
                    activity.findViewById<RoundedCutoutView>(R.id.bottomSheetBackground)
                activity.adContainer = activity.findViewById<LinearLayout>(R.id.adView)
                activity.upsellView = activity.findViewById<RelativeLayout>(R.id.upsell_bar)
                activity.upsellButton = activity.findViewById<Button>(R.id.buySubscription)
                activity.menuImage = activity.findViewById<ImageView>(R.id.closeButton)
                activity.routeIconFrom = activity.findViewById<ImageView>(R.id.routeIconFrom)
                activity.routeRowFrom = activity.findViewById<ViewGroup>(R.id.routeRowFrom)
                activity.routeRowTo = activity.findViewById<ViewGroup>(R.id.routeRowTo)
                activity.searchIcon = activity.findViewById<ImageView>(R.id.searchIconView)
                activity.stationActionButton = activity.findViewById<MaterialButton>(R.id.upgradeButton)
                activity.topGradient = activity.findViewById<ImageView>(R.id.top_gradient)
                activity.topShadow = activity.findViewById<ImageView>(R.id.top_shadow)
                activity.searchContainer = activity.findViewById<ViewGroup>(R.id.search_container)
                activity.tooltipAnchor = activity.findViewById(R.id.tooltip_anchor)
                activity.betaLabel = activity.findViewById<TextView>(R.id.beta_label)
                activity.cityButton = activity.findViewById<MaterialButton>(R.id.city_button)
                activity.shortcutButton = activity.findViewById<ImageButton>(R.id.shortcut_button)
                activity.headerContainer = activity.findViewById<ViewGroup>(R.id.search_header)
                activity.headerText = activity.findViewById<TextView>(R.id.search_hint)
                // HomeActivity's own names for views bound above under the helpers' names
                activity.locationButton = activity.floatingActionButton
                activity.citySwitchBackground = activity.shortcutOverlay
                activity.searchCard = activity.routeCard
                activity.menuCard = activity.defaultCard
                activity.actionButton = activity.routeButtonFrom
                activity.secondaryActionButton = activity.routeButtonTo
                activity.upsellLayout = activity.upsellView
                activity.departuresButton = activity.stationActionButton
                activity.citySwitchToggle = activity.topCard
                activity.rootLayout = activity.findViewById<RelativeLayout>(R.id.root_layout)
                activity.cityBanner = activity.findViewById(R.id.city_banner)
                activity.cityBannerText = activity.findViewById<TextView>(R.id.city_banner_text)
                activity.cityBannerButton = activity.findViewById<MaterialButton>(R.id.city_banner_button)
                activity.cityBannerDismiss = activity.findViewById(R.id.city_banner_dismiss)

                // The close image gets HomeClickListener id 1; its !! assumes the layout contains
                // closeIcon.
                activity.closeImage = activity.findViewById<ImageView>(R.id.closeIcon)
                activity.closeImage!!.setOnClickListener(HomeClickListener(activity, 1))
                // include clear from + to fields
                activity.placeCloseButton.setOnClickListener(HomeClickListener(activity, 2))
                activity.floatingActionButton.setOnClickListener(HomeClickListener(activity, 3))
                // bottomLayout is looked up from the root view rather than the activity, so it is
                // found anywhere in the window's hierarchy.
                activity.routeContainer = activity.findViewById<View>(R.id.routeContainer)
                activity.bottomLayout =
                    activity.routeContainer.rootView
                        .findViewById<LinearLayout>(R.id.bottom_linear_layout)

                // mirror the route container for right-to-left layouts
                if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                    activity.routeContainer.scaleX = -1f
                } else {
                    activity.routeContainer.scaleX = 1f
                }
                // The route container starts hidden regardless of layout direction.
                activity.routeContainer.visibility = View.GONE
                activity.bottomLayout!!.setOnClickListener(HomeClickListener(activity, 4))
                // True when the activity is being recreated, and decides the saved-state clean-up
                // further down.
                val hasSavedState = activity.savedInstanceState != null

                // can use left drawer (swipe right/hamburger) or right (roll down/settings gear)
                val mapSearchController = activity.mapSearchController
                // Both navigation views and the drawer are handed to mapSearchController before
                // the drawer listener is added, so the listener is built with the same drawer the
                // controller holds.
                val drawerLayout =
                    activity.findViewById<DrawerLayout>(R.id.drawer_layout)
                val leftNavigationView =
                    activity.findViewById<NavigationView>(R.id.nav_view_left)
                val rightDrawerLayout =
                    activity.findViewById<NavigationView>(R.id.nav_view_right)
                mapSearchController.drawerLayout = drawerLayout
                mapSearchController.leftDrawerView = leftNavigationView
                mapSearchController.rightDrawerView = rightDrawerLayout
                drawerLayout.addDrawerListener(DrawerStateListener(mapSearchController, drawerLayout))

                // detail_sheet

                activity.tooltipSheetBehavior =
                    BottomSheetBehavior.from(activity.tooltipSheet!!)
                // BottomSheetBehavior.from throws IllegalArgumentException if the view's layout
                // params do not carry a BottomSheetBehavior, and the cast to BottomSheetBehaviour
                // needs the layout to declare that subclass; both hold for each of the sheets
                // below.
                activity.tooltipSheetBehavior!!.isHideable = true
                (activity.tooltipSheetBehavior as BottomSheetBehaviour).addCallback(
                    PanelSheetCallback(
                        activity,
                        0
                    )
                )
                // PanelSheetCallback ids 0 to 4 are given to the detail, route, station, place and
                // search sheets in that order, so each callback can tell which sheet changed.
                activity.mapSearchController.detailSheet = activity.tooltipSheetBehavior!!

                // Only logs the system 24-hour setting; nothing below reads it.
                val is24Hour = DateFormat.is24HourFormat(activity)
                Logger2.debug("HomeActivity", "is24hour [$is24Hour]")

                // route_sheet

                activity.routeSheetBehavior =
                    BottomSheetBehavior.from(activity.routeSheet!!)
                // With fit-to-contents off, the half-expanded height comes from the ratio below
                // instead of the content height.
                activity.routeSheetBehavior.isHideable = true
                activity.routeSheetBehavior.isFitToContents = false
                val outValueRoute = TypedValue()
                // The dimension is read as a raw float with resolveRefs true; for example a value
                // of 0.5 puts the half-expanded top at half the parent's height.
                activity.getResources().getValue(R.dimen.bottom_sheet_hidden_ratio, outValueRoute, true)
                activity.routeSheetBehavior.setHalfExpandedRatio(outValueRoute.getFloat())
                (activity.routeSheetBehavior as BottomSheetBehaviour).addCallback(
                    PanelSheetCallback(
                        activity,
                        1
                    )
                )
                // The controller holds the same behaviour object as the activity, so state set
                // through either one is shared.
                activity.mapSearchController.routeSheet = activity.routeSheetBehavior

                // station_sheet

                activity.stationSheetBehavior = BottomSheetBehavior.from(
                    activity.stationSheet
                )
                // Configured like the route sheet, but its ratio comes from
                // station_sheet_peek_ratio.
                activity.stationSheetBehavior!!.isHideable = true
                activity.stationSheetBehavior!!.isFitToContents = false
                val outValueStation = TypedValue()
                activity.getResources().getValue(R.dimen.station_sheet_peek_ratio, outValueStation, true)
                activity.stationSheetBehavior!!.setHalfExpandedRatio(outValueStation.getFloat())
                (activity.stationSheetBehavior as BottomSheetBehaviour).addCallback(
                    PanelSheetCallback(
                        activity,
                        2
                    )
                )
                // openStationInformationSheet sets state on this stationSheet behaviour.
                activity.mapSearchController.stationSheet = activity.stationSheetBehavior!!

                // place sheet, sharing the station sheet ratio
                activity.placeSheetBehavior = BottomSheetBehavior.from(
                    activity.placeSheet!!
                )
                // The place sheet reads the same dimension as the station sheet, so both
                // half-expand to the same height.
                activity.placeSheetBehavior.isHideable = true
                activity.placeSheetBehavior.isFitToContents = false
                val outValuePlace = TypedValue()
                activity.getResources().getValue(R.dimen.station_sheet_peek_ratio, outValuePlace, true)
                activity.placeSheetBehavior.setHalfExpandedRatio(outValuePlace.getFloat())
                (activity.placeSheetBehavior as BottomSheetBehaviour).addCallback(
                    PanelSheetCallback(
                        activity,
                        3
                    )
                )
                activity.mapSearchController.placeSheet = activity.placeSheetBehavior

                // search_sheet

                activity.searchSheetBehavior = BottomSheetBehavior.from(
                    activity.searchSheet!!
                )
                // Turning off touch means the search sheet moves only when code sets its state; it
                // keeps hideable and fit-to-contents at the behaviour's defaults.
                val searchBehavior = activity.searchSheetBehavior!!
                (searchBehavior as BottomSheetBehaviour).touchEnabled =
                    false // no more swiping on search
                // A ratio of 0.1 puts the half-expanded top at a tenth of the parent's height.
                searchBehavior.setHalfExpandedRatio(.1f)
                (activity.searchSheetBehavior as BottomSheetBehaviour).addCallback(
                    PanelSheetCallback(
                        activity,
                        4
                    )
                )
                val sheetController = activity.mapSearchController
                sheetController.searchSheet = activity.searchSheetBehavior!!
                // The activity is queued on the controller right after the last sheet is assigned.
                sheetController.pendingList.add(activity)

                // HomeClickListener id 5 handles the upsell purchase button.
                activity.upsellButton.setOnClickListener(HomeClickListener(activity, 5))

                // On recreation an open search page is closed, the keyboard is hidden and the view
                // model's timer id is reset to 0, and then the navigation bar is hidden.
                if (hasSavedState) {
                    val savedStateController = activity.mapSearchController
                    if ("search" == savedStateController.topBackStackName()) {
                        Logger2.debug("h", "closeSearch")
                        savedStateController.popBackStackSafely()
                    }
                    try {
                        var currentFocus = activity.currentFocus
                        // With nothing focused, a new unattached View stands in so that a window
                        // token can still be asked for.
                        if (currentFocus == null) {
                            currentFocus = View(
                                activity
                            )
                        }
                        val imm =
                            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                        imm?.hideSoftInputFromWindow(currentFocus.windowToken, 0)
                        val homeViewModel = activity.homeViewModel
                        if (homeViewModel != null) {
                            // Errors from the keyboard or view model steps are printed and do not
                            // stop the rest of the set-up.
                            homeViewModel.getTimerId().setValue(0)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    DisplayUtils.hideNavigationBar(activity.window)
                }
                // Puts the views into their default state after the saved-state clean-up, so
                // recreation ends in the same view state as a fresh start.
                activity.setDefaultViewState()

                // router should reference these viewmodels
                val routerController = activity.mapSearchController
                // Weak references let the controller reach the view models without keeping them
                // reachable once the activity releases them.
                routerController.mainViewModelRef =
                    WeakReference(activity.homeViewModel)
                routerController.routeViewModelRef =
                    WeakReference(activity.stationViewModel)

                // The trace covers listener set-up, search margins and the call to
                // downloadCityData; it is stopped right after that call returns.
                val traceView =
                    FirebasePerformance.startTrace("initialiseViewActionsHomeActivity")

                // HomeClickListener ids 9 to 16 are given to the back button, route card, title,
                // route buttons, top card, route overlay and advert container; each id selects its
                // own handler.
                activity.backButton.setOnClickListener(HomeClickListener(activity, 9))
                activity.routeCard.setOnClickListener(HomeClickListener(activity, 10))
                activity.findViewById<View>(R.id.titleTextView).setOnClickListener(HomeClickListener(activity, 11))
                activity.routeButtonTo.setOnClickListener(HomeClickListener(activity, 12))
                activity.routeButtonFrom.setOnClickListener(HomeClickListener(activity, 13))

                activity.topCard.setOnClickListener(HomeClickListener(activity, 14))
                activity.routeOverlay.setOnClickListener(HomeClickListener(activity, 15))
                activity.findViewById<View>(R.id.advertClipContainer).setOnClickListener(HomeClickListener(activity, 16))

                // Called after the listeners are set and before city data is requested.
                activity.setSearchMargin()

                // HomeUpdateCallback id 0 receives the result of the city data request.
                downloadCityData(
                    activity,
                    HomeUpdateCallback(activity, 0)
                )

                traceView.stop()

                // Every card is hidden and the title set to the select prompt before the observers
                // start, so the first observed values update from this blank state.
                activity.navigationController.hideAllCards()
                activity.titleText.setText(R.string.title_select)

                // HomeActivityObserver ids 10 to 29 and HomeLiveDataObserver ids 1 and 2 each pick
                // their own handler; ids are tied to the LiveData they observe here.
                activity.stationViewModel.getState().observe(
                    activity,
                    HomeActivityObserver(activity, 10)
                )
                activity.homeViewModel.getSelectedStop().observe(
                    activity,
                    HomeActivityObserver(activity, 11)
                )

                // Map type is reset to null before panels are restored, so observer 22 below
                // receives null as its first value once it is registered.
                activity.homeViewModel.getMapType().setValue(null)
                activity.mapSearchController.restorePanels()

                // Observers 22, 24 and 25 to 29 follow map type, sort order, page index, stop id,
                // status count, stop count and route count.
                activity.homeViewModel.getMapType().observe(
                    activity,
                    HomeActivityObserver(activity, 22)
                )
                activity.homeViewModel.getSortOrder().observe(
                    activity,
                    HomeActivityObserver(activity, 24)
                )
                activity.homeViewModel.getPageIndex().observe(
                    activity,
                    HomeActivityObserver(activity, 25)
                )
                activity.homeViewModel.getStopId().observe(
                    activity,
                    HomeActivityObserver(activity, 26)
                )
                activity.homeViewModel.getStatusCount().observe(
                    activity,
                    HomeActivityObserver(activity, 27)
                )
                activity.homeViewModel.getStopCount().observe(
                    activity,
                    HomeActivityObserver(activity, 28)
                )
                activity.homeViewModel.getRouteCount().observe(
                    activity,
                    HomeActivityObserver(activity, 29)
                )

                // Error codes and request ids go to HomeLiveDataObserver ids 1 and 2 instead of
                // HomeActivityObserver.
                activity.homeViewModel.getErrorCode().observe(
                    activity,
                    HomeLiveDataObserver(activity, 1)
                )
                activity.homeViewModel.getRequestId().observe(
                    activity,
                    HomeLiveDataObserver(activity, 2)
                )

                activity.homeViewModel.getSelectedIndex().observe(
                    activity,
                    HomeActivityObserver(activity, 12)
                )
                activity.homeViewModel.getSelectionState().observe(
                    activity,
                    HomeActivityObserver(activity, 13)
                )
                activity.homeViewModel.getAlpha().observe(
                    activity,
                    HomeActivityObserver(activity, 14)
                )
                activity.homeViewModel.getBusStatus().observe(
                    activity,
                    HomeActivityObserver(activity, 15)
                )
                activity.homeViewModel.getDistance().observe(
                    activity,
                    HomeActivityObserver(activity, 16)
                )
                activity.homeViewModel.getPageSize().observe(
                    activity,
                    HomeActivityObserver(activity, 17)
                )
                activity.homeViewModel.getProgress().observe(
                    activity,
                    HomeActivityObserver(activity, 18)
                )
                activity.homeViewModel.getZoomLevel().observe(
                    activity,
                    HomeActivityObserver(activity, 19)
                )
                // getSelectionState is observed twice with ids 13 and 20, and getAlpha twice
                // with ids 14 and 23; each registration fires its own handler on each change.
                activity.homeViewModel.getSelectionState().observe(
                    activity,
                    HomeActivityObserver(activity, 20)
                )

                // created lazily with a default of 0.05
                val viewModel = activity.homeViewModel
                // The ratio object is shared with anything that reads it later, since it is
                // created only when missing.
                if (viewModel.searchSheetRatio == null) {
                    val minutesAhead = MutableLiveData<Float>()
                    viewModel.searchSheetRatio = minutesAhead
                    minutesAhead.setValue(0.05f)
                }
                // Observer 21 receives the current ratio, 0.05 on first creation, once the
                // activity's lifecycle is active.
                viewModel.searchSheetRatio!!.observe(
                    activity,
                    HomeActivityObserver(activity, 21)
                )
                activity.homeViewModel.getAlpha().observe(
                    activity,
                    HomeActivityObserver(activity, 23)
                )
                // The map update listener is marked multiValued before its d() call, which runs
                // once the view model observers are in place.
                val otaUpdateManager = activity.mapUpdateListener
                Logger2.debug("x0", "onViewModelReady")
                otaUpdateManager.multiValued = true
                otaUpdateManager.d()

                // HomeClickListener ids 6, 7 and 8 are given to the logo, the station close button
                // and the station action button.
                activity.findViewById<View>(R.id.logoImageView).setOnClickListener(HomeClickListener(activity, 6))
                activity.findViewById<View>(R.id.closeStationButton)
                    .setOnClickListener(HomeClickListener(activity, 7))

                activity.stationActionButton.setOnClickListener(HomeClickListener(activity, 8))

                // Create an instance of the helper and initialize its views
                val userPersonalisationHelper = LineBinding(activity)
                // The helper is stored on the activity before its views are bound, so
                // onSplashRemovedContinued can refresh it later.
                activity.userPersonalisationHelper = userPersonalisationHelper

                // The six views are bound from the activity layout; later calls on the helper use
                // these fields.
                userPersonalisationHelper.popupCard = activity.findViewById<MaterialCardView>(R.id.personalisation_card)
                userPersonalisationHelper.titleTextView = activity.findViewById<TextView>(R.id.personalisation_title)
                userPersonalisationHelper.descriptionTextView = activity.findViewById<TextView>(R.id.personalisation_description)
                userPersonalisationHelper.homeButton = activity.findViewById<MaterialButton>(R.id.btn_save_today_trips)
                userPersonalisationHelper.visitorButton = activity.findViewById<MaterialButton>(R.id.btn_auto_fill)
                userPersonalisationHelper.dismissButton = activity.findViewById<ImageButton>(R.id.btn_personalisation_close)

                // Replace the [PREFS] placeholder in the description with a tinted icon
                val context = userPersonalisationHelper.descriptionTextView.context
                // The description's current text, already set from the layout, is copied into a
                // SpannableString so that a span can be added.
                val descriptionTextView = userPersonalisationHelper.descriptionTextView
                val originalText = descriptionTextView.text.toString()
                val spannableString = SpannableString(originalText)
                val placeholder = "[PREFS]"
                // Only the first [PREFS] occurrence is replaced; with none, the text is left
                // unchanged.
                val startIndex = originalText.indexOf(placeholder)
                if (startIndex != -1) {
                    // mutate() gives this drawable its own state, so the tint does not change
                    // other uses of ic_preferences.
                    val drawable = ContextCompat.getDrawable(context, R.drawable.ic_preferences)?.mutate()
                    if (drawable != null) {
                        val typedValue = TypedValue()
                        // The theme's colorControlNormal is resolved to a resource id, and that
                        // colour is applied as the icon tint.
                        context.theme.resolveAttribute(R.attr.colorControlNormal, typedValue, true)
                        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, typedValue.resourceId))

                        // Size calculations
                        val textSize = descriptionTextView.textSize.toInt().toDouble()
                        // The icon is a square 1.1 times the text size, shifted up by 0.3 times
                        // it; for a text size of 40 px the height is 44 and the shift 12.
                        val iconHeight = (1.1 * textSize).toInt()
                        val verticalAdjustment = (textSize * 0.3).toInt()
                        // Continuing the 40 px example, the bounds are (0, -12, 44, 32), which
                        // lift the icon 12 px above its baseline box.
                        drawable.setBounds(0, -verticalAdjustment, iconHeight, iconHeight - verticalAdjustment)
                        // The span covers exactly the seven placeholder characters, from
                        // startIndex to startIndex + 7, and EXCLUSIVE_EXCLUSIVE keeps text typed
                        // at either edge out of the span.
                        spannableString.setSpan(
                            CenteredImageSpan(drawable),
                            startIndex,
                            placeholder.length + startIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        descriptionTextView.text = spannableString
                    }
                }

                // PersonaliseClickListener ids 0, 1 and 2 handle dismiss, save-today-trips and
                // auto-fill.
                userPersonalisationHelper.dismissButton.setOnClickListener(
                    PersonaliseClickListener(userPersonalisationHelper, 0)
                )
                userPersonalisationHelper.homeButton.setOnClickListener(
                    PersonaliseClickListener(userPersonalisationHelper, 1)
                )
                userPersonalisationHelper.visitorButton.setOnClickListener(
                    PersonaliseClickListener(userPersonalisationHelper, 2)
                )

                // Hide or Show the card
                userPersonalisationHelper.refresh()
                // When the home city is already decided the card is dismissed; otherwise it is
                // refreshed and made visible.
                if (isHomeCityDecided(activity)) {
                    userPersonalisationHelper.dismiss()
                } else {
                    userPersonalisationHelper.refresh()
                    userPersonalisationHelper.popupCard.visibility = View.VISIBLE
                }
            }

            // Sets up the ad banner and checks for an interstitial on whatever thread runs this
            // task; task 0 reaches it on the UI thread.
            10 -> activity.setUpAdBannerAndCheckInterstitial()
            // Runs the migration scan; the query work happens on the thread that runs this task.
            11 -> collectMigrationData()
            // Handles removal of the splash: it hides the system bars, asks for purchases, and
            // either finishes the splash at once for buyers or goes through ad consent first.
            12 -> {
                val activity = activity
                DisplayUtils.hideNavigationBar(activity.window)
                DisplayUtils.hideStatusBar(activity.window)
                // PurchaseListener id 0 receives the purchase query result.
                SubscriptionManager.getInstance().queryPurchases(PurchaseListener(0))
                activity.window.setBackgroundDrawableResource(android.R.color.background_dark)
                // hasPurchases() is read immediately after the query is started.
                val purchaseDelivered = SubscriptionManager.getInstance().hasPurchases()
                // Task 26 is posted on the main looper in every case, so the post-splash tooltips
                // appear 3000 ms later whichever branch runs.
                Handler(Looper.getMainLooper()).postDelayed(HomeTask(activity, 26), 3000L)
                // Buyers skip every consent check and continue straight to the second splash
                // stage.
                if (purchaseDelivered) {
                    activity.onSplashRemovedPartTwo()
                    val prefsSplashFirst =
                        activity.getSharedPreferences("MapBackgroundPref", Context.MODE_PRIVATE)
                    // A missing mapUpdated key reads as true, so the map version is checked on
                    // first run when a last working version exists.
                    val mapUpdated = prefsSplashFirst.getBoolean("mapUpdated", true)
                    if (mapUpdated) {
                        TransitHelper.getInstance()
                        MapOtaManager.getInstance()
                        // The version check runs only when a last working map version is known.
                        if (MapOtaManager.getLastWorkingVersion(activity) != null) {
                            activity.checkMapVersion()
                        }
                    }
                } else {
                    // consentRequired is true only when a form exists and the status is REQUIRED;
                    // a null consentInformation counts as not required.
                    val adManager = activity.adManager
                    val consentInformation = adManager.consentInformation
                    val consentRequired = consentInformation != null &&
                        consentInformation.isConsentFormAvailable &&
                        adManager.consentInformation?.consentStatus == ConsentInformation.ConsentStatus.REQUIRED
                    // Without consent to collect, the flow is the same as for buyers, plus a
                    // main-looper task posted 500 ms later.
                    if (!consentRequired) {
                        Logger2.debug("HomeActivity", "onSplashRemoved no CMP consent requested")
                        val handler = Handler(Looper.getMainLooper())
                        handler.postDelayed(androidx.work.impl.d(24, activity, handler), 500L)
                        activity.onSplashRemovedPartTwo()
                        val prefsSplashSecond =
                            activity.getSharedPreferences("MapBackgroundPref", Context.MODE_PRIVATE)
                        val mapUpdated = prefsSplashSecond.getBoolean("mapUpdated", true)
                        if (mapUpdated) {
                            TransitHelper.getInstance()
                            MapOtaManager.getInstance()
                            if (MapOtaManager.getLastWorkingVersion(activity) != null) {
                                activity.checkMapVersion()
                            }
                        }
                    } else {
                        // When consent is required, the second splash stage and the map version
                        // check are left to the onAdsStateListener flow.
                        Logger2.debug("HomeActivity", "onSplashRemoved request CMP consent")
                        adManager.showConsentForm(
                            activity,
                            activity.onAdsStateListener
                        )
                    }
                }
            }
            // Runs once per new session: it records the session, counts sessions since consent,
            // moves an old text consent date to a timestamp, and may purge stored consent by
            // remote-config limits before checking consent again.
            13 -> {
                val activity = activity
                if (!activity.isDestroyed) {
                    val adManager = activity.adManager
                    AdLog.debug("r", "onNewSession")
                    // The session is recorded before any consent limits are read.
                    SessionTracker.instance.getSessionStore().recordSession(activity)
                    AdLog.info("r", "on New Session")
                    // Both limits come from remote config as longs; a value of 0 or less turns
                    // that limit off in the checks below.
                    val maxSessions = RemoteConfig.getInstance().getLong("ad_limited_consent_max_sessions")
                    val maxDays = RemoteConfig.getInstance().getLong("ad_limited_consent_max_days")
                    com.bumptech.glide.c.T()
                    val adConfig = ConsentHelper.getConsentLevel(activity)
                    // The session count is stored in the GDPR preferences; for example a stored 4
                    // becomes 5, and a missing key reads as 0 and becomes 1.
                    val sharedPreferences = activity.getSharedPreferences("GDPR", Context.MODE_PRIVATE)
                    val editor = sharedPreferences.edit()
                    val sessionCount = sharedPreferences.getLong("sessions_since_consent", 0L) + 1L
                    editor.putLong("sessions_since_consent", sessionCount)
                    AdLog.debug("r", "onResume onNewSession newSessionCount = $sessionCount")
                    var lastDatePart = ""
                    // The timestamp key wins; the text date is parsed only when no timestamp has
                    // been stored and the text is non-empty and not "None".
                    val consentDate = sharedPreferences.getString("google_consent_date", "")
                    var lastConsentTime = sharedPreferences.getLong("google_consent_date_last", 0L)
                    // migrate the stored consent date string to a timestamp
                    if (lastConsentTime == 0L && consentDate != null && consentDate.length != 0 && consentDate != "None") {
                        // Only the part after the last ", " is parsed; with no separator the whole
                        // string is used.
                        val datePart = consentDate.split(", ").lastOrNull()
                        if (datePart != null) {
                            lastDatePart = datePart
                        }
                        if (lastDatePart.length > 0) {
                            // The pattern expects day-month-year, a 24-hour time and a numeric
                            // zone offset, with Locale.ROOT, so the device language does not
                            // change the parsing.
                            val format = SimpleDateFormat("dd-MM-yyyy HH:mm:ss ZZZ", Locale.ROOT)
                            try {
                                val date = format.parse(lastDatePart)
                                if (date != null) {
                                    // A parsed date is written back, so later sessions skip the
                                    // parse; a parse failure leaves lastConsentTime at 0.
                                    lastConsentTime = date.time
                                    editor.putLong("google_consent_date_last", lastConsentTime)
                                }
                                AdLog.debug("r", "onNewSession updated last consent date in new format")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    // The session count and any migrated timestamp are saved in one apply.
                    editor.apply()
                    // Limits apply only when consent is below ALL; with full consent the purge
                    // checks are skipped, though the force purge below still applies.
                    if (adConfig != AdConfig2.ALL) {
                        AdLog.debug("r", "onNewSession ad config is $adConfig")
                        // A lastConsentTime of 0 gives 0 days; otherwise the elapsed milliseconds
                        // are divided by 86,400,000 and rounded down, so 172,800,000 ms gives 2
                        // days.
                        val daysSinceConsent = if (lastConsentTime == 0L) {
                            0L
                        } else {
                            (System.currentTimeMillis() - lastConsentTime) / 86400000
                        }
                        // Each limit counts as reached only when it is at least 1 and the counter
                        // is positive and at least the limit; for example maxDays 30 with 45 days
                        // gives true, and maxSessions 10 with 12 sessions gives true.
                        val daysLimitReached = daysSinceConsent > 0L && 1L <= maxDays && maxDays <= daysSinceConsent
                        val sessionLimitReached = sessionCount > 0L && 1L <= maxSessions && maxSessions <= sessionCount
                        // With both limits switched on, both must be reached; in the example
                        // above, 45 days and 12 sessions purge, but 45 days with 8 sessions does
                        // not.
                        if (maxDays > 0L && maxSessions > 0L && daysLimitReached && sessionLimitReached) {
                            AdLog.debug("r", "onNewSession consent has been reset due to remote config")
                            com.bumptech.glide.c.T()
                            val applicationContext = activity.applicationContext
                            ConsentStore.purge(applicationContext)
                        } else if (maxDays <= 0L && sessionLimitReached) {
                            // With the days limit switched off (0 or less), the session limit
                            // alone decides; for example maxSessions 5 and a count of 5 purge.
                            AdLog.debug(
                                "r",
                                "onNewSession consent has been reset due to session limit in remote config"
                            )
                            com.bumptech.glide.c.T()
                            val applicationContext = activity.applicationContext
                            ConsentStore.purge(applicationContext)
                        } else if (maxSessions <= 0L && daysLimitReached) {
                            // With the session limit switched off, the days limit alone decides.
                            AdLog.debug("r", "onNewSession consent has been reset due to days limit in remote config")
                            com.bumptech.glide.c.T()
                            val applicationContext = activity.applicationContext
                            ConsentStore.purge(applicationContext)
                        }
                    } else {
                        AdLog.debug("r", "onNewSession ad config is ALL")
                    }
                    // The force purge is checked after the limit checks, so it can purge again
                    // even at full consent.
                    if (RemoteConfig.getInstance().getBoolean("ad_google_consent_purge")) {
                        AdLog.debug("r", "onNewSession force purge from remote config")
                        com.bumptech.glide.c.T()
                        ConsentStore.purge(activity)
                    }
                    // Consent is checked every session, after any purge, so a purged store leads
                    // into the consent flow.
                    adManager.checkConsent(
                        activity,
                        activity.onAdsStateListener
                    )
                }
            }

            // Reloads the map: every fragment is removed, the map is opened and the bottom
            // fragment updated, then task 22 or 23 is posted. If any step fails, a screen on/off
            // receiver is registered to hand the failure to the update listener's screen-state
            // listener.
            14 -> {
                val activity = activity
                try {
                    val mapSearchController = activity.mapSearchController
                    try {
                        // Each fragment is removed with its own commit; a failure during removal
                        // is printed and the map still opens.
                        for (fragment in mapSearchController.fragmentManager.fragments) {
                            mapSearchController.fragmentManager.beginTransaction()
                                .remove(fragment).commit()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The bottom fragment is updated after the map opens.
                    activity.mapSearchController.openMelvovioMap()
                    Logger2.debug("HomeActivity", "loadHandler updateBottomFragment")
                    activity.updateBottomFragment()
                    val loadHandler = Handler(Looper.getMainLooper())
                    // When d0_2.j returns true, the splash finishes and the title updates right
                    // away and task 22 runs after 1000 ms; otherwise task 23 does that work itself
                    // after 400 ms.
                    if (d0_2.j(activity)) {
                        loadHandler.postDelayed(HomeTask(activity, 22), 1000L)
                        activity.splashView.onMapHasBeenLoaded()
                        activity.updateCityTitle()
                    } else {
                        loadHandler.postDelayed(HomeTask(activity, 23), 400L)
                    }
                } catch (e: Exception) {
                    // Reached when opening the map or updating the bottom fragment throws.
                    e.printStackTrace()
                    val otaUpdateManager = activity.mapUpdateListener
                    Logger2.debug("x0", "handleOtaLoadException")
                    try {
                        // retry the load once the screen state changes
                        val intentFilter = IntentFilter("android.intent.action.SCREEN_ON")
                        intentFilter.addAction("android.intent.action.SCREEN_OFF")
                        // One ScreenStateReceiver instance is kept in its static field and created
                        // on first use, so later failures add listeners to the same receiver.
                        if (ScreenStateReceiver.instance == null) {
                            ScreenStateReceiver.instance = ScreenStateReceiver()
                        }
                        val screenReceiver = ScreenStateReceiver.instance
                        // The listener is added inside a lock on the receiver, so adding to the
                        // list and reading it under the same lock do not interleave.
                        val listener = otaUpdateManager.f as ScreenStateListener?
                        synchronized(screenReceiver) { screenReceiver.interactiveListeners.add(listener) }
                        // Registers for screen on and off broadcasts; any failure here is printed
                        // and ignored.
                        activity.registerReceiver(screenReceiver, intentFilter)
                    } catch (e2: Exception) {
                        e2.printStackTrace()
                    }
                }
            }

            // Goes straight to the second splash stage, with no purchase or consent checks.
            15 -> activity.onSplashRemovedPartTwo()
            // Tasks 16 and 17 remove the from and to route buttons from layout.
            16 -> activity.routeButtonFrom.visibility = View.GONE
            17 -> activity.routeButtonTo.visibility = View.GONE
            // Refreshes the back callback only.
            18 -> activity.updateBackCallback()
            // Tasks 19 and 20 open the place and station sheets.
            19 -> openPlaceSheet()
            20 -> openStationInformationSheet()
            // Opens the route planner, pushing a new JourneyResultFragment tagged "route" after
            // removing any route pages already on top.
            21 -> {
                val activity = activity
                Logger2.debug(
                    "HomeActivity",
                    "updateBottomFragment push route planner"
                )
                val mapSearchController = activity.mapSearchController
                Logger2.debug("h", "openRoutePlannerBottom")
                val f = JourneyResultFragment()

                // With no route on top, the planner is pushed directly with no pops.
                if ("route" != mapSearchController.topBackStackName()) {
                    mapSearchController.showFragment(
                        f,
                        5,
                        "route",
                        true
                    )
                } else {
                    // pop every route page before pushing the new one
                    while ("route" == mapSearchController.topBackStackName()) {
                        Logger2.debug("h", "openRoutePlannerBottom route pop to replace")
                        // A destroyed fragment manager ends the task right away, so no fragment is
                        // shown and the rating countdown is not cancelled.
                        if (mapSearchController.fragmentManager.isDestroyed) {
                            return
                        }
                        mapSearchController.fragmentManager.popBackStackImmediate()
                        mapSearchController.hideAllCards()
                    }
                    mapSearchController.showFragment(
                        f,
                        5,
                        "route",
                        true
                    )
                }

                // The rating countdown is cancelled after every route planner push that completes.
                activity.cancelRatingCountdown()
            }

            // Tasks 22 to 28 each call one private method of this class.
            22 -> onMapStateChanged()
            23 -> onMapLoaded()
            24 -> hideLoadingView()
            25 -> onSplashRemovedContinued()
            26 -> resetMapPanels()
            27 -> applyMapSettingsPrimary()
            28 -> applyMapSettingsSecondary()
            else -> {
                // Sets up billing: resets BillingConfig's flags, starts a BillingSetup trace,
                // registers a purchase listener before starting SubscriptionManager, and counts
                // subscription flow sessions.
                val activity = activity
                // The product name is read from resources and the in-progress and active flags are
                // set to false before any listener can report.
                BillingConfig.productName = activity.getString(R.string.billing_product_name)
                BillingConfig.restoreInProgress = false
                BillingConfig.purchaseInProgress = false
                BillingConfig.subscriptionActive = false
                FirebasePerformance.getInstance()
                // The trace is created and started here, and stored on the activity as
                // billingTrace.
                val billingTrace = Trace.create("BillingSetup")
                activity.billingTrace = billingTrace
                billingTrace.start()
                Logger2.debug("HomeActivity", "onCreateView - add billing handler")
                Logger2.debug("HomeActivity", "setupBillingHandler")
                // PurchaseCallback id 3 is added as a listener before init, so it is already
                // registered when the manager starts.
                activity.billingListener = PurchaseCallback(activity, 3)
                SubscriptionManager.getInstance().addListener(activity.billingListener)
                // The billing key comes from string resources and is passed with the application
                // context, not the activity.
                SubscriptionManager.init(activity.applicationContext, activity.getString(R.string.billing_key))
                // Mode 0 is MODE_PRIVATE; the counter reads as 0 when missing, so the first run
                // stores 1.
                val sharedPreferences = activity.getSharedPreferences("SubsFlowPreferences", 0)
                val sessionCount = sharedPreferences.getLong("newFlowSessionCount", 0L)
                val editor = sharedPreferences.edit()
                editor.putLong("newFlowSessionCount", sessionCount + 1L)
                editor.apply()
                val updateCallback = HomeUpdateCallback(activity, 2)
                // Each run replaces the UpdateDispatcher instance, with HomeUpdateCallback id 2
                // and a second argument of 10.
                UpdateDispatcher.instance = UpdateDispatcher(updateCallback, 10)
                // BillingConfig.transitHelper is replaced with a new TransitHelper built with 25.
                BillingConfig.transitHelper = TransitHelper(25)
            }
        }
    }
}
