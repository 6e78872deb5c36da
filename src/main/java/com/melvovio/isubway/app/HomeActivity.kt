/*
 * Runs the home map screen and ties its map views, bottom sheets, drawers, ads, billing, rating
 * prompt and splash together. onCreate builds everything in a fixed order: theme and layout, the
 * back callback, remote-config and ad loaders, the splash, the view models and their observers,
 * the map-update loader, the navigation container, and then deep-link handling. The lifecycle,
 * drawer and sheet callbacks then re-run the layout and ad methods. Most shared state is held in
 * MapViewModel LiveData values such as getStopCount, getTimerId, getSelectedStop and getMapType,
 * which the margin and translation methods read as non-null numbers to place the ad container,
 * search bar and sheets. Methods that read the lateinit view models and controllers assume
 * onCreate has already run.
 */
package com.melvovio.isubway.app

import app.ads2.InterstitialListener
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.ActivityManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.animators.MultiUpdateListener
import billing.BillingActivityHolder
import app.subscription2.SubscriptionManager
import campaigns.AdInitNotifier
import app.ads2.BlendedAdController
import app.ads2.AdLog
import app.ads2.InterstitialManager2
import com.melvovio.isubway.R
import drawer.DrawerEventListener
import app.ads2.ConnectivityLiveData
import app.ads2.ShowCampaignTask
import app.action.TransitNetwork
import app.cities.CityListAdapter
import app.cities.getMultiCityList
import com.airbnb.lottie.LottieAnimationView
import com.applovin.impl.Q0_2
import com.fasterxml.jackson.databind.deser.std.MapUpdateListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.perf.metrics.Trace
import com.melvovio.advertising.MelvovioBanner
import com.melvovio.analytics.AnalyticsManager
import com.melvovio.isubway.advertising.AdvertisingManager
import com.melvovio.isubway.advertising.BannerAdvertising
import com.melvovio.isubway.advertising.InterstitialTimer
import com.melvovio.isubway.onboarding.OnboardingManager
import concurrency.AppScope
import kotlinx.coroutines.launch
import app.config.ReadyCallback
import app.config.RemoteConfig
import com.google.firebase.FirebaseApp
import app.util.DisplayUtils
import geotruth.DisabledGeotruthTask
import geotruth.StartGeotruthTask
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Comparator
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import app.startup.StartupTask
import layout.MapControlsPositioner
import listeners.ReadyListener
import logging.AppLog
import mapupdate.MapVersionCallback
import maps.MapDataManager
import app.billing.MigrationHandler
import app.core.AppContainer
import app.push.PushRegistrar
import androidx.lifecycle.LiveData
import com.melvovio.view.BottomSheetBehaviour
import app.push.InAppNotificationHub
import com.google.firebase.perf.FirebasePerformance
import personalisation.LineBinding
import app.ads2.ConsentManager
import app.consent.PurchaseCallback
import rating.ClickCallback
import rating.RatingCountdown
import rating.RatingPromptController
import remoteconfig.ConfigClient
import app.consent2.RouteViewModel
import settings.AppSettings
import app.util4.loadUserShortcuts
import app.shortcuts.ClusterShortcut
import app.shortcuts.MapItemContract
import app.shortcuts.SearchResultAdapter
import app.shortcuts.ShortcutRow
import app.shortcuts.ShortcutIdExtractor
import app.shortcuts.SavedJourneyStore
import app.shortcuts.MapItem
import app.directions.PoiList
import app.ads.MultiActionTask
import app.tooltip.TooltipManager
import tracking.LocationTracker
import transitions.ViewAnimations
import app.bundle.BackgroundExecutor
import app.consent2.AppComponents
import app.consent2.MapViewModel
import app.consent2.ClusterState

/**
 * Besides being the activity, it receives interstitial, dialog and drawer events. The interstitial
 * failed/shown callbacks and the dialog show/dismiss callbacks only log, while the dismissed and
 * drawer callbacks re-run ad, upsell, rating and back-handling logic.
 */
open class HomeActivity : AppCompatActivity(), InterstitialListener, DialogInterface.OnShowListener,
    DialogInterface.OnDismissListener, DrawerEventListener {

    /**
     * A lateinit field throws UninitializedPropertyAccessException if it is read before
     * assignment. The nullable view fields are null-checked by methods such as onAdsRemoved and
     * updateSubscriptionUpsell, so they may stay null without a crash there.
     */
    lateinit var shortcutPopup: View
    lateinit var shortcutEmptyView: View
    lateinit var cityList: RecyclerView
    lateinit var cityListProgress: ProgressBar
    lateinit var citySwitchView: View
    lateinit var citySwitchBackground: View
    lateinit var searchCard: MaterialCardView
    lateinit var actionButton: Button
    lateinit var secondaryActionButton: Button
    lateinit var locationButton: FloatingActionButton
    lateinit var routeOverlay: View
    var bottomLayout: LinearLayout? = null
    var adContainer: LinearLayout? = null
    var menuImage: ImageView? = null
    lateinit var mapControlsLayout: RelativeLayout
    lateinit var menuCard: CardView
    lateinit var titleText: TextView
    /**
     * Created at most once in onResume while the subscription state is 1 (logged as STATE_NONE).
     * Later resumes in that state re-add this same instance to SubscriptionManager rather than
     * creating a new one.
     */
    var billingListener: PurchaseCallback? = null
    /**
     * Only created on API levels below 30, where onCreate also adds it as a lifecycle observer. On
     * newer versions it stays null.
     */
    @JvmField var keyboardObserver: KeyboardObserverLegacy? = null
    /**
     * Assigned once by setUpAdBannerAndCheckInterstitial. A null value means no banner yet; it
     * blocks a second creation, and updateSubscriptionUpsell and updateAdvertMargin only act while
     * it is set.
     */
    var banner: MelvovioBanner? = null
    var adBannerWrapper: RelativeLayout? = null
    /**
     * Its height is set to the getStopCount value in onAdsRemoved, and in updateAdvertMargin when
     * that value is positive. updateAdvertMargin dereferences it with !!, so it must be bound
     * before a positive value arrives.
     */
    var advertSpacer: View? = null
    lateinit var upsellButton: Button
    var upsellLayout: RelativeLayout? = null
    /**
     * Assigned in onCreate and also stored in splashView and onboardingController, so all three
     * names refer to one controller. isBackgroundVisible on it gates back handling, onboarding,
     * deep links and interstitial refresh.
     */
    lateinit var locationSplashController: SplashController
    /**
     * A PoiList used as a holder for the city-switch splash views. onCreate fills it with this
     * activity as tag, the city_switch_splash view as json and the Lottie animation view as cache.
     */
    @JvmField
    var logSplashView: PoiList? = null
    var startupTrace: Trace? = null
    /**
     * Created in onCreate and re-created in onNewIntent if it is null, so every incoming intent
     * goes through the same deep-link handler.
     */
    var intentHandler: AppComponents? = null
    var personalisationPopup: LineBinding? = null
    lateinit var topGradient: ImageView
    @JvmField var cityButton: MaterialButton? = null
    lateinit var topShadow: ImageView
    lateinit var mapViewModel: MapViewModel
    lateinit var searchIcon: ImageView
    /** The nav-bar overlay, or null until the views are loaded from the layout. */
    val searchIconOrNull: ImageView? get() = if (::searchIcon.isInitialized) searchIcon else null
    /**
     * onCreate gets this and routeViewModel from the same ViewModelProvider with the same class,
     * so both fields refer to one RouteViewModel instance.
     */
    lateinit var selectionViewModel: RouteViewModel
    lateinit var searchContainer: ViewGroup
    lateinit var routeViewModel: RouteViewModel
    var toolbarContainer: ViewGroup? = null
    /**
     * Taken from AppContainer.instance in onCreate. mapSearchController and stepThroughController
     * alias the same object.
     */
    lateinit var navigationController: MapNavigator
    var logoImage: ImageView? = null
    var rootLayout: RelativeLayout? = null
    var headerContainer: ViewGroup? = null
    lateinit var stationSheet: RelativeLayout
    var closeImage: ImageView? = null
    var routeSheet: RelativeLayout? = null
    /**
     * Holds the hasSeenRouteCard flag and the running countdown that startRatingCountdown and
     * cancelRatingCountdown manage.
     */
    lateinit var ratingController: RatingPromptController
    var placeSheet: RelativeLayout? = null
    lateinit var searchBarLayout: RelativeLayout
    var searchSheet: RelativeLayout? = null
    lateinit var menuLayout: RelativeLayout
    var tooltipSheet: RelativeLayout? = null
    lateinit var tooltipAnchor: View
    var stationSheetBehavior: BottomSheetBehavior<*>? = null
    lateinit var backButton: ImageButton
    lateinit var routeSheetBehavior: BottomSheetBehavior<*>
    var headerText: TextView? = null
    lateinit var placeSheetBehavior: BottomSheetBehavior<*>
    lateinit var subscribeButton: MaterialButton
    var searchSheetBehavior: BottomSheetBehavior<*>? = null
    var tooltipSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * The map-update loader built in onCreate and run on BackgroundExecutor. onResume reads it
     * unconditionally, so onCreate must have assigned it first.
     */
    lateinit var mapUpdateListener: MapUpdateListener
    lateinit var shortcutButton: ImageButton
    /**
     * Keeps the bundle passed to onCreate so that later steps can tell a fresh start from a
     * restore.
     */
    var savedInstanceState: Bundle? = null
    lateinit var topCard: CardView
    var cityTitle: TextView? = null
    lateinit var betaLabel: TextView
    var divider: View? = null
    lateinit var shortcutList: RecyclerView
    val migrationManager: MigrationHandler = com.bumptech.glide.d.O()
    val adInitNotifier: AdInitNotifier = com.bumptech.glide.d.N()
    /**
     * Set to true when banner advertising is not yet initialised at setup time. In that case
     * adReadyListener is registered with adInitNotifier.
     */
    @JvmField var pendingInterstitial = false
    var locationObserver: ConnectivityLiveData? = null

    // time of the last keyboard margin update, used to drop quick repeats on older Android versions
    var previousKeyboardUpdateEventTime: Long = 0L
    @JvmField var isFirstLaunch: Boolean? = false
    /**
     * Registered as a field initializer, so it is in place before the activity reaches STARTED,
     * which is when the Activity Result API requires registration to be done.
     */
    val requestPermissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), HomeCallbacks(this, 2) as ActivityResultCallback<Map<String, Boolean>>)
    /**
     * Handed to adInitNotifier.register when BannerAdvertising is not initialised during
     * setUpAdBannerAndCheckInterstitial.
     */
    val adReadyListener = AdReadyListener(this)
    /**
     * Passed to the blended-mode branch of resumeInterstitialRefreshManager, where it runs once
     * remote config is ready.
     */
    val interstitialRefreshCallback = HomeCallbacks(this, 3)
    var savedCampaign: ClusterState? = null
    /**
     * Added to onBackPressedDispatcher in onCreate with this activity as the lifecycle owner. Its
     * enabled state is driven only by updateBackCallback.
     */
    val callback = HomeBackPressedCallback(this)

    // The names the home-screen helpers use: views they bind under their own names, and the
    // members above under other names.
    lateinit var homeViewModel: MapViewModel
    lateinit var launchManager: MapViewModel
    lateinit var stationViewModel: RouteViewModel
    lateinit var mapSearchController: MapNavigator
    lateinit var stepThroughController: MapNavigator
    lateinit var splashView: SplashController
    lateinit var onboardingController: SplashController
    @JvmField val adManager: ConsentManager = com.bumptech.glide.d.N()
    @JvmField val onAdsStateListener = HomeConsentCallback(this)
    @JvmField var suppressInterstitial = false
    @JvmField var billingTrace: Trace? = null
    var pushRegistration: PushRegistrar? = null
    lateinit var shortcutOverlay: View
    lateinit var routeCard: MaterialCardView
    lateinit var defaultCard: CardView
    lateinit var citySwitchToggle: CardView
    lateinit var routeButtonFrom: Button
    lateinit var routeButtonTo: Button
    lateinit var floatingActionButton: FloatingActionButton
    lateinit var upsellView: RelativeLayout
    lateinit var searchOverlay: View
    lateinit var routeContainer: View
    lateinit var departuresButton: MaterialButton
    lateinit var stationActionButton: MaterialButton
    lateinit var menuButton: ImageButton
    lateinit var placeCloseButton: ImageView
    lateinit var searchCloseIcon: ImageView
    lateinit var stationNameText: TextView
    lateinit var placeHeader: TextView
    lateinit var bottomSheetLayout: RelativeLayout
    lateinit var routeIconFrom: ImageView
    lateinit var routeRowFrom: ViewGroup
    lateinit var routeRowTo: ViewGroup
    @JvmField var cityBanner: View? = null
    lateinit var cityBannerText: TextView
    lateinit var cityBannerButton: MaterialButton
    lateinit var cityBannerDismiss: View
    // Kept: 23 first-commit calls use this name (lines-kept limit).
    var userPersonalisationHelper: LineBinding?
        get() = personalisationPopup
        set(value) { personalisationPopup = value }

    companion object {
        const val DEFAULT_STATE = 0
        const val INIT_MARKER = 0
        const val REQUEST_CODE_NONE = 0
        const val DEFAULT_MODE = 0

        /**
         * Animates scale X, scale Y and translation Y together over 300 ms. translationDp is first
         * converted to pixels with DisplayUtils.dpToPx and truncated to an Int. The activity
         * parameter is not read.
         */
        @JvmStatic
        fun animateScaleAndTranslate(activity: HomeActivity, view: View, scale: Float, translationDp: Int) {
            val translation = DisplayUtils.dpToPx(translationDp.toFloat()).toInt()
            // Nothing starts if the view already sits at the target scale on both axes and at the
            // converted translation. This way, repeated calls with the same target do not restart
            // the animation.
            if (view.scaleX != scale || view.scaleY != scale || view.translationY != translation.toFloat()) {
                val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", scale)
                val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", scale)
                val translationAnimator = ObjectAnimator.ofFloat(view, "translationY", translation.toFloat())
                val set = AnimatorSet()
                set.playTogether(scaleXAnimator, scaleYAnimator, translationAnimator)
                set.duration = 300L
                set.start()
            }
        }
    }

    /**
     * Stops a pending rating prompt, but only after the route card has been seen and a countdown
     * exists. Drawer opening and selecting a station or place call this.
     */
    fun cancelRatingCountdown() {
        val rating = ratingController
        if (rating.hasSeenRouteCard && (rating.countdown as CountDownTimer?) != null) {
            AppLog.d("c", "onInteractionThatCancelsRatingCountdown")
            val timer = rating.countdown as CountDownTimer
            timer.cancel()
        }
    }

    /**
     * Starts the rating countdown when the route card has been seen. This happens only if the last
     * prompt time plus 864,000,000 ms (10 days) is earlier than now and the user has not rated.
     */
    fun startRatingCountdown() {
        val rating = ratingController
        if (rating.hasSeenRouteCard) {
            AppLog.d("c", "onReturnToMap and has seen route card")
            // Example: with no stored lastRatingDateTime the default 0 is used, so 0 + 864,000,000
            // is far below the current time and only the userHasRated flag can block the
            // countdown.
            if (getSharedPreferences("RatingPrefs", Context.MODE_PRIVATE).getLong("lastRatingDateTime", 0L) + 864000000L
                < System.currentTimeMillis()
                && !getSharedPreferences("RatingPrefs", Context.MODE_PRIVATE).getBoolean("userHasRated", false)
            ) {
                // A WeakReference is handed to RatingCountdown, so the running timer does not keep
                // a finished activity strongly reachable. The started timer is stored back on the
                // controller so that cancelRatingCountdown can cancel it.
                val reference = WeakReference(this)
                rating.countdown = RatingCountdown(rating, reference).start()
            } else {
                AppLog.w("c", "rating prompt shown in previous 10 days, ignoring")
            }
        }
    }

    /**
     * Reacts to the user no longer seeing ads. It hides the upsell bar and banner wrapper, zeroes
     * the tick count, queues a billing task for when subscriptions are ready, and restyles the
     * navigation bar.
     */
    fun onAdsRemoved() {
        AppLog.d("HomeActivity", "onAdsRemoved")
        val upsell: View? = upsellLayout
        if (upsell != null) {
            upsell.visibility = View.GONE
        }
        val wrapper: View? = adBannerWrapper
        if (wrapper != null) {
            wrapper.visibility = View.GONE
        }
        // Setting the value on a MutableLiveData must happen on the main thread; this method runs
        // from setUpAdBannerAndCheckInterstitial and listener callbacks.
        mapViewModel.getTickCount().value = 0
        // runWhenReady defers BillingTask until SubscriptionManager reports it is ready, so this
        // call does not block on billing setup.
        SubscriptionManager.getInstance().runWhenReady(BillingTask(0))
        DisplayUtils.applyNavigationBarStyle(window)
        val spacer = advertSpacer
        if (spacer != null) {
            val layoutParams = spacer.layoutParams as LinearLayout.LayoutParams
            // The spacer height becomes the getStopCount value, the same number updateAdvertMargin
            // uses as navigationHeight. The value must be a non-null Int or the cast throws.
            layoutParams.height = mapViewModel.getStopCount().value as Int
            advertSpacer!!.layoutParams = layoutParams
        }
    }

    fun onSplashRemovedPartTwo() {
        AppLog.d("HomeActivity", "onSplashRemovedPartTwo")
        // runOnUiThread runs the task at once when already on the main thread and posts it
        // otherwise, so this is safe to call from background callbacks.
        runOnUiThread(HomeTask(this, 25))
    }

    /**
     * Opens or closes the shortcut popup. When no user shortcuts exist, it opens the left drawer
     * instead, so the user lands somewhere to create one.
     */
    fun toggleShortcutPopup() {
        // The shortcut tooltip is hidden on every toggle. postValue is used, so the change reaches
        // observers on the next main-loop pass.
        mapViewModel.shortcutTooltipVisible.postValue(false)
        if (shortcutPopup.visibility == View.VISIBLE) {
            AnalyticsManager.getInstance().logEvent("Shortcut_Popup_Close")
            hideShortcutPopup()
        } else {
            AnalyticsManager.getInstance().logEvent("Shortcut_Popup_Open")
            val shortcuts = loadUserShortcuts(this)
            // Opening hides the personalisation popup and closes the city switch first, so at most
            // one of these overlays is shown while the shortcut list is visible.
            if (!shortcuts.isEmpty()) {
                findViewById<View>(R.id.shortcut_button).rotation = 180.0f
                hideUserPersonalisationPopup()
                ViewAnimations.show(R.anim.shortcut_popup_in, shortcutPopup, null)
                closeCitySwitch()
                if (!isDestroyed) {
                    AppLog.d("HomeActivity", "refreshShortcutData size = " + shortcuts.size)
                    if (!shortcuts.isEmpty()) {
                        shortcutList.visibility = View.VISIBLE
                        shortcutEmptyView.visibility = View.GONE
                        // The layout manager, divider decoration and adapter are created only on
                        // the first open. Later opens reuse the adapter, so the decoration is
                        // never added twice.
                        if (shortcutList.adapter == null) {
                            shortcutList.layoutManager = LinearLayoutManager(this)
                            shortcutList.addItemDecoration(DividerDecoration())
                            val shortcutViewModel = ViewModelProvider(this).get(SavedJourneyStore::class.java)
                            val shortcutAdapter =
                                SearchResultAdapter(shortcutViewModel, selectionViewModel, HomeCallbacks(this, 6))
                            shortcutList.adapter = shortcutAdapter
                        }
                        val adapter = shortcutList.adapter as SearchResultAdapter
                        AppLog.d("J", "loadShortcutList")
                        // The adapter's item list is cleared and rebuilt on every open, and
                        // notifyDataSetChanged then redraws everything.
                        val items = adapter.items
                        items.clear()
                        val viewModel = adapter.viewModel
                        // The shortcuts LiveData must hold a non-null HashMap here; its values are
                        // copied into a list and sorted by the long key that ShortcutIdExtractor
                        // returns.
                        val list = ArrayList<MapItemContract>((viewModel.getShortcuts(this).value as HashMap<*, MapItemContract>).values)
                        list.sortWith(Comparator.comparingLong(ShortcutIdExtractor()))
                        // Rows are added in a fixed order: route clusters (view type 104), then
                        // stations (101), then work (103), then home (102). Example: two clusters,
                        // one station, work set and home unset give four rows, and the list
                        // scrolls to position 3.
                        for (shortcut in list) {
                            if (shortcut is ClusterShortcut) {
                                items.add(ShortcutRow(shortcut, 104))
                                AppLog.d(
                                    "J",
                                    "add " + shortcut.id + " with routeid " + shortcut.id + " and routename " + shortcut.name
                                )
                            }
                        }
                        // A second pass over the same sorted list picks up MapItem entries. This
                        // keeps every station after every cluster, whatever their relative ids.
                        for (shortcut in list) {
                            if (shortcut is MapItem) {
                                items.add(ShortcutRow(shortcut, 101))
                                AppLog.d(
                                    "J",
                                    "add " + shortcut.id + " with stationid " + shortcut.key + " and name " + shortcut.name
                                )
                            }
                        }
                        // The work and home entries come from their own LiveData and are added
                        // only when set, after the sorted shortcuts.
                        if (viewModel.getWork(this).value != null) {
                            items.add(ShortcutRow(viewModel.getWork(this).value as MapItemContract, 103))
                            AppLog.d("J", "add work")
                        }
                        if (viewModel.getHome(this).value != null) {
                            AppLog.d("J", "add home")
                            items.add(ShortcutRow(viewModel.getHome(this).value as MapItemContract, 102))
                        }
                        adapter.notifyDataSetChanged()
                        // Scrolling to the last row shows the end of the list, where home or work
                        // sit when present.
                        if (items.size > 0) {
                            shortcutList.scrollToPosition(items.size - 1)
                        }
                    } else {
                        shortcutList.visibility = View.GONE
                        shortcutEmptyView.visibility = View.VISIBLE
                    }
                }
            } else {
                // No saved shortcuts, so the popup is not shown and the left drawer opens in its
                // place.
                navigationController.openLeftDrawer()
            }
        }
    }

    /**
     * Fills the city list from getMultiCityList. It shows the progress view instead when the
     * cached city set in the mutlicitylist preferences is empty or absent.
     */
    fun refreshCityList() {
        if (isDestroyed) {
            return
        }
        // getStringSet falls back to the empty set, so a missing key and an empty set both take
        // the progress branch.
        val cities = getSharedPreferences("mutlicitylist", Context.MODE_PRIVATE).getStringSet("cities", emptySet())
        if ((cities?.size ?: 0) > 0) {
            cityListProgress.visibility = View.GONE
            cityList.visibility = View.VISIBLE
            // The adapter and its click listener are created once. Later calls only replace the
            // data.
            if (cityList.adapter == null) {
                val manager = LinearLayoutManager(this)
                cityList.layoutManager = manager
                val cityAdapter = CityListAdapter(findViewById<TextView>(R.id.city_list_title), false)
                cityAdapter.listener = ClickCallback(23, this, cityAdapter)
                cityList.adapter = cityAdapter
            }
            val adapter = cityList.adapter as CityListAdapter
            // A fresh ArrayList copy is passed to setData, so the adapter never shares the list
            // object returned by getMultiCityList.
            val list = getMultiCityList(this)
            adapter.setData(ArrayList(list), "", this)
            AppLog.d("HomeActivity", "adapter data size = " + adapter.items.size)
        } else {
            // While no cities are cached, the progress view is shown and made clickable through
            // HomeClickListener.
            cityListProgress.visibility = View.VISIBLE
            cityListProgress.setOnClickListener(HomeClickListener(this, 17))
            cityList.visibility = View.GONE
        }
    }

    /**
     * Restarts interstitial refresh only when onboarding is not showing, the user has no purchases
     * and the splash background is hidden. Both ad modes wait for remote config before running
     * their task.
     */
    fun resumeInterstitialRefreshManager() {
        AppLog.d(
            "HomeActivity",
            "resumeInterstitialRefreshManager [" + OnboardingManager.getInstance().isShowing + "] ["
                + SubscriptionManager.getInstance().hasPurchases() + "] [" + locationSplashController.isBackgroundVisible() + "]"
        )
        if (!OnboardingManager.getInstance().isShowing && !SubscriptionManager.getInstance().hasPurchases()
            && !locationSplashController.isBackgroundVisible()
        ) {
            AdvertisingManager.getInstance()
            val refreshCallback = this.interstitialRefreshCallback
            // The non-blended path queues StartupTask; the blended path queues a task built with
            // interstitialRefreshCallback. Both run through RemoteConfig.whenReady.
            if (!AdvertisingManager.isBlendedModeEnabled()) {
                RemoteConfig.getInstance().whenReady(StartupTask(21))
            } else {
                RemoteConfig.getInstance().whenReady(androidx.work.impl.d(23, this, refreshCallback))
            }
        }
    }

    /**
     * Restores the idle map layout: menu, location button, top card and search card shown, the two
     * action buttons hidden, and both drawers unlocked.
     */
    fun setDefaultViewState() {
        AppLog.d("HomeActivity", "setAppToDefaultViewState 1")
        menuCard.visibility = View.VISIBLE
        locationButton.visibility = View.VISIBLE
        topCard.visibility = View.VISIBLE
        searchCard.visibility = View.VISIBLE
        actionButton.visibility = View.GONE
        secondaryActionButton.visibility = View.GONE
        navigationController.setLeftDrawerLocked(false)
        navigationController.setRightDrawerLocked(false)
    }

    /**
     * Enables the custom back callback whenever back should close something: the city switch is
     * visible, the search fragment is active, the drawer is open, or the map type is set and fails
     * the e.p check with "map". Otherwise it is disabled and back falls through to the activity's
     * default handling.
     */
    fun updateBackCallback() {
        val backCallback: OnBackPressedCallback = callback
        val enabled: Boolean
        val navigation = navigationController
        // All four inputs change independently, so closeCitySwitch and both drawer callbacks call
        // this after changing one of them.
        if (citySwitchView.visibility != View.VISIBLE && !navigationController.matchesActiveFragment("search")
            && !navigation.drawerLayout.isDrawerOpen(navigation.drawerContent)
            && (mapViewModel.getMapType().value == null
                || com.google.android.material.datepicker.e.p(mapViewModel, "map"))
        ) {
            enabled = false
        } else {
            enabled = true
        }
        backCallback.isEnabled = enabled
    }

    /**
     * Shows the selected network's localised name in the city title and sets the same text as its
     * content description for accessibility. It does nothing when the activity is destroyed, the
     * title view is unbound or no network is selected.
     */
    fun updateCityTitle() {
        if (!isDestroyed) {
            // The name is looked up with the device's current language code, so a locale change
            // shows up on the next call.
            val language = Locale.getDefault().language.toString()
            if (cityTitle != null) {
                if (::selectionViewModel.isInitialized && selectionViewModel.clusterData != null
                    && selectionViewModel.clusterData.value != null
                ) {
                    cityTitle!!.text = (selectionViewModel.clusterData.value as TransitNetwork).legData.getName(language)
                    cityTitle!!.contentDescription =
                        (selectionViewModel.clusterData.value as TransitNetwork).legData.getName(language)
                    // The beta label is visible only when the network JSON has is_beta true and
                    // the city switch is hidden. Example: is_beta true with the city switch open
                    // gives GONE.
                    betaLabel.visibility =
                        if (!(selectionViewModel.clusterData.value as TransitNetwork).legData.json.optBoolean("is_beta", false)
                            || citySwitchView.visibility == View.VISIBLE
                        ) View.GONE else View.VISIBLE
                }
            }
        }
    }

    /**
     * Pushes the menu, search bar and tooltip anchor down by the integer held in getSelectedStop,
     * keeping their start, end and bottom margins. The work is timed with a Firebase Performance
     * trace.
     */
    fun setSearchMargin() {
        val trace = FirebasePerformance.startTrace("setSearchMarginHomeActivity")
        AppLog.d("HomeActivity", "setSearchMargin " + mapViewModel.getSelectedStop().value)
        val layoutParams = menuLayout.layoutParams as RelativeLayout.LayoutParams
        val marginStart = layoutParams.marginStart
        // Example: if top_bar_margin resolves to 24 px and getSelectedStop holds 63, the menu and
        // search bar get a top margin of 87 px. The value must be non-null or the cast throws.
        val statusBarHeight = (mapViewModel.getSelectedStop().value as Int).toFloat()
        layoutParams.setMargins(
            marginStart, (resources.getDimension(R.dimen.top_bar_margin) + statusBarHeight).toInt(),
            layoutParams.marginEnd, layoutParams.bottomMargin
        )
        menuLayout.layoutParams = layoutParams
        val layoutParams1 = searchBarLayout.layoutParams as RelativeLayout.LayoutParams
        val marginStart1 = layoutParams1.marginStart
        val statusBarHeight1 = (mapViewModel.getSelectedStop().value as Int).toFloat()
        layoutParams1.setMargins(
            marginStart1, (resources.getDimension(R.dimen.top_bar_margin) + statusBarHeight1).toInt(),
            layoutParams1.marginEnd, layoutParams1.bottomMargin
        )
        searchBarLayout.layoutParams = layoutParams1
        val layoutParams2 = tooltipAnchor.layoutParams as RelativeLayout.LayoutParams
        val marginStart2 = layoutParams2.marginStart
        val statusBarHeight2 = (mapViewModel.getSelectedStop().value as Int).toFloat()
        // The tooltip anchor uses 64 dp instead of top_bar_margin, plus the same offset, plus the
        // beta label's current measured height. A label not yet laid out adds 0.
        layoutParams2.setMargins(
            marginStart2, (DisplayUtils.dpToPx(64.0f) + statusBarHeight2 + betaLabel.height).toInt(),
            layoutParams2.marginEnd, layoutParams2.bottomMargin
        )
        tooltipAnchor.layoutParams = layoutParams2
        trace.stop()
    }

    /**
     * Creates the banner once when ads apply, registers for remove-ads events, applies VIP or
     * non-VIP styling, and then either runs a pending in-app notification or tries an
     * interstitial. It returns at once if the activity is destroyed.
     */
    fun setUpAdBannerAndCheckInterstitial() {
        AppLog.d("HomeActivity", "setUpAdBannerAndCheckInterstitial")
        if (isDestroyed) {
            return
        }
        val isVip = SubscriptionManager.getInstance().hasPurchases()
        // A banner is built only once per activity, when the user has no purchases and banner
        // advertising is initialised. If advertising is not yet initialised, the pending flag is
        // set and adReadyListener is registered instead.
        if (!isVip && banner == null && BannerAdvertising.initialised) {
            AppLog.d("HomeActivity", "setUpAdBannerAndCheckInterstitial init banner")
            val configuration = resources.configuration
            val layout = adBannerWrapper
            val smallestScreenWidthDp = configuration.smallestScreenWidthDp
            BannerAdvertising.ensureInitialised()
            val newBanner: MelvovioBanner
            // With manual refresh, the refresh period comes from ad_banner_refresh_seconds,
            // truncated to an Int. Otherwise the banner uses the constructor without a period.
            if (RemoteConfig.getInstance().getBoolean("ad_banner_manual_refresh_enabled")) {
                AppLog.d("a", "createNewBanner with manual refresh")
                newBanner = MelvovioBanner(
                    this, layout,
                    RemoteConfig.getInstance().getLong("ad_banner_refresh_seconds").toInt()
                )
            } else {
                AppLog.d("a", "createNewBanner with auto refresh")
                newBanner = MelvovioBanner(this, layout)
            }
            val bannerView = newBanner.view
            bannerView.layoutParams = bannerView.layoutParams as LinearLayout.LayoutParams
            banner = newBanner
            newBanner.homeActivity = this
            bannerView.addOnLayoutChangeListener(HomeLayoutChangeListener(this, 1))
            updateSubscriptionUpsell()
        } else if (!BannerAdvertising.initialised) {
            pendingInterstitial = true
            val listener = adReadyListener
            adInitNotifier.register(this, listener)
        }
        // The BannerAdvertising singleton is created on demand here before this activity registers
        // with it and becomes the remove-ads listener.
        if (BannerAdvertising.instance == null) {
            BannerAdvertising.instance = BannerAdvertising()
        }
        BannerAdvertising.instance!!.register(this)
        AppLog.d("a", "listenForRemoveAds")
        BannerAdvertising.removeAdsListener = this
        // Purchases remove the banner and run onAdsRemoved in the same call. Non-VIP users get
        // their ad container margin recalculated.
        if (isVip) {
            AppLog.d("HomeActivity", "setUpAdBannerAndCheckInterstitial is vip")
            BannerAdvertising.removeBanner()
            onAdsRemoved()
            DisplayUtils.applyStatusBarStyle(window)
        } else {
            AppLog.d("HomeActivity", "setUpAdBannerAndCheckInterstitial not vip")
            DisplayUtils.applyStatusBarStyle(window)
            updateAdvertMargin()
        }
        // A pending in-app notification takes priority: when one exists, no interstitial is tried
        // on this call.
        if (InAppNotificationHub.getInstance().hasPending) {
            AppLog.d("HomeActivity", "setUpAdBannerAndCheckInterstitial notification pending, execute")
            InAppNotificationHub.getInstance().handlePendingAction(this)
        } else if (BannerAdvertising.initialised && !isVip) {
            AppLog.d("HomeActivity", "setUpAdBannerAndCheckInterstitial check for interstitial")
            // The classic path only runs when app_open_ads_show is false. The blended path below
            // has no such check.
            if (!AdvertisingManager.isBlendedModeEnabled()) {
                AdvertisingManager.getInstance()
                if (!RemoteConfig.getInstance().getBoolean("app_open_ads_show")) {
                    AppLog.d("c", "setupAdvertising we would like to check if we can show an interstitial")
                    // The InterstitialManager2 singleton is created on demand, and the campaign
                    // task runs on its executor, not on the main thread.
                    if (!AdvertisingManager.getInstance().restricted) {
                        // The countdown flag is set before the campaign task is queued, so a
                        // second call during the countdown only logs. InterstitialTimer runs
                        // for 10000 ms, ticking every 1000 ms.
                        AdvertisingManager.getInstance().restricted = true
                        AppLog.d("c", "setupAdvertising try to show interstitial campaign if allowed")
                        BannerAdvertising.ensureInitialised()
                        if (InterstitialManager2.instance == null) {
                            InterstitialManager2.instance = InterstitialManager2()
                        }
                        val campaignManager = InterstitialManager2.instance!!
                        val advertisingManager = AdvertisingManager.getInstance()
                        AdLog.debug("z", "showCampaignIfAllowed")
                        AdLog.logRemote("z", "showCampaignIfAllowed")
                        val task = ShowCampaignTask(campaignManager, this, advertisingManager, 0)
                        InterstitialManager2.executor.execute(task)
                        InterstitialTimer(10000L, 1000L, 1).start()
                    } else {
                        AppLog.d("c", "setupAdvertising interstitial in countdown")
                    }
                }
            } else {
                AdvertisingManager.getInstance()
                // The blended path reads the same restricted flag, queues a MultiActionTask on the
                // BlendedAdController executor, and starts an InterstitialTimer whose last
                // argument is 0 instead of 1.
                if (!AdvertisingManager.getInstance().restricted) {
                    AppLog.d("c", "setupAdvertising try to show interstitial campaign if allowed")
                    val controller = BlendedAdController.getInstance()
                    AdvertisingManager.getInstance()
                    AdLog.debug("h", "showCampaignIfAllowed")
                    val task = MultiActionTask(14, controller, this)
                    BlendedAdController.executor.execute(task)
                    InterstitialTimer(10000L, 1000L, 0).start()
                } else {
                    AppLog.d("c", "setupAdvertising interstitial in countdown")
                }
            }
        }
    }

    /**
     * Starts onboarding, and separately the migration onboarding, deferring each to the end of the
     * splash animation while the splash background is visible. Both can be marked pending in the
     * same call.
     */
    fun triggerOnboardingScreen(show: Boolean) {
        val migration = migrationManager
        AppLog.d(
            "HomeActivity",
            "triggerOnboardingScreen [" + show + "] migrationVisible[" + migration.migrating + "]"
        )
        // With the splash visible, onboarding is flagged as pending and shown now only if the
        // animation has already finished. Without the splash, OnboardingManager launches it
        // directly.
        if (show) {
            if (locationSplashController.isBackgroundVisible()) {
                val splash = locationSplashController
                AppLog.d("z", "triggerOnboardingAtEndOfAnimation")
                splash.onboardingPending = true
                if (splash.animationFinished) {
                    splash.showOnboarding()
                }
            } else {
                OnboardingManager.getInstance().launchOnboarding(this, false)
            }
            // onboardingRequested is reset to false after handling, so its observer registered in
            // onCreate does not see a lingering true.
            mapViewModel.onboardingRequested.value = false
        }
        // Migration is independent of show. It is queued only while the splash is visible,
        // migration is needed and one is not already running.
        if (locationSplashController.isBackgroundVisible() && migration.needsMigration(this) && !migration.migrating) {
            AppLog.d("HomeActivity", "triggerOnboardingScreen show migration onboarding instead")
            val splash = locationSplashController
            AppLog.d("z", "triggerMigrationAtEndOfAnimation")
            splash.migrationPending = true
            if (splash.animationFinished) {
                splash.showMigration()
            }
        }
    }

    /**
     * Sets the ad container's bottom margin from the keyboard height (getTimerId) and navigation
     * height (getStopCount), and sizes the spacer. It does nothing until both the banner and
     * adContainer exist.
     */
    fun updateAdvertMargin() {
        AppLog.d("HomeActivity", "updateAdvertMargin")
        if (banner != null && adContainer != null) {
            // Both LiveData values must hold non-null Ints or the casts throw. A positive
            // navigation height is copied to the spacer, which must then be bound.
            var navigationHeight = mapViewModel.getStopCount().value as Int
            if (navigationHeight > 0) {
                val layoutParams = advertSpacer!!.layoutParams as LinearLayout.LayoutParams
                layoutParams.height = navigationHeight
                advertSpacer!!.layoutParams = layoutParams
            }
            // The getTimerId value is the keyboard height. In this method it is compared with zero
            // and with the navigation height.
            val keyboardHeight = mapViewModel.getTimerId().value as Int
            AppLog.d(
                "HomeActivity",
                androidx.appcompat.app.e.m(
                    "updateAdvertMargin keyboardHeight[", keyboardHeight, "] navigationHeight[",
                    navigationHeight, "]"
                )
            )
            val isVip = SubscriptionManager.getInstance().hasPurchases()
            var margin = 0
            // A VIP user with the keyboard up gets a zero margin. A VIP user with no keyboard
            // falls through to the general calculation below.
            if (isVip && keyboardHeight != 0) {
                if (SubscriptionManager.getInstance().hasPurchases()) {
                    AppLog.d(
                        "HomeActivity",
                        "updateAdvertMargin Set keyboard margin to zero as user has now subscribed mid session"
                    )
                    val layoutParams = adContainer!!.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.bottomMargin = 0
                    adContainer!!.layoutParams = layoutParams
                }
            } else {
                val sdkInt = Build.VERSION.SDK_INT
                val keyboardMargin: Int
                // Above API 29 the navigation height is subtracted from the keyboard height.
                // Example: keyboard 900 and navigation 48 give 852, while keyboard 0 gives -48,
                // which is clamped to 0 below.
                if (sdkInt > 29) {
                    keyboardMargin = keyboardHeight - navigationHeight
                } else {
                    keyboardMargin = keyboardHeight
                }
                com.google.android.material.datepicker.e.l(
                    "updateAdvertMargin Set keyboard margin to [", keyboardMargin, "]",
                    "HomeActivity"
                )
                // Negative results are dropped, so margin stays 0 whenever the keyboard is shorter
                // than the navigation bar.
                if (keyboardMargin >= 0) {
                    margin = keyboardMargin
                }
                // The computed margin replaces navigationHeight unless the keyboard is up and
                // station_rail_info is active. Example: keyboard 900 with that fragment keeps the
                // bottom margin at the navigation height, 48. AppContainer.instance is only read
                // when the keyboard height is positive.
                if (keyboardHeight <= 0
                    || !AppContainer.instance!!.navigationController.matchesActiveFragment("station_rail_info")
                ) {
                    navigationHeight = margin
                }
                val currentTimeMillis = System.currentTimeMillis()
                // older Android versions report a zero margin right after a real one; skip it
                if (sdkInt < 30 && currentTimeMillis - previousKeyboardUpdateEventTime < 30L && navigationHeight == 0) {
                    AppLog.d("HomeActivity", "updateAdvertMargin Set keyboard margin IGNORED, < 30")
                    previousKeyboardUpdateEventTime = currentTimeMillis
                    return
                }
                // The timestamp is updated on every applied change as well as on skipped ones, so
                // the 30 ms window is always measured from the latest event.
                previousKeyboardUpdateEventTime = currentTimeMillis
                val layoutParams = adContainer!!.layoutParams as RelativeLayout.LayoutParams
                layoutParams.bottomMargin = navigationHeight
                adContainer!!.layoutParams = layoutParams
            }
            AppLog.d(
                "HomeActivity",
                "updateAdvertMargin [" + mapViewModel.getStopCount().value + "][" + mapViewModel.getTimerId().value + "]"
            )
        }
    }

    /**
     * Opens the bottom card that matches the selection state, unless the e.p check with
     * "stepthrough" passes. It also pauses or resumes the rating countdown. A null state returns
     * without changes.
     */
    fun updateBottomFragment() {
        if (!com.google.android.material.datepicker.e.p(mapViewModel, "stepthrough")) {
            AppLog.d("HomeActivity", "updateBottomFragment ")
            val value = selectionViewModel.state.value as ClusterState? ?: return
            // Type 2 is a single selection. Its card opens after a 300 ms delay, and the rating
            // countdown is cancelled because the user is interacting.
            if (value.type == 2) {
                AppLog.d(
                    "HomeActivity",
                    "updateBottomFragment open selected state [" + mapViewModel.getBusStatus().value + "] ["
                        + mapViewModel.getMapState().value + "]"
                )
                val selection = value.selected
                // A bare station, or visible tooltips, opens the station card; a selected poi or
                // place opens the place card. Both run after 300 ms.
                if (selection.poi == null && selection.place == null || mapViewModel.tooltipsVisible.value as Boolean) {
                    Handler().postDelayed(HomeTask(this, 20), 300L)
                } else {
                    Handler().postDelayed(HomeTask(this, 19), 300L)
                }
                cancelRatingCountdown()
            } else if (value.type == 3) {
                // Type 3 has both ends of a route set. The route card task is posted without
                // delay, and the rating countdown is left untouched.
                AppLog.d("HomeActivity", "updateBottomFragment from and to both not null, show route card")
                Handler().post(HomeTask(this, 21))
            } else {
                // Any other state clears the navigation stack back to the root, and the rating
                // countdown may start again.
                navigationController.popToRoot()
                startRatingCountdown()
            }
        }
    }

    /**
     * Reapplies the map-control margins. It then shows the location button only when the check
     * passes for "station" or "map", and the route overlay only when it passes for "route".
     */
    fun updateMapControls() {
        MapControlsPositioner.applyMargins(resources, mapViewModel, mapControlsLayout, true)
        if (!com.google.android.material.datepicker.e.p(mapViewModel, "station")
            && !com.google.android.material.datepicker.e.p(mapViewModel, "map")
        ) {
            locationButton.visibility = View.GONE
        } else {
            locationButton.visibility = View.VISIBLE
        }
        if (com.google.android.material.datepicker.e.p(mapViewModel, "route")) {
            routeOverlay.visibility = View.VISIBLE
        } else {
            routeOverlay.visibility = View.GONE
        }
    }

    /**
     * Shows, keeps or hides the subscription upsell bar depending on whether a banner exists, ads
     * are removed, and the map is the plain, uncovered screen. Removing it also restyles the
     * navigation bar.
     */
    fun updateSubscriptionUpsell() {
        AppLog.d("HomeActivity", "updateSubscriptionUpsell")
        // A missing banner or removed ads skip straight to the removal at the end. A null
        // upsellLayout also ends there, but it only restyles the navigation bar.
        if (banner != null && !BannerAdvertising.adsRemoved) {
            val view: View? = upsellLayout
            if (view != null) {
                // The same screen condition is evaluated twice: when the bar is GONE and the
                // condition holds, it is shown; when it is VISIBLE and the condition still holds,
                // it stays as is.
                if (view.visibility == View.GONE) {
                    val navigation = navigationController
                    if (!navigation.drawerLayout.isDrawerOpen(navigation.drawerContent) && !navigationController.matchesActiveFragment("search")
                        && (mapViewModel.getMapType().value == null
                            || com.google.android.material.datepicker.e.p(mapViewModel, "map"))
                    ) {
                        AppLog.d("HomeActivity", "updateSubscriptionUpsell show")
                        try {
                            upsellLayout!!.visibility = View.VISIBLE
                            upsellLayout!!.alpha = 0.0f
                            animateUpsellHeight(0, resources.getDimensionPixelSize(R.dimen.upsell_bar_height))
                            // The second setStartDelay replaces the first, so the fade-in starts
                            // after 100 ms and lasts 100 ms, alongside the height animation from 0
                            // to upsell_bar_height.
                            upsellLayout!!.animate()
                                .setStartDelay(resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
                                .alpha(1.0f).setStartDelay(100L).setDuration(100L).start()
                        } catch (ex: Exception) {
                            // animation failures are ignored
                        }
                        return
                    }
                }
                // If the bar was GONE and the screen condition failed, it stays GONE and nothing
                // else happens.
                if (upsellLayout!!.visibility != View.VISIBLE) {
                    return
                }
                val navigation = navigationController
                if (!navigation.drawerLayout.isDrawerOpen(navigation.drawerContent) && !navigationController.matchesActiveFragment("search")
                    && (mapViewModel.getMapType().value == null
                        || com.google.android.material.datepicker.e.p(mapViewModel, "map"))
                ) {
                    return
                }
                AppLog.d("HomeActivity", "updateSubscriptionUpsell hide")
                try {
                    // Hiding shrinks the height to 0 and fades the alpha over 100 ms; the end
                    // action task runs after the fade. Animation exceptions are swallowed, so the
                    // bar can be left part-way.
                    animateUpsellHeight(resources.getDimensionPixelSize(R.dimen.upsell_bar_height), 0)
                    upsellLayout!!.animate().alpha(0.0f).setDuration(100L).withEndAction(HomeTask(this, 24)).start()
                } catch (ex: Exception) {
                    // animation failures are ignored
                }
                return
            }
        }
        // Reached when there is no banner, ads are removed, or upsellLayout is null.
        AppLog.d("HomeActivity", "updateSubscriptionUpsell remove")
        val view: View? = upsellLayout
        if (view != null) {
            view.visibility = View.GONE
        }
        DisplayUtils.applyNavigationBarStyle(window)
    }

    /**
     * Animates an integer height from `from` to `to` over the system short animation time after a
     * 100 ms delay. Each frame's value is handed to HeightAnimationListener.
     */
    fun animateUpsellHeight(from: Int, to: Int) {
        val animator = ValueAnimator.ofInt(from, to)
        animator.addUpdateListener(HeightAnimationListener(this))
        animator.duration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
        animator.startDelay = 100L
        animator.start()
    }

    final override fun onInterstitialFailed() {
        AppLog.d("ADVERTISING_BUSINESS_LOGIC", "Ad failed")
    }

    final override fun onInterstitialShown() {
        AppLog.d("ADVERTISING_BUSINESS_LOGIC", "Ad shown")
    }

    final override fun onInterstitialDismissed() {
        AppLog.d("ADVERTISING_BUSINESS_LOGIC", "Ad dismissed")
        // The follow-up task runs on the main looper after the remote-config delay in seconds.
        // Example: a value of 5 gives 5000 ms, and 0 runs it on the next loop pass.
        Handler(Looper.getMainLooper()).postDelayed(
            HomeDeferredTask(this, 3),
            RemoteConfig.getInstance().getLong("firebase_in_app_message_show_delay_seconds") * 1000L
        )
    }

    /**
     * Closing a drawer reverses onDrawerOpened. The rating countdown may start again, the upsell
     * bar is re-evaluated and the back callback is refreshed, because the drawer state is one of
     * its inputs.
     */
    final override fun onDrawerClosed(drawerIndex: Int) {
        AppLog.d("HomeActivity", "onDrawerClosed")
        AdvertisingManager.triggerBlendedInterstitial(this, 2, AdvertisingManager.getInstance())
        DisplayUtils.applyStatusBarStyle(window)
        updateSubscriptionUpsell()
        startRatingCountdown()
        updateBackCallback()
    }

    /**
     * An open drawer covers the map, so the rating countdown is cancelled. The upsell bar, whose
     * show condition requires a closed drawer, is re-evaluated.
     */
    final override fun onDrawerOpened(drawerIndex: Int) {
        AppLog.d("HomeActivity", "onDrawerOpened")
        AdvertisingManager.triggerBlendedInterstitial(this, 1, AdvertisingManager.getInstance())
        updateSubscriptionUpsell()
        cancelRatingCountdown()
        updateBackCallback()
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppLog.d("HomeActivity", "onActivityResult")
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Reapplies the status bar style outside multi-window mode. Once onCreate has built the view
     * model and rootLayout is bound, it also reinstalls the insets listener and resets the default
     * view state.
     */
    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        AppLog.d("HomeActivity", "onConfigurationChanged")
        AppLog.d("HomeActivity", "new config = " + newConfig)
        AppLog.d("HomeActivity", "new conf multi window = " + isInMultiWindowMode)
        if (!isInMultiWindowMode) {
            DisplayUtils.applyStatusBarStyle(window)
        }
        if (::mapViewModel.isInitialized) {
            val root = rootLayout
            if (root != null) {
                ViewCompat.setOnApplyWindowInsetsListener(root, HomeCallbacks(this, 4))
                setDefaultViewState()
            }
        }
    }

    /**
     * Builds the screen in order; later steps read fields that earlier steps assign. The whole
     * method is timed by onCreateTrace, which stops at the end.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        val trace = FirebasePerformance.startTrace("onCreateTrace")
        super.onCreate(savedInstanceState)
        // The stored theme preference is applied app-wide, with -1 used when nothing is stored.
        AppCompatDelegate.setDefaultNightMode(
            getSharedPreferences("app_settings", Context.MODE_PRIVATE).getInt("theme_preference_key", -1)
        )
        setContentView(R.layout.home_activity)
        // Clearing the store drops any view models kept across recreation, so the
        // ViewModelProvider calls below create fresh instances.
        viewModelStore.clear()
        Handler(Looper.getMainLooper()).postDelayed(HomeTask(this, 9), 500L)
        this.savedInstanceState = savedInstanceState
        AppLog.d("HomeActivity", "savedInstanceState " + savedInstanceState)
        AppLog.d("HomeActivity", "onCreate sw[" + resources.configuration.smallestScreenWidthDp + "]")
        // Because this activity is the lifecycle owner, the dispatcher removes the callback on
        // destroy. It starts enabled until updateBackCallback first runs.
        onBackPressedDispatcher.addCallback(this, callback)
        val sdkInt = Build.VERSION.SDK_INT
        // Below API 30 the window gets this flag and keeps fitting system windows; from API 30 the
        // app lays out edge to edge and relies on the insets listeners.
        if (sdkInt < 30) {
            window.setFlags(512, 512)
        }
        // ensureStarted is called before each execute on BackgroundExecutor in this class;
        // onDestroy shuts its executor down.
        BackgroundExecutor.ensureStarted()
        BackgroundExecutor.execute(HomeTask(this, 11))
        WindowCompat.setDecorFitsSystemWindows(window, sdkInt < 30)
        DisplayUtils.applyNavigationBarStyle(window)
        // detect once whether Espresso is on the classpath
        val runningTest = synchronized(DisplayUtils::class.java) {
            // Both the support-library and the androidx package names are tried. The result is
            // cached in DisplayUtils under a class lock, and here it is only logged.
            if (DisplayUtils.espressoDetected == null) {
                var found: Boolean
                try {
                    Class.forName("android.support.test.espresso.Espresso")
                    found = true
                } catch (ex: ClassNotFoundException) {
                    try {
                        Class.forName("androidx.test.espresso.Espresso")
                        found = true
                    } catch (ex2: ClassNotFoundException) {
                        found = false
                    }
                }
                DisplayUtils.espressoDetected = AtomicBoolean(found)
            }
            DisplayUtils.espressoDetected!!.get()
        }
        if (runningTest) {
            AppLog.d("HomeActivity", "RUNNING TEST")
        } else {
            AppLog.d("HomeActivity", "NO TEST")
        }
        // The remote-config client is created on first use. After that, readyTask runs either once
        // the client is first fetched or once a new fetch-and-activate completes.
        val remoteConfig = RemoteConfig.getInstance()
        val readyTask = HomeTask(this, 13)
        if ((remoteConfig.client as ConfigClient?) == null) {
            remoteConfig.initialize()
        }
        // A last fetch time of 0 means the client has never fetched. The task is then only added
        // to the secondary callback list, and no fetch is started from here.
        if ((remoteConfig.client as ConfigClient).getInfo().lastFetchTime == 0L) {
            RemoteConfig.log(
                "whenFetchedAndReady last fetch [" + (remoteConfig.client as ConfigClient).getInfo().lastFetchTime + "]"
            )
            val pending = ReadyCallback(remoteConfig, readyTask)
            (remoteConfig.secondary as CopyOnWriteArrayList<Any>).add(pending)
        } else {
            (remoteConfig.client as ConfigClient).fetchAndActivate()
                .addOnCompleteListener(ReadyListener<Boolean>(remoteConfig, readyTask))
        }
        // Only one ad loader gets the weak activity reference and listener: adConfig in classic
        // mode, frequencyState in blended mode.
        val advertisingManager = AdvertisingManager.getInstance()
        val adCallback = androidx.constraintlayout.core.state.a_2(29)
        if (!AdvertisingManager.isBlendedModeEnabled()) {
            val loader = advertisingManager.adConfig
            loader.activityRef = WeakReference(this)
            loader.listener = androidx.constraintlayout.core.state.a_2(adCallback, 27)
        } else {
            val loader = advertisingManager.frequencyState
            loader.activityRef = WeakReference(this)
            loader.listener = androidx.constraintlayout.core.state.a_2(adCallback, 28)
        }
        DisplayUtils.init(this)
        ratingController = RatingPromptController()
        adBannerWrapper = findViewById(R.id.adBannerWrapper)
        advertSpacer = findViewById(R.id.advertSpacer)
        // Whether the OS restricts this app's background work is logged, and reported to analytics
        // when restricted; startup continues either way.
        val backgroundTrace = FirebasePerformance.startTrace("checkBackgroundRestrictions")
        val activityManager = getSystemService("activity") as ActivityManager?
        if (activityManager != null) {
            val backgroundRestricted = activityManager.isBackgroundRestricted
            AppLog.d("h", "background restriction mode = " + backgroundRestricted)
            if (backgroundRestricted) {
                AnalyticsManager.getInstance().logEvent("Background_Restricted")
            }
        }
        backgroundTrace.stop()
        // The splash controller is created before the view models and is given mapViewModel right
        // after they exist.
        locationSplashController = SplashController(this, this)
        splashView = locationSplashController
        onboardingController = locationSplashController
        val splashViews = PoiList()
        splashViews.tag = this
        splashViews.json = findViewById(R.id.city_switch_splash)
        val animationView = findViewById<LottieAnimationView>(R.id.city_switch_animation)
        splashViews.cache = animationView
        animationView.setAnimation(R.raw.splash_icon)
        logSplashView = splashViews
        // Connectivity LiveData is observed with this activity as owner, so ConnectivityObserver
        // only receives updates while the activity is started.
        val locationData = ConnectivityLiveData(this)
        locationObserver = locationData
        locationData.observe(this, ConnectivityObserver())
        val viewModelTrace = FirebasePerformance.startTrace("setUpViewModelHomeActivity")
        // All observers below use this activity as lifecycle owner, so they stop at destroy. Each
        // HomeActivityObserver index selects a different reaction.
        mapViewModel = ViewModelProvider(this).get(MapViewModel::class.java)
        selectionViewModel = ViewModelProvider(this).get(RouteViewModel::class.java)
        routeViewModel = ViewModelProvider(this).get(RouteViewModel::class.java)
        homeViewModel = mapViewModel
        launchManager = mapViewModel
        stationViewModel = routeViewModel
        locationSplashController.mapViewModel = mapViewModel
        selectionViewModel.clusterData.observe(this, HomeActivityObserver(this, 0))
        val viewModel = mapViewModel
        // cityChangeEvent is created lazily here if the view model has none, so the observe call
        // below cannot hit null.
        if (viewModel.cityChangeEvent == null) {
            viewModel.cityChangeEvent = MutableLiveData()
        }
        viewModel.cityChangeEvent!!.observe(this, HomeActivityObserver(this, 1))
        mapViewModel.getVisible().observe(this, HomeActivityObserver(this, 2))
        mapViewModel.onboardingRequested.observe(this, HomeActivityObserver(this, 3))
        mapViewModel.getTimerId().observe(this, HomeActivityObserver(this, 4))
        mapViewModel.getReady().observe(this, HomeActivityObserver(this, 5))
        mapViewModel.getStopCount().observe(this, HomeActivityObserver(this, 6))
        mapViewModel.register(this)
        mapViewModel.getBusType().observe(this, HomeActivityObserver(this, 7))
        mapViewModel.shortcutTooltipVisible.observe(this, HomeActivityObserver(this, 8))
        mapViewModel.pendingState.observe(this, HomeActivityObserver(this, 9))
        viewModelTrace.stop()
        AppLog.d("HomeActivity", "standard onCreate")
        val splash = locationSplashController
        AppLog.d("z", "showLocationSplash")
        // Showing the splash restyles the window before the location check, so the splash is drawn
        // in its own style from the first frame.
        splash.backgroundLayout.visibility = View.VISIBLE
        DisplayUtils.applySplashWindowStyle(splash.activity.window)
        // The splash's location step: without permission it is resolved at once, with it the user
        // is looked for and the splash goes on once found or failed.
        splash.checkLocationPermission()
        AppLog.d("z", "handleLoadingSquadAnimation lottie startIconAnimation")
        // Listeners are attached to the Lottie view before the delayed action fires 200 ms later,
        // so no animation events are missed.
        val animatorListener = LoadingSquadAnimatorListener(splash, 1)
        val splashAnimation = splash.lottieView
        splashAnimation.addAnimatorListener(animatorListener)
        val updateListener = MultiUpdateListener(splash, 4)
        splashAnimation.addAnimatorUpdateListener(updateListener)
        Handler(Looper.getMainLooper()).postDelayed(HomeDeferredAction(splashAnimation, 3), 200L)
        MapDataManager.getInstance()
        // The map data flag is reset on every create, so map readiness is tracked again through
        // getMapReady.
        MapDataManager.initialised = false
        mapViewModel.getMapReady().observe(this, HomeLiveDataObserver(this, 0))
        // The loader's flags start false and its trace starts before it is handed, with this
        // activity and the view model, to a background task.
        val otaLoader = MapUpdateListener()
        otaLoader.installed = false
        otaLoader.multiValued = false
        otaLoader.f = OtaStateHandler(otaLoader)
        mapUpdateListener = otaLoader
        val otaCallback = HomeCallbacks(this, 5)
        FirebasePerformance.getInstance()
        val otaTrace = Trace.c("ota_load_trace")
        otaLoader.trace = otaTrace
        otaTrace.start()
        otaLoader.owner = otaCallback
        val loader = mapUpdateListener
        val loaderViewModel = mapViewModel
        BackgroundExecutor.ensureStarted()
        BackgroundExecutor.execute(Q0_2(loader, this, loaderViewModel, 6))
        // The billing holder keeps this activity as its current activity.
        BillingActivityHolder.getInstance().activity = this
        BackgroundExecutor.ensureStarted()
        BackgroundExecutor.execute(HomeTask(this, 29))
        // The legacy keyboard observer is used only below API 30, matching the 30 ms keyboard
        // throttle in updateAdvertMargin.
        if (Build.VERSION.SDK_INT < 30) {
            keyboardObserver = KeyboardObserverLegacy(this, mapViewModel)
            lifecycle.addObserver(keyboardObserver!!)
        }
        val handler = AppComponents(20)
        intentHandler = handler
        // The launch intent goes through the deep-link handler. The last argument is true only
        // when the splash background is already hidden.
        handler.onDeepLinkReceived(intent, mapViewModel, selectionViewModel, this, !locationSplashController.isBackgroundVisible())
        val app = FirebaseApp.getInstance()
        app.ensureAlive()
        val projectId = app.options.projectId
        // A visible toast marks builds running against the placeholder Firebase project.
        if (projectId != null && projectId == "dev-placeholder-project") {
            Toast.makeText(this, "firebase project is dev-placeholder-project", Toast.LENGTH_SHORT).show()
        }
        val advertising = AdvertisingManager.getInstance()
        val debugLabel = findViewById<TextView>(R.id.debugLabel)
        advertising.viewRef = WeakReference(debugLabel)
        mapViewModel.getBusStatus().observe(this, HomeLiveDataObserver(this, 5))
        // Creating the AppContainer makes a navigator available. Actions queued before it existed
        // are then run in order and cleared, so each runs only once.
        val navigation = MapNavigator()
        AppContainer.instance = AppContainer(navigation)
        val pendingActions = AppContainer.pendingActions
        for (runnable in pendingActions as ArrayList<Runnable>) {
            runnable.run()
        }
        pendingActions.clear()
        // The navigator is given the support fragment manager and a main-thread handler before any
        // method here uses it.
        val controller = AppContainer.instance!!.navigationController
        navigationController = controller
        mapSearchController = controller
        stepThroughController = controller
        controller.fragmentManager = supportFragmentManager
        controller.handler = Handler(Looper.getMainLooper())
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.home_root), HomeCallbacks(this, 1))
        // The geotruth_disabled flag decides which task is launched on AppScope and which
        // analytics event is logged.
        if (!RemoteConfig.getInstance().getBoolean("geotruth_disabled")) {
            AppScope.INSTANCE.launch(block = StartGeotruthTask(2, null))
            AppLog.d("HomeActivity", "GEOTRUTH_INIT_SUCCESS")
            AnalyticsManager.getInstance().logEvent("GEOTRUTH_INIT_SUCCESS")
        } else {
            AppScope.INSTANCE.launch(block = DisabledGeotruthTask(2, null))
            AppLog.d("HomeActivity", "GEOTRUTH_INIT_FAIL")
            AnalyticsManager.getInstance().logEvent("GEOTRUTH_INIT_FAIL")
        }
        trace.stop()
    }

    final override fun onDestroy() {
        super.onDestroy()
        AppLog.d("HomeActivity", "onDestroy")
        // The background executor is shut down when the activity is destroyed; a new onCreate
        // calls ensureStarted before submitting work.
        val executor: ExecutorService? = BackgroundExecutor.executor
        if (executor != null) {
            executor.shutdown()
        }
    }

    final override fun onDismiss(dialog: DialogInterface?) {
        AppLog.d("HomeActivity", "onDismiss, resume ads")
    }

    /**
     * Later intents reuse the same deep-link routing as onCreate, re-creating the handler if
     * needed.
     */
    final override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        AppLog.d("HomeActivity", "onNewIntent")
        if (intentHandler == null) {
            intentHandler = AppComponents(20)
        }
        intentHandler!!.onDeepLinkReceived(intent, mapViewModel, selectionViewModel, this, !locationSplashController.isBackgroundVisible())
    }

    /**
     * Pausing cancels the classic ad loader's refresh timer, if one exists, and pauses location
     * tracking, creating the tracker singleton if needed.
     */
    final override fun onPause() {
        super.onPause()
        val advertising = AdvertisingManager.getInstance()
        AppLog.d("c", "onPause")
        if (!AdvertisingManager.isBlendedModeEnabled()) {
            val loader = advertising.adConfig
            if (loader != null && loader.refreshTimer != null) {
                AdLog.debug("A", "onPause")
                loader.refreshTimer!!.cancel()
            }
        }
        if (LocationTracker.instance == null) {
            LocationTracker.instance = LocationTracker()
        }
        val tracker = LocationTracker.instance!!
        tracker.pause()
    }

    /**
     * Reconnects billing, interstitial refresh and location tracking. It then either tidies the UI
     * when no network is selected, or updates the title and moves on past the splash or into
     * onboarding.
     */
    final override fun onResume() {
        super.onResume()
        AppLog.d("HomeActivity", "onResume")
        // The log maps state 1 to STATE_NONE, 2 to STATE_REQUESTED and 3 to STATE_READY; any other
        // value logs null.
        val state = SubscriptionManager.getInstance().state
        AppLog.d(
            "HomeActivity",
            "onResume SubscriptionManager state is " +
                (if (state != 1) (if (state != 2) (if (state != 3) "null" else "STATE_READY") else "STATE_REQUESTED") else "STATE_NONE")
        )
        val otaLoader = this.mapUpdateListener
        // The personalisation popup is refreshed only when both loader flags are set.
        if (otaLoader.a && otaLoader.b) {
            val popup = this.personalisationPopup
            if (popup != null) {
                popup.refresh()
            }
        }
        // In state 1 the listener is created, added and SubscriptionManager initialised with a
        // string resource the first time; later resumes only re-add it.
        if (SubscriptionManager.getInstance().state == 1) {
            AppLog.d("HomeActivity", "onResume - add billing handler")
            if (billingListener == null) {
                AppLog.d("HomeActivity", "setupBillingHandler")
                billingListener = PurchaseCallback(this, 3)
                SubscriptionManager.getInstance().addListener(billingListener!!)
                SubscriptionManager.init(applicationContext, getString(2131820641))
            } else {
                SubscriptionManager.getInstance().addListener(billingListener!!)
            }
        }
        resumeInterstitialRefreshManager()
        if (LocationTracker.instance == null) {
            LocationTracker.instance = LocationTracker()
        }
        val tracker = LocationTracker.instance!!
        MapDataManager.getInstance()
        val appContext: Context = applicationContext
        // Tracking resumes for the stored city id in the current tracking mode from AppSettings.
        tracker.resume(MapDataManager.getCityId(appContext), AppSettings.INSTANCE.trackingMode)
        // With no network selected, open dialogs, the search screen, cards and the right drawer
        // are closed, and the method returns before the title and onboarding steps.
        if (AppContainer.instance != null
            && (selectionViewModel.clusterData == null || selectionViewModel.clusterData.value == null)
        ) {
            val navigation = AppContainer.instance!!.navigationController
            AppLog.d("h", "closeAll")
            navigation.dismissDialogIfTop("subscriptionDialog")
            navigation.dismissDialogIfTop("notificationFailure")
            if ("search" == navigation.topBackStackName()) {
                AppLog.d("h", "closeSearch")
                navigation.popBackStackSafely()
            }
            navigation.hideAllCards()
            val drawer: DrawerLayout? = navigation.drawerLayout
            // The right drawer is unlocked before closing it, and the left drawer is unlocked
            // afterwards, so both can be used again.
            if (drawer != null && drawer.isDrawerOpen(navigation.rightDrawerView)) {
                navigation.lockRightDrawer(false)
                navigation.drawerLayout.closeDrawer(navigation.rightDrawerView)
                navigation.setLeftDrawerLocked(false)
            }
            return
        }
        updateCityTitle()
        // If the splash is hidden, HomeTask runs once remote config is ready. Otherwise, once
        // subscriptions are ready, onboarding starts if the user has not seen it and it is not
        // already showing.
        val splash = if (::locationSplashController.isInitialized) locationSplashController else null
        if (splash != null && !splash.isBackgroundVisible()) {
            RemoteConfig.getInstance().whenReady(HomeTask(this, 0))
        } else if (SubscriptionManager.getInstance().state == 3) {
            AppLog.d(
                "HomeActivity",
                "loading splash visible and onboarding is [" + OnboardingManager.getInstance().hasUserSeenOnboarding(this) + "] ["
                    + OnboardingManager.getInstance().isShowing + "]"
            )
            if (!OnboardingManager.getInstance().hasUserSeenOnboarding(this) && !OnboardingManager.getInstance().isShowing) {
                triggerOnboardingScreen(true)
            } else {
                OnboardingManager.getInstance().hasUserSeenOnboarding(this)
            }
        }
    }

    final override fun onShow(dialog: DialogInterface?) {
        AppLog.d("HomeActivity", "onShow, pause ads")
    }

    /**
     * Refreshes the personalisation popup if present and counts a session. The counter goes up on
     * every onStart, including returns from the background.
     */
    final override fun onStart() {
        super.onStart()
        val popup = this.personalisationPopup
        if (popup != null) {
            popup.refresh()
        }
        // record the number of sessions
        try {
            // Example: a stored 4 becomes 5. Any exception while reading or writing the
            // preferences is ignored.
            val sharedPreferences: SharedPreferences = getSharedPreferences("firebasecounters", Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putLong("numberOfSessions", sharedPreferences.getLong("numberOfSessions", 0L) + 1L)
            editor.apply()
        } catch (e: Exception) {
        }
    }

    /**
     * Slides the search bar and menu up off screen as the largest of distance, progress and zoom
     * level goes above 0.8. A station_ or search map type forces the value to 1, fully hidden.
     */
    fun updateSearchBarTranslation() {
        // All three LiveData values must be non-null Floats or the casts throw.
        var max = Math.max(
            Math.max(mapViewModel.getDistance().value as Float, mapViewModel.getProgress().value as Float),
            mapViewModel.getZoomLevel().value as Float
        )
        if (mapViewModel.getMapType().value != null && ((mapViewModel.getMapType().value as String).startsWith("station_")
                || (mapViewModel.getMapType().value as String) == "search")
        ) {
            max = 1.0f
        }
        // Below 0.8 both bars return to their resting position.
        if (max < 0.8f) {
            searchBarLayout.translationY = 0.0f
            menuLayout.translationY = 0.0f
        } else {
            val layoutParams = searchBarLayout.layoutParams as RelativeLayout.LayoutParams
            val layoutParams1 = menuLayout.layoutParams as RelativeLayout.LayoutParams
            val statusBarHeight = mapViewModel.getSelectedStop().value as Int
            val searchOffset = searchBarLayout.height + statusBarHeight + layoutParams.topMargin
            val statusBarHeight1 = mapViewModel.getSelectedStop().value as Int
            val menuOffset = menuLayout.height + statusBarHeight1 + layoutParams1.topMargin
            val searchBar: View = searchBarLayout
            // The factor rises from 0 at 0.8 to 1 at 1.0. Example: a value of 0.9 gives 0.5, so a
            // bar height of 120, an offset of 60 and a top margin of 80 give translationY of -130.
            val progress = 1.0f - (1.0f - max) * 5.0f
            searchBar.translationY = -searchOffset * progress
            menuLayout.translationY = -menuOffset * progress
        }
    }

    /**
     * Clears the route and selection and returns navigation to the root. The place sheet is made
     * hideable first, so the sheets can be hidden.
     */
    fun resetRoute() {
        routeViewModel.clear()
        placeSheetBehavior.isHideable = true
        routeSheetBehavior.state = 5
        selectionViewModel.clearSelection()
        selectionViewModel.resetRoute()
        navigationController.popToRoot()
    }

    /**
     * Resets the shortcut button and fades out the city-switch background over 200 ms, each
     * animation running its own end task. It then refreshes the back callback.
     */
    fun closeCitySwitch() {
        findViewById<View>(R.id.button_shortcuts).rotation = 0.0f
        findViewById<View>(R.id.button_shortcuts).contentDescription = getString(2131821107)
        citySwitchBackground.animate().alpha(0.0f).setDuration(200L).withEndAction(HomeTask(this, 7)).start()
        ViewAnimations.hide(R.anim.city_switch_out, citySwitchView, HomeTask(this, 8))
        updateBackCallback()
    }

    fun hideShortcutPopup() {
        findViewById<View>(R.id.shortcut_button).rotation = 0.0f
        ViewAnimations.hide(R.anim.shortcut_popup_out, shortcutPopup, null)
    }

    /**
     * Back closes the app while the splash is shown, closes the city switch if open, and otherwise
     * asks the navigator to go back and logs its result.
     */
    fun handleBackPressed() {
        AppLog.d("HomeActivity", "onBackPressed")
        if (locationSplashController.isBackgroundVisible()) {
            finish()
        } else if (citySwitchView.visibility == View.VISIBLE) {
            AppLog.d("HomeActivity", "onBackPressed close city switch")
            closeCitySwitch()
        } else {
            val city = selectionViewModel.clusterData.value as TransitNetwork?
            com.google.android.material.datepicker.e.m(
                "onBackPressed popped ", navigationController.navigateBack(this), "HomeActivity"
            )
        }
    }

    /**
     * Runs once the splash is gone: it counts an app view in the tooltip preferences and schedules
     * the tooltip tasks at 0 and 1000 ms unless told to skip them. It also observes the route
     * JSON.
     */
    fun handlePostSplashTooltips(skipDelayedTooltips: Boolean) {
        AppLog.d("HomeActivity", "handlePostSplashTooltips")
        // Nothing happens if the activity is finishing or destroyed, or if onCreate has not yet
        // built the view model.
        if (!isDestroyed && !isFinishing && ::mapViewModel.isInitialized) {
            TooltipManager.getInstance().init(this)
            val tooltips = TooltipManager.getInstance()
            // The count goes up by one per call. Example: a stored 2 is logged as 3 and saved as
            // 3. Without preferences nothing is counted.
            if ((tooltips.prefs as SharedPreferences?) != null) {
                AppLog.d(
                    "t",
                    "app view [" + ((tooltips.prefs as SharedPreferences).getInt("search_tapped_count", 0) + 1) + "]"
                )
                (tooltips.prefs as SharedPreferences).edit()
                    .putInt(
                        "search_tapped_count",
                        (tooltips.prefs as SharedPreferences).getInt("search_tapped_count", 0) + 1
                    ).apply()
            }
            if (!skipDelayedTooltips) {
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed(HomeDeferredTask(this, 4), 0L)
                handler.postDelayed(HomeDeferredTask(this, 5), 1000L)
            }
            mapViewModel.getRouteJson().observe(this, HomeLiveDataObserver(this, 3))
        }
    }

    /**
     * Called with a bottom sheet's offset. It closes the shortcut popup and city switch, then
     * fades the top gradient and shadow, moves the gradient and search container, and updates the
     * search bar translation.
     */
    fun onSheetOffsetChanged(offset: Float) {
        hideShortcutPopup()
        closeCitySwitch()
        AppLog.d("HomeActivity", "offset = " + offset)
        // Negative offsets leave the shadow, alphas and margins as they are; only the final
        // translation update still runs.
        if (offset >= 0.0f) {
            topShadow.visibility = View.VISIBLE
            val offsetValue = offset.toDouble()
            // Above 0.9 both are transparent, from 0.8 to 0.9 they fade linearly, and at 0.8 or
            // below they are opaque. Example: 0.85 gives alpha 0.5.
            if (offsetValue > 0.9) {
                topGradient.alpha = 0.0f
                topShadow.alpha = 0.0f
            } else if (offsetValue > 0.8) {
                val alpha = (0.9f - offset) * 10.0f
                topGradient.alpha = alpha
                topShadow.alpha = alpha
            } else {
                topGradient.alpha = 1.0f
                topShadow.alpha = 1.0f
            }
            // A station_ map type always hides the gradient and shadow, whatever the offset.
            if (mapViewModel.getMapType().value != null && (mapViewModel.getMapType().value as String).startsWith("station_")) {
                topGradient.alpha = 0.0f
                topShadow.visibility = View.GONE
            }
        }
        val layoutParams = topGradient.layoutParams as LinearLayout.LayoutParams
        if (offset >= 0.0f) {
            // The gradient's top margin scales with the offset. Example: a getSelectedStop value
            // of 60 at offset 0.5 gives 30.
            layoutParams.topMargin = ((mapViewModel.getSelectedStop().value as Int) * offset).toInt()
        }
        topGradient.layoutParams = layoutParams
        val layoutParams1 = searchContainer.layoutParams as RelativeLayout.LayoutParams
        // Above 0.8 the margin shrinks from elevation1 by up to 4 dp. Example: offset 0.9
        // subtracts 2 dp, and offset 1.0 subtracts the full 4 dp.
        if (offset > 0.8) {
            layoutParams1.topMargin = (resources.getDimension(R.dimen.elevation1)
                - DisplayUtils.dpToPx(4.0f) * (1.0f - (1.0f - offset) * 5.0f)).toInt()
        } else if (offset >= 0.0f) {
            layoutParams1.topMargin = resources.getDimension(R.dimen.elevation1).toInt()
        }
        searchContainer.layoutParams = layoutParams1
        updateSearchBarTranslation()
    }

    fun hideUserPersonalisationPopup() {
        AppLog.d("HomeActivity", "hideUserPersonalisationPopup")
        val popup = this.personalisationPopup
        if (popup != null) {
            popup.hide()
        }
    }

    /**
     * Re-runs the location-settings check for the selected network, which may be null, passing
     * true as the last argument.
     */
    fun reloadSelectedCity() {
        mapViewModel.checkLocationSettings3(this, selectionViewModel.clusterData.value as TransitNetwork?, true)
    }

    /**
     * Reads the app version, the stored map version and active city (empty when absent) and the
     * current city id. It hands them to MapVersionCallback and asks MapDataManager to check for a
     * map update for that city.
     */
    fun checkMapVersion() {
        MapDataManager.getInstance()
        val appVersion = DisplayUtils.getVersionName(this)
        val mapVersion = getSharedPreferences("MapBackgroundPref", Context.MODE_PRIVATE).getString("mapVersion", "")
        MapDataManager.getInstance()
        val cityId = MapDataManager.getCityId(this)
        val activeCity = getSharedPreferences("MapBackgroundPref", Context.MODE_PRIVATE).getString("activeCity", "")
        MapDataManager.getInstance()
        MapDataManager.getInstance()
        val currentCityId = MapDataManager.getCityId(this)
        val versionCallback = MapVersionCallback(this, appVersion, mapVersion, cityId, activeCity)
        MapDataManager.checkMapUpdate(this, currentCityId, versionCallback)
    }

}
