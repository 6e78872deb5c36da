package com.melvovio.isubway.app

import app.billing.MigrationHandler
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
import billing.BillingHandler
import campaigns.AdInitNotifier
import campaigns.CampaignController
import campaigns.CampaignLog
import campaigns.CampaignManager
import drawer.DrawerEventListener
import campaigns.LocationLiveData
import app.ads2.ShowCampaignTask
import app.action.TransitNetwork
import app.cities.CityListAdapter
import app.cities.CityInfo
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
import com.melvovio.isubway.advertising.InterstitialCountdown
import com.melvovio.isubway.onboarding.OnboardingManager
import concurrency.AppScope
import concurrency.CoroutineStarter
import config.PendingCallback
import app.config.RemoteConfig
import core.AppInstance
import device.DeviceInfo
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
import jobs.IndexedRunnable
import layout.MapControlsPositioner
import listeners.FetchCompleteListener
import app.subscription2.Logger2
import mapupdate.MapVersionCallback
import maps.MapDataManager
import migration.MigrationManager
import app.core.AppContainer
import app.push.PushRegistrar
import notifications.PendingNotificationHandler
import perf.TraceHelper
import personalisation.LineBinding
import app.ads2.ConsentManager
import purchases.BillingCallback
import rating.ClickCallback
import rating.RatingCountdown
import rating.RatingPromptController
import remoteconfig.ConfigClient
import app.consent2.RouteViewModel
import settings.AppSettings
import app.shortcuts.ClusterShortcut
import app.shortcuts.MapItem
import app.shortcuts.MapItemContract
import app.shortcuts.SavedJourneyStore
import app.shortcuts.SearchResultAdapter
import app.shortcuts.ShortcutIdExtractor
import app.shortcuts.ShortcutRow
import app.util4.loadUserShortcuts
import app.directions.PoiList
import androidx.work.impl.DispatchRunnable
import app.tooltip.TooltipManager
import tracking.LocationTracker
import transitions.ViewAnimations
import app.bundle.BackgroundExecutor
import app.util.DisplayUtils
import app.consent2.AppComponents
import app.consent2.MapViewModel
import app.consent2.ClusterState

open class HomeActivity : AppCompatActivity(), InterstitialListener, DialogInterface.OnShowListener,
    DialogInterface.OnDismissListener, DrawerEventListener {

    lateinit var shortcutPopup: View
    lateinit var shortcutEmptyView: View
    lateinit var cityList: RecyclerView
    lateinit var cityListProgress: ProgressBar
    lateinit var citySwitchView: View
    lateinit var shortcutOverlay: View
    lateinit var routeCard: MaterialCardView
    lateinit var routeButtonFrom: Button
    lateinit var routeButtonTo: Button
    lateinit var locationButton: FloatingActionButton
    lateinit var routeBackground: View
    var bottomLinearLayout: LinearLayout? = null
    var adContainer: LinearLayout? = null
    lateinit var menuIcon: ImageView
    lateinit var mapControlsLayout: RelativeLayout
    lateinit var defaultCard: CardView
    lateinit var titleText: TextView
    var billingListener: BillingCallback? = null
    @JvmField var keyboardObserver: KeyboardObserverLegacy? = null
    var banner: MelvovioBanner? = null
    var adBannerWrapper: RelativeLayout? = null
    var advertSpacer: View? = null
    lateinit var upsellButton: Button
    @JvmField var upsellLayout: RelativeLayout? = null
    lateinit var locationSplashController: SplashController
    @JvmField var logSplashView: PoiList? = null
    var billingTrace: Trace? = null
    var intentHandler: AppComponents? = null
    var userPersonalisationHelper: LineBinding? = null
    lateinit var topGradient: ImageView
    @JvmField var cityButton: MaterialButton? = null
    lateinit var topShadow: ImageView
    lateinit var homeViewModel: MapViewModel
    lateinit var searchIcon: ImageView
    lateinit var searchContainer: ViewGroup
    lateinit var stationViewModel: RouteViewModel
    lateinit var searchBarRow: ViewGroup
    lateinit var mapSearchController: MapNavigator
    var logoImage: ImageView? = null
    var rootLayout: RelativeLayout? = null
    lateinit var headerView: View
    lateinit var stationSheet: RelativeLayout
    lateinit var closeIcon: ImageView
    lateinit var routeSheetLayout: RelativeLayout
    lateinit var ratingController: RatingPromptController
    lateinit var stationContainer: RelativeLayout
    lateinit var searchBarLayout: RelativeLayout
    lateinit var searchSheetLayout: RelativeLayout
    lateinit var menuLayout: RelativeLayout
    lateinit var detailSheetLayout: RelativeLayout
    lateinit var tooltipAnchor: View
    lateinit var stationBehavior: BottomSheetBehavior<*>
    lateinit var backButton: ImageButton
    lateinit var routeBehavior: BottomSheetBehavior<*>
    lateinit var hintView: View
    lateinit var placeBehavior: BottomSheetBehavior<*>
    lateinit var subscribeButton: MaterialButton
    lateinit var searchBehavior: BottomSheetBehavior<*>
    lateinit var detailBehavior: BottomSheetBehavior<*>
    lateinit var mapUpdateListener: MapUpdateListener
    lateinit var shortcutButton: ImageButton
    var savedInstanceState: Bundle? = null
    lateinit var cardViewTop: CardView
    var cityTitle: TextView? = null
    lateinit var betaLabel: TextView
    var divider: View? = null
    lateinit var shortcutList: RecyclerView
    val migrationManager: MigrationManager = MigrationHandler.getInstance()
    @JvmField val adManager: ConsentManager = com.bumptech.glide.d.N()
    @JvmField var pendingInterstitial = false
    var locationObserver: LocationLiveData? = null

    // time of the last keyboard margin update, used to drop quick repeats on older Android versions
    var previousKeyboardUpdateEventTime: Long = 0L
    @JvmField var isFirstLaunch: Boolean? = false
    @JvmField val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), HomeCallbacks(this, 2) as ActivityResultCallback<Map<String, Boolean>>)
    val adReadyListener = AdReadyListener(this)
    val interstitialRefreshCallback = HomeCallbacks(this, 3)
    var pendingCampaign: ClusterState? = null
    lateinit var searchOverlay: View
    lateinit var menuButton: ImageButton
    lateinit var searchCloseIcon: ImageView
    lateinit var clearIcon: ImageView
    lateinit var subtitleText: TextView
    lateinit var listTitle: TextView
    lateinit var bottomSheetLayout: RelativeLayout
    lateinit var routeIconFrom: ImageView
    lateinit var routeRowFrom: ViewGroup
    lateinit var routeRowTo: ViewGroup
    lateinit var upgradeButton: MaterialButton
    lateinit var routeContainer: View
    @JvmField var cityBanner: View? = null
    lateinit var cityBannerText: TextView
    lateinit var cityBannerButton: MaterialButton
    lateinit var cityBannerDismiss: View
    @JvmField var suppressInterstitial = false
    @JvmField val onAdsStateListener = HomeConsentCallback(this)
    var pushRegistration: PushRegistrar? = null
    val callback = HomeBackPressedCallback(this)

    companion object {
        const val DEFAULT_STATE = 0

        @JvmStatic
        fun animateViewTo(activity: HomeActivity, view: View, scale: Float, translationDp: Int) {
            val translation = DisplayUtils.dpToPx(translationDp.toFloat()).toInt()
            // The animation runs only when scale or translation actually differs from the target.
            // Repeated calls with the same values then do not restart a 300 ms animation.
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

    fun cancelRatingCountdown() {
        val rating = ratingController
        // The countdown is cancelled only once the route card has been seen and a timer exists.
        // Otherwise nothing was started, so there is nothing to cancel.
        if (rating.hasSeenRouteCard && (rating.countdown as CountDownTimer?) != null) {
            Logger2.debug("c", "onInteractionThatCancelsRatingCountdown")
            val timer = rating.countdown as CountDownTimer
            timer.cancel()
        }
    }

    fun startRatingCountdown() {
        val rating = ratingController
        if (rating.hasSeenRouteCard) {
            Logger2.debug("c", "onReturnToMap and has seen route card")
            // 864000000 ms is 10 days (10 × 24 × 3600 × 1000), so a new countdown starts only when
            // the last rating prompt is more than 10 days old and the user has not rated yet.
            if (getSharedPreferences("RatingPrefs", 0).getLong("lastRatingDateTime", 0L) + 864000000L
                < System.currentTimeMillis()
                && !getSharedPreferences("RatingPrefs", 0).getBoolean("userHasRated", false)
            ) {
                val reference = WeakReference(this)
                rating.countdown = RatingCountdown(rating, reference).start()
            } else {
                Logger2.warn("c", "rating prompt shown in previous 10 days, ignoring")
            }
        }
    }

    fun onAdsRemoved() {
        Logger2.debug("HomeActivity", "onAdsRemoved")
        val upsell: View? = upsellLayout
        if (upsell != null) {
            upsell.visibility = View.GONE
        }
        val wrapper: View? = adBannerWrapper
        if (wrapper != null) {
            wrapper.visibility = View.GONE
        }
        // A banner height of 0 lets the map use the space the banner held.
        homeViewModel.getTickCount().value = 0
        BillingHandler.getInstance().runWhenReady(BillingTask(0))
        DisplayUtils.applyNavigationBarStyle(window)
        val spacer = advertSpacer
        if (spacer != null) {
            val layoutParams = spacer.layoutParams as LinearLayout.LayoutParams
            // The spacer then only covers the navigation bar.
            layoutParams.height = homeViewModel.getStopCount().value as Int
            advertSpacer!!.layoutParams = layoutParams
        }
    }

    fun onSplashRemovedPartTwo() {
        Logger2.debug("HomeActivity", "onSplashRemovedPartTwo")
        runOnUiThread(HomeTask(this, 25))
    }

    fun toggleShortcutPopup() {
        homeViewModel.shortcutTooltipVisible.postValue(false)
        if (shortcutPopup.visibility == View.VISIBLE) {
            AnalyticsManager.getInstance().logEvent("Shortcut_Popup_Close")
            collapseShortcut()
        } else {
            AnalyticsManager.getInstance().logEvent("Shortcut_Popup_Open")
            val shortcuts = loadUserShortcuts(this)
            // With no stored shortcuts, the popup is not opened. A "no shortcuts" message is shown
            // instead.
            if (!shortcuts.isEmpty()) {
                findViewById<View>(2131231766).rotation = 180.0f
                hideUserPersonalisationPopup()
                ViewAnimations.show(2130772047, shortcutPopup, null)
                hideCitySwitch()
                if (!isDestroyed) {
                    Logger2.debug("HomeActivity", "refreshShortcutData size = " + shortcuts.size)
                    if (!shortcuts.isEmpty()) {
                        shortcutList.visibility = View.VISIBLE
                        shortcutEmptyView.visibility = View.GONE
                        // The layout manager, divider and adapter are attached only once. Adding
                        // the decoration on every open would stack dividers.
                        if (shortcutList.adapter == null) {
                            shortcutList.layoutManager = LinearLayoutManager(this)
                            shortcutList.addItemDecoration(DividerDecoration())
                            val shortcutViewModel = ViewModelProvider(this).get(SavedJourneyStore::class.java)
                            val shortcutAdapter =
                                SearchResultAdapter(shortcutViewModel, stationViewModel, HomeCallbacks(this, 6))
                            shortcutList.adapter = shortcutAdapter
                        }
                        val adapter = shortcutList.adapter as SearchResultAdapter
                        Logger2.debug("J", "loadShortcutList")
                        val items = adapter.items
                        // The list is rebuilt from scratch each time the popup opens, so removed
                        // shortcuts disappear.
                        items.clear()
                        val viewModel = adapter.viewModel
                        val list = ArrayList<MapItemContract>((viewModel.getShortcuts(this).value as HashMap<*, MapItemContract>).values)
                        // Shortcuts are sorted by their extracted time before being split by type.
                        // Within each group the order follows that time.
                        list.sortWith(Comparator.comparingLong(ShortcutIdExtractor()))
                        // The order is fixed: route shortcuts first, then stations, then work,
                        // then home.
                        for (shortcut in list) {
                            if (shortcut is ClusterShortcut) {
                                items.add(ShortcutRow(shortcut, 104))
                                Logger2.debug(
                                    "J",
                                    "add " + shortcut.id + " with routeid " + shortcut.id + " and routename " + shortcut.name
                                )
                            }
                        }
                        for (shortcut in list) {
                            if (shortcut is MapItem) {
                                items.add(ShortcutRow(shortcut, 101))
                                Logger2.debug(
                                    "J",
                                    "add " + shortcut.id + " with stationid " + shortcut.key + " and name " + shortcut.name
                                )
                            }
                        }
                        if (viewModel.getWork(this).value != null) {
                            items.add(ShortcutRow(viewModel.getWork(this).value as MapItemContract, 103))
                            Logger2.debug("J", "add work")
                        }
                        if (viewModel.getHome(this).value != null) {
                            Logger2.debug("J", "add home")
                            items.add(ShortcutRow(viewModel.getHome(this).value as MapItemContract, 102))
                        }
                        adapter.notifyDataSetChanged()
                        if (items.size > 0) {
                            // Scrolls to the last item, which is home or work when they are
                            // present.
                            shortcutList.scrollToPosition(items.size - 1)
                        }
                    } else {
                        shortcutList.visibility = View.GONE
                        shortcutEmptyView.visibility = View.VISIBLE
                    }
                }
            } else {
                mapSearchController.openLeftDrawer()
            }
        }
    }

    fun refreshCityList() {
        if (isDestroyed) {
            return
        }
        val cities = getSharedPreferences("mutlicitylist", 0).getStringSet("cities", emptySet())
        // A missing or empty city set shows the progress bar instead of the list. The progress bar
        // also gets a click handler.
        if ((cities?.size ?: 0) > 0) {
            cityListProgress.visibility = View.GONE
            cityList.visibility = View.VISIBLE
            if (cityList.adapter == null) {
                val manager = LinearLayoutManager(this)
                cityList.layoutManager = manager
                val cityAdapter = CityListAdapter(findViewById<TextView>(2131231361), false)
                cityAdapter.listener = ClickCallback(23, this, cityAdapter)
                cityList.adapter = cityAdapter
            }
            val adapter = cityList.adapter as CityListAdapter
            val list = getMultiCityList(this)
            adapter.setData(ArrayList<CityInfo?>(list), "", this)
            Logger2.debug("HomeActivity", "adapter data size = " + adapter.items.size)
        } else {
            cityListProgress.visibility = View.VISIBLE
            cityListProgress.setOnClickListener(HomeClickListener(this, 17))
            cityList.visibility = View.GONE
        }
    }

    fun resumeInterstitialRefreshManager() {
        Logger2.debug(
            "HomeActivity",
            "resumeInterstitialRefreshManager [" + OnboardingManager.getInstance().isShowing + "] ["
                + BillingHandler.getInstance().isVip() + "] [" + locationSplashController.isBackgroundVisible() + "]"
        )
        if (!OnboardingManager.getInstance().isShowing && !BillingHandler.getInstance().isVip()
            && !locationSplashController.isBackgroundVisible()
        ) {
            AdvertisingManager.getInstance()
            val refreshCallback = this.interstitialRefreshCallback
            if (!AdvertisingManager.usesAlternateProvider()) {
                RemoteConfig.getInstance().whenReady(IndexedRunnable(21))
            } else {
                RemoteConfig.getInstance().whenReady(androidx.work.impl.d(23, this, refreshCallback))
            }
        }
    }

    fun setDefaultViewState() {
        Logger2.debug("HomeActivity", "setAppToDefaultViewState 1")
        defaultCard.visibility = View.VISIBLE
        locationButton.visibility = View.VISIBLE
        cardViewTop.visibility = View.VISIBLE
        routeCard.visibility = View.VISIBLE
        routeButtonFrom.visibility = View.GONE
        routeButtonTo.visibility = View.GONE
        mapSearchController.setLeftDrawerLocked(false)
        mapSearchController.setRightDrawerLocked(false)
    }

    fun updateBackCallback() {
        val backCallback: OnBackPressedCallback = callback
        val enabled: Boolean
        val navigation = mapSearchController
        // The back callback is disabled only on the plain map: city switch hidden, search closed,
        // drawer closed, and the screen null or "map". In every other state it intercepts back.
        if (citySwitchView.visibility != View.VISIBLE && !mapSearchController.matchesActiveFragment("search")
            && !navigation.drawerLayout.isDrawerOpen(navigation.rightDrawerView)
            && (homeViewModel.getMapType().value == null
                || com.google.android.material.datepicker.e.p(homeViewModel, "map"))
        ) {
            enabled = false
        } else {
            enabled = true
        }
        backCallback.isEnabled = enabled
    }

    fun updateTitleText() {
        if (!isDestroyed) {
            val language = Locale.getDefault().language.toString()
            if (cityTitle != null) {
                if (::stationViewModel.isInitialized && stationViewModel.getClusterData().value != null
                ) {
                    cityTitle!!.text = (stationViewModel.getClusterData().value as TransitNetwork).legData.getMelvovioAppLabel(language)
                    cityTitle!!.contentDescription =
                        (stationViewModel.getClusterData().value as TransitNetwork).legData.getMelvovioAppLabel(language)
                    // The beta label is shown only for cities whose JSON has "is_beta" set to
                    // true, and never while the city switch view is visible.
                    betaLabel.visibility =
                        if (!(stationViewModel.getClusterData().value as TransitNetwork).legData.json.optBoolean("is_beta", false)
                            || citySwitchView.visibility == View.VISIBLE
                        ) View.GONE else View.VISIBLE
                }
            }
        }
    }

    /**
     * A transit network was loaded or replaced; the city title and beta label follow it.
     */
    fun restoreNetwork() {
        updateTitleText()
    }

    fun updateSearchMargin() {
        val trace = TraceHelper.startTrace("setSearchMarginHomeActivity")
        Logger2.debug("HomeActivity", "updateSearchMargin " + homeViewModel.getSelectedStop().value)
        val layoutParams = menuLayout.layoutParams as RelativeLayout.LayoutParams
        val marginStart = layoutParams.marginStart
        val statusBarHeight = (homeViewModel.getSelectedStop().value as Int).toFloat()
        layoutParams.setMargins(
            marginStart, (resources.getDimension(2131100511) + statusBarHeight).toInt(),
            layoutParams.marginEnd, layoutParams.bottomMargin
        )
        menuLayout.layoutParams = layoutParams
        val layoutParams1 = searchBarLayout.layoutParams as RelativeLayout.LayoutParams
        val marginStart1 = layoutParams1.marginStart
        val statusBarHeight1 = (homeViewModel.getSelectedStop().value as Int).toFloat()
        layoutParams1.setMargins(
            marginStart1, (resources.getDimension(2131100511) + statusBarHeight1).toInt(),
            layoutParams1.marginEnd, layoutParams1.bottomMargin
        )
        searchBarLayout.layoutParams = layoutParams1
        val layoutParams2 = tooltipAnchor.layoutParams as RelativeLayout.LayoutParams
        val marginStart2 = layoutParams2.marginStart
        val statusBarHeight2 = (homeViewModel.getSelectedStop().value as Int).toFloat()
        layoutParams2.setMargins(
            marginStart2, (DisplayUtils.dpToPx(64.0f) + statusBarHeight2 + betaLabel.height).toInt(),
            layoutParams2.marginEnd, layoutParams2.bottomMargin
        )
        tooltipAnchor.layoutParams = layoutParams2
        trace.stop()
    }

    fun setUpAdBannerAndCheckInterstitial() {
        Logger2.debug("HomeActivity", "setUpAdBannerAndCheckInterstitial")
        if (isDestroyed) {
            return
        }
        val isVip = BillingHandler.getInstance().isVip()
        // The banner is created at most once per activity. If banner advertising is not
        // initialised yet, the activity registers with the init notifier and marks an interstitial
        // as pending.
        if (!isVip && banner == null && BannerAdvertising.initialised) {
            Logger2.debug("HomeActivity", "setUpAdBannerAndCheckInterstitial init banner")
            val configuration = resources.configuration
            val layout = adBannerWrapper
            val smallestScreenWidthDp = configuration.smallestScreenWidthDp
            BannerAdvertising.ensureInitialised()
            val newBanner: MelvovioBanner
            if (RemoteConfig.getInstance().getBoolean("ad_banner_manual_refresh_enabled")) {
                Logger2.debug("a", "createNewBanner with manual refresh")
                newBanner = MelvovioBanner(
                    this, layout,
                    RemoteConfig.getInstance().getLong("ad_banner_refresh_seconds").toInt()
                )
            } else {
                Logger2.debug("a", "createNewBanner with auto refresh")
                newBanner = MelvovioBanner(this, layout)
            }
            val bannerView = newBanner.view
            bannerView.layoutParams = bannerView.layoutParams as LinearLayout.LayoutParams
            banner = newBanner
            newBanner.listener = this
            bannerView.addOnLayoutChangeListener(HomeLayoutChangeListener(this, 1))
            updateSubscriptionUpsell()
        } else if (!BannerAdvertising.initialised) {
            pendingInterstitial = true
            val listener = adReadyListener
            adManager.register(this, listener)
        }
        // The shared BannerAdvertising instance is created on first use and then reused.
        if (BannerAdvertising.instance == null) {
            BannerAdvertising.instance = BannerAdvertising()
        }
        BannerAdvertising.instance!!.register(this)
        Logger2.debug("a", "listenForRemoveAds")
        BannerAdvertising.removeAdsListener = this
        // VIP users have the banner removed and the ad layout collapsed. Everyone else gets a
        // margin recalculation.
        if (isVip) {
            Logger2.debug("HomeActivity", "setUpAdBannerAndCheckInterstitial is vip")
            BannerAdvertising.removeBanner()
            onAdsRemoved()
            DisplayUtils.applyStatusBarStyle(window)
        } else {
            Logger2.debug("HomeActivity", "setUpAdBannerAndCheckInterstitial not vip")
            DisplayUtils.applyStatusBarStyle(window)
            updateAdvertMargin()
        }
        // A pending notification action takes priority. When one runs, no interstitial is
        // attempted on this pass.
        if (PendingNotificationHandler.getInstance().hasPending) {
            Logger2.debug("HomeActivity", "setUpAdBannerAndCheckInterstitial notification pending, execute")
            PendingNotificationHandler.getInstance().execute(this)
        } else if (BannerAdvertising.initialised && !isVip) {
            Logger2.debug("HomeActivity", "setUpAdBannerAndCheckInterstitial check for interstitial")
            if (!AdvertisingManager.usesAlternateProvider()) {
                AdvertisingManager.getInstance()
                // With "app_open_ads_show" enabled, this path never starts an interstitial
                // campaign.
                if (!RemoteConfig.getInstance().getBoolean("app_open_ads_show")) {
                    Logger2.debug("c", "setupAdvertising we would like to check if we can show an interstitial")
                    if (!AdvertisingManager.getInstance().interstitialCountdownActive) {
                        // The countdown flag is set before the campaign task is queued, so a
                        // second call during the countdown only logs. InterstitialCountdown runs
                        // for 10000 ms, ticking every 1000 ms.
                        AdvertisingManager.getInstance().interstitialCountdownActive = true
                        Logger2.debug("c", "setupAdvertising try to show interstitial campaign if allowed")
                        BannerAdvertising.ensureInitialised()
                        if (CampaignManager.instance == null) {
                            CampaignManager.instance = CampaignManager()
                        }
                        val campaignManager = CampaignManager.instance!!
                        val advertisingManager = AdvertisingManager.getInstance()
                        CampaignLog.d("z", "showCampaignIfAllowed")
                        CampaignLog.breadcrumb("z", "showCampaignIfAllowed")
                        val task = ShowCampaignTask(campaignManager, this, advertisingManager, 0)
                        CampaignManager.executor.execute(task)
                        InterstitialCountdown(10000L, 1000L, 1).start()
                    } else {
                        Logger2.debug("c", "setupAdvertising interstitial in countdown")
                    }
                }
            } else {
                AdvertisingManager.getInstance()
                if (!AdvertisingManager.getInstance().interstitialCountdownActive) {
                    Logger2.debug("c", "setupAdvertising try to show interstitial campaign if allowed")
                    val controller = CampaignController.getInstance()
                    AdvertisingManager.getInstance()
                    CampaignLog.d("h", "showCampaignIfAllowed")
                    val task = DispatchRunnable(14, controller, this)
                    CampaignController.executor.execute(task)
                    InterstitialCountdown(10000L, 1000L, 0).start()
                } else {
                    Logger2.debug("c", "setupAdvertising interstitial in countdown")
                }
            }
        }
    }

    fun triggerOnboardingScreen(show: Boolean) {
        val migration = migrationManager
        Logger2.debug(
            "HomeActivity",
            "triggerOnboardingScreen [" + show + "] migrationVisible[" + migration.migrationVisible + "]"
        )
        if (show) {
            // While the splash is showing, onboarding is deferred to the end of the splash
            // animation. It runs immediately only if the animation has already finished.
            if (locationSplashController.isBackgroundVisible()) {
                val splash = locationSplashController
                Logger2.debug("z", "triggerOnboardingAtEndOfAnimation")
                splash.onboardingPending = true
                if (splash.animationFinished) {
                    splash.showOnboarding()
                }
            } else {
                OnboardingManager.getInstance().show(this, false)
            }
            homeViewModel.onboardingRequested.value = false
        }
        // Migration onboarding is queued the same way, at most once while it is not already
        // visible.
        if (locationSplashController.isBackgroundVisible() && migration.shouldShowMigration(this) && !migration.migrationVisible) {
            Logger2.debug("HomeActivity", "triggerOnboardingScreen show migration onboarding instead")
            val splash = locationSplashController
            Logger2.debug("z", "triggerMigrationAtEndOfAnimation")
            splash.migrationPending = true
            if (splash.animationFinished) {
                splash.showMigration()
            }
        }
    }

    fun updateAdvertMargin() {
        Logger2.debug("HomeActivity", "updateAdvertMargin")
        if (banner != null && adContainer != null) {
            // The spacer is resized only for a positive navigation bar height. A height of 0
            // leaves the spacer at its previous height.
            var navigationHeight = homeViewModel.getStopCount().value as Int
            if (navigationHeight > 0) {
                val layoutParams = advertSpacer!!.layoutParams as LinearLayout.LayoutParams
                layoutParams.height = navigationHeight
                advertSpacer!!.layoutParams = layoutParams
            }
            val keyboardHeight = homeViewModel.getTimerId().value as Int
            Logger2.debug(
                "HomeActivity",
                androidx.appcompat.app.e.m(
                    "updateAdvertMargin keyboardHeight[", keyboardHeight, "] navigationHeight[",
                    navigationHeight, "]"
                )
            )
            val isVip = BillingHandler.getInstance().isVip()
            var margin = 0
            // A user who subscribed while the keyboard was open gets a zero bottom margin, because
            // there is no banner to lift above the keyboard.
            if (isVip && keyboardHeight != 0) {
                if (BillingHandler.getInstance().isVip()) {
                    Logger2.debug(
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
                // On API 30 and above, the navigation bar height is subtracted from the keyboard
                // height. For example, a keyboard of 900 px and a bar of 120 px give a margin of
                // 780. On older versions the keyboard height is used as is.
                if (sdkInt > 29) {
                    keyboardMargin = keyboardHeight - navigationHeight
                } else {
                    keyboardMargin = keyboardHeight
                }
                com.google.android.material.datepicker.e.l(
                    "updateAdvertMargin Set keyboard margin to [", keyboardMargin, "]",
                    "HomeActivity"
                )
                // A negative result, such as a keyboard shorter than the navigation bar, leaves
                // the margin at 0.
                if (keyboardMargin >= 0) {
                    margin = keyboardMargin
                }
                // navigationHeight becomes the final bottom margin from here on. It keeps the
                // navigation bar height only while the keyboard is up and the "station_rail_info"
                // fragment is shown. Otherwise it becomes the keyboard margin.
                if (keyboardHeight <= 0
                    || !AppContainer.instance!!.navigator.matchesActiveFragment("station_rail_info")
                ) {
                    navigationHeight = margin
                }
                val currentTimeMillis = System.currentTimeMillis()
                // older Android versions report a zero margin right after a real one; skip it
                if (sdkInt < 30 && currentTimeMillis - previousKeyboardUpdateEventTime < 30L && navigationHeight == 0) {
                    Logger2.debug("HomeActivity", "updateAdvertMargin Set keyboard margin IGNORED, < 30")
                    previousKeyboardUpdateEventTime = currentTimeMillis
                    return
                }
                previousKeyboardUpdateEventTime = currentTimeMillis
                val layoutParams = adContainer!!.layoutParams as RelativeLayout.LayoutParams
                layoutParams.bottomMargin = navigationHeight
                adContainer!!.layoutParams = layoutParams
            }
            Logger2.debug(
                "HomeActivity",
                "updateAdvertMargin [" + homeViewModel.getStopCount().value + "][" + homeViewModel.getTimerId().value + "]"
            )
        }
    }

    fun updateBottomFragment() {
        if (!com.google.android.material.datepicker.e.p(homeViewModel, "stepthrough")) {
            Logger2.debug("HomeActivity", "updateBottomFragment ")
            // A null selection state leaves the bottom fragment unchanged.
            val value = stationViewModel.getState().value as ClusterState? ?: return
            if (value.selected != null && (value.from == null || value.to == null)) {
                Logger2.debug(
                    "HomeActivity",
                    "updateBottomFragment open selected state [" + homeViewModel.getBusStatus().value + "] ["
                        + homeViewModel.getMapState().value + "]"
                )
                val selection = value.selected!!
                // A plain station opens the station sheet, a place or poi the place sheet. Both
                // run after 300 ms.
                if (selection.place == null && selection.poi == null) {
                    Handler().postDelayed(HomeTask(this, 20), 300L)
                } else {
                    Handler().postDelayed(HomeTask(this, 19), 300L)
                }
                cancelRatingCountdown()
            } else if (value.from != null && value.to != null) {
                Logger2.debug("HomeActivity", "updateBottomFragment from and to both not null, show route card")
                Handler().post(HomeTask(this, 21))
            } else {
                mapSearchController.popToRoot()
                startRatingCountdown()
            }
        }
    }

    fun updateFloatingButtons() {
        MapControlsPositioner.applyMargins(resources, homeViewModel, mapControlsLayout, true)
        if (!com.google.android.material.datepicker.e.p(homeViewModel, "station")
            && !com.google.android.material.datepicker.e.p(homeViewModel, "map")
        ) {
            locationButton.visibility = View.GONE
        } else {
            locationButton.visibility = View.VISIBLE
        }
        if (com.google.android.material.datepicker.e.p(homeViewModel, "route")) {
            routeBackground.visibility = View.VISIBLE
        } else {
            routeBackground.visibility = View.GONE
        }
    }

    fun updateSubscriptionUpsell() {
        Logger2.debug("HomeActivity", "updateSubscriptionUpsell")
        // The upsell appears only while a banner exists and ads are not removed. In all other
        // cases it is hidden and the navigation bar style is reapplied.
        if (banner != null && !BannerAdvertising.adsRemoved) {
            val view: View? = upsellLayout
            if (view != null) {
                // The upsell is shown only from GONE and only on the plain map. Its height
                // animates from 0 to the dimension, then it fades in over 100 ms.
                if (view.visibility == View.GONE) {
                    val navigation = mapSearchController
                    if (!navigation.drawerLayout.isDrawerOpen(navigation.rightDrawerView) && !mapSearchController.matchesActiveFragment("search")
                        && (homeViewModel.getMapType().value == null
                            || com.google.android.material.datepicker.e.p(homeViewModel, "map"))
                    ) {
                        Logger2.debug("HomeActivity", "updateSubscriptionUpsell show")
                        try {
                            upsellLayout!!.visibility = View.VISIBLE
                            upsellLayout!!.alpha = 0.0f
                            animateUpsellHeight(0, resources.getDimensionPixelSize(2131099730))
                            upsellLayout!!.animate()
                                .setStartDelay(resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
                                .alpha(1.0f).setStartDelay(100L).setDuration(100L).start()
                        } catch (ex: Exception) {
                            // animation failures are ignored
                        }
                        return
                    }
                }
                if (upsellLayout!!.visibility != View.VISIBLE) {
                    return
                }
                val navigation = mapSearchController
                // A visible upsell stays visible on the plain map. It animates out when the
                // drawer, search or another screen is open.
                if (!navigation.drawerLayout.isDrawerOpen(navigation.rightDrawerView) && !mapSearchController.matchesActiveFragment("search")
                    && (homeViewModel.getMapType().value == null
                        || com.google.android.material.datepicker.e.p(homeViewModel, "map"))
                ) {
                    return
                }
                Logger2.debug("HomeActivity", "updateSubscriptionUpsell hide")
                try {
                    animateUpsellHeight(resources.getDimensionPixelSize(2131099730), 0)
                    upsellLayout!!.animate().alpha(0.0f).setDuration(100L).withEndAction(HomeTask(this, 24)).start()
                } catch (ex: Exception) {
                    // animation failures are ignored
                }
                return
            }
        }
        Logger2.debug("HomeActivity", "updateSubscriptionUpsell remove")
        val view: View? = upsellLayout
        if (view != null) {
            view.visibility = View.GONE
        }
        DisplayUtils.applyNavigationBarStyle(window)
    }

    fun animateUpsellHeight(from: Int, to: Int) {
        val animator = ValueAnimator.ofInt(from, to)
        animator.addUpdateListener(HeightAnimationListener(this))
        animator.duration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
        animator.startDelay = 100L
        animator.start()
    }

    final override fun onInterstitialFailed() {
        Logger2.debug("ADVERTISING_BUSINESS_LOGIC", "Ad failed")
    }

    final override fun onInterstitialShown() {
        Logger2.debug("ADVERTISING_BUSINESS_LOGIC", "Ad shown")
    }

    final override fun onInterstitialDismissed() {
        Logger2.debug("ADVERTISING_BUSINESS_LOGIC", "Ad dismissed")
        // The remote config value is in seconds; multiplying by 1000 gives the delay in
        // milliseconds. For example, 5 gives 5000 ms.
        Handler(Looper.getMainLooper()).postDelayed(
            HomeDeferredTask(this, 3),
            RemoteConfig.getInstance().getLong("firebase_in_app_message_show_delay_seconds") * 1000L
        )
    }

    final override fun drawerClosed(drawerIndex: Int) {
        Logger2.debug("HomeActivity", "onDrawerClosed")
        AdvertisingManager.onDrawerStateChanged(this, 2, AdvertisingManager.getInstance())
        DisplayUtils.applyStatusBarStyle(window)
        updateSubscriptionUpsell()
        startRatingCountdown()
        updateBackCallback()
    }

    final override fun drawerOpened(drawerIndex: Int) {
        Logger2.debug("HomeActivity", "onDrawerOpened")
        AdvertisingManager.onDrawerStateChanged(this, 1, AdvertisingManager.getInstance())
        updateSubscriptionUpsell()
        cancelRatingCountdown()
        updateBackCallback()
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger2.debug("HomeActivity", "onActivityResult")
        super.onActivityResult(requestCode, resultCode, data)
    }

    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger2.debug("HomeActivity", "onConfigurationChanged")
        Logger2.debug("HomeActivity", "new config = " + newConfig)
        Logger2.debug("HomeActivity", "new conf multi window = " + isInMultiWindowMode)
        if (!isInMultiWindowMode) {
            DisplayUtils.applyStatusBarStyle(window)
        }
        if (::homeViewModel.isInitialized) {
            val root = rootLayout
            if (root != null) {
                ViewCompat.setOnApplyWindowInsetsListener(root, HomeCallbacks(this, 4))
                setDefaultViewState()
            }
        }
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        val trace = TraceHelper.startTrace("onCreateTrace")
        super.onCreate(savedInstanceState)
        // The stored theme preference defaults to -1, which AppCompatDelegate treats as following
        // the system night mode.
        AppCompatDelegate.setDefaultNightMode(
            getSharedPreferences("app_settings", 0).getInt("theme_preference_key", -1)
        )
        setContentView(2131427360)
        // The view model store is cleared before the view models are fetched below, so this
        // activity always starts with fresh instances.
        viewModelStore.clear()
        Handler(Looper.getMainLooper()).postDelayed(HomeTask(this, 9), 500L)
        this.savedInstanceState = savedInstanceState
        Logger2.debug("HomeActivity", "savedInstanceState " + savedInstanceState)
        Logger2.debug("HomeActivity", "onCreate sw[" + resources.configuration.smallestScreenWidthDp + "]")
        onBackPressedDispatcher.addCallback(this, callback)
        val sdkInt = Build.VERSION.SDK_INT
        // Below API 30 this window flag is set. From API 30 the window does not fit system
        // windows, and insets are applied through listeners instead.
        if (sdkInt < 30) {
            window.setFlags(512, 512)
        }
        BackgroundExecutor.ensureStarted()
        BackgroundExecutor.execute(HomeTask(this, 11))
        WindowCompat.setDecorFitsSystemWindows(window, sdkInt < 30)
        DisplayUtils.applyNavigationBarStyle(window)
        // detect once whether Espresso is on the classpath
        val runningTest = synchronized(DisplayUtils::class.java) {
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
            Logger2.debug("HomeActivity", "RUNNING TEST")
        } else {
            Logger2.debug("HomeActivity", "NO TEST")
        }
        val remoteConfig = RemoteConfig.getInstance()
        val readyTask = HomeTask(this, 13)
        // The remote config client is created on demand.
        if ((remoteConfig.tertiary as ConfigClient?) == null) {
            remoteConfig.initialize()
        }
        // A last fetch time of 0 means no fetch has completed yet. The ready task is queued until
        // one completes. Otherwise a fresh fetch-and-activate runs and calls the task when it
        // completes.
        if ((remoteConfig.tertiary as ConfigClient).getInfo().lastFetchTime == 0L) {
            RemoteConfig.log(
                "whenFetchedAndReady last fetch [" + (remoteConfig.tertiary as ConfigClient).getInfo().lastFetchTime + "]"
            )
            val pending = PendingCallback(remoteConfig, readyTask)
            (remoteConfig.secondary as CopyOnWriteArrayList<Any>).add(pending)
        } else {
            (remoteConfig.tertiary as ConfigClient).fetchAndActivate()
                .addOnCompleteListener(FetchCompleteListener(remoteConfig, readyTask))
        }
        val advertisingManager = AdvertisingManager.getInstance()
        val adCallback = androidx.constraintlayout.core.state.a_2(29)
        if (!AdvertisingManager.usesAlternateProvider()) {
            val loader = advertisingManager.interstitialLoader
            // The loaders hold the activity only through a WeakReference.
            loader.activityRef = WeakReference(this)
            loader.callback = androidx.constraintlayout.core.state.a_2(adCallback, 27)
        } else {
            val loader = advertisingManager.alternateLoader
            loader.activityRef = WeakReference(this)
            loader.callback = androidx.constraintlayout.core.state.a_2(adCallback, 28)
        }
        DisplayUtils.init(this)
        ratingController = RatingPromptController()
        adBannerWrapper = findViewById(2131230825)
        advertSpacer = findViewById(2131231494)
        val backgroundTrace = TraceHelper.startTrace("checkBackgroundRestrictions")
        // The activity manager can be null. In that case the background restriction check is
        // skipped.
        val activityManager = getSystemService("activity") as ActivityManager?
        if (activityManager != null) {
            val backgroundRestricted = activityManager.isBackgroundRestricted
            Logger2.debug("h", "background restriction mode = " + backgroundRestricted)
            if (backgroundRestricted) {
                AnalyticsManager.getInstance().logEvent("Background_Restricted")
            }
        }
        backgroundTrace.stop()
        locationSplashController = SplashController(this, this)
        val splashViews = PoiList()
        splashViews.tag = this
        splashViews.json = findViewById(2131231332)
        val animationView = findViewById<LottieAnimationView>(2131230855)
        splashViews.cache = animationView
        animationView.setAnimation(2131755023)
        logSplashView = splashViews
        val locationData = LocationLiveData(this)
        locationObserver = locationData
        locationData.observe(this, LocationStateObserver())
        val viewModelTrace = TraceHelper.startTrace("setUpViewModelHomeActivity")
        homeViewModel = ViewModelProvider(this).get(MapViewModel::class.java)
        stationViewModel = ViewModelProvider(this).get(RouteViewModel::class.java)
        locationSplashController.mapViewModel = homeViewModel
        stationViewModel.getClusterData().observe(this, HomeActivityObserver(this, 0))
        val viewModel = homeViewModel
        if (viewModel.cityChangeEvent == null) {
            viewModel.cityChangeEvent = MutableLiveData()
        }
        viewModel.cityChangeEvent!!.observe(this, HomeActivityObserver(this, 1))
        homeViewModel.getVisible().observe(this, HomeActivityObserver(this, 2))
        homeViewModel.onboardingRequested.observe(this, HomeActivityObserver(this, 3))
        homeViewModel.getTimerId().observe(this, HomeActivityObserver(this, 4))
        homeViewModel.getReady().observe(this, HomeActivityObserver(this, 5))
        homeViewModel.getStopCount().observe(this, HomeActivityObserver(this, 6))
        homeViewModel.getBusType().observe(this, HomeActivityObserver(this, 7))
        homeViewModel.shortcutTooltipVisible.observe(this, HomeActivityObserver(this, 8))
        homeViewModel.pendingState.observe(this, HomeActivityObserver(this, 9))
        viewModelTrace.stop()
        Logger2.debug("HomeActivity", "standard onCreate")
        val splash = locationSplashController
        Logger2.debug("z", "showLocationSplash")
        splash.backgroundLayout.visibility = View.VISIBLE
        DisplayUtils.applySplashWindowStyle(splash.activity.window)
        Logger2.debug("z", "handleLoadingSquadAnimation lottie startIconAnimation")
        val animatorListener = LoadingSquadAnimatorListener(splash, 1)
        val splashAnimation = splash.lottieView
        splashAnimation.addAnimatorListener(animatorListener)
        val updateListener = MultiUpdateListener(splash, 4)
        splashAnimation.addAnimatorUpdateListener(updateListener)
        // The splash animation starts 200 ms after creation.
        Handler(Looper.getMainLooper()).postDelayed(HomeDeferredAction(splashAnimation, 3), 200L)
        MapDataManager.getInstance()
        // The map data is marked uninitialised, so the load state observed below drives a fresh
        // initialisation.
        MapDataManager.initialised = false
        homeViewModel.getMapReady().observe(this, HomeLiveDataObserver(this, 0))
        val otaLoader = MapUpdateListener()
        otaLoader.installed = false
        otaLoader.multiValued = false
        otaLoader.list = OtaStateHandler(otaLoader)
        mapUpdateListener = otaLoader
        val otaCallback = HomeCallbacks(this, 5)
        TraceHelper.getInstance()
        // The trace is started here and handed to the OTA loader.
        val otaTrace = Trace.c("ota_load_trace")
        otaLoader.trace = otaTrace
        otaTrace.start()
        otaLoader.owner = otaCallback
        val loader = mapUpdateListener
        val loaderViewModel = homeViewModel
        BackgroundExecutor.ensureStarted()
        BackgroundExecutor.execute(Q0_2(loader, this, loaderViewModel, 6))
        BillingActivityHolder.getInstance().activity = this
        BackgroundExecutor.ensureStarted()
        BackgroundExecutor.execute(HomeTask(this, 29))
        // The legacy keyboard observer is used only below API 30, matching the window flag and fit
        // settings above.
        if (Build.VERSION.SDK_INT < 30) {
            keyboardObserver = KeyboardObserverLegacy(this, homeViewModel)
            lifecycle.addObserver(keyboardObserver!!)
        }
        val handler = AppComponents(20)
        intentHandler = handler
        // Intent handling is told whether the splash is gone; the last argument is true only when
        // the splash is not showing.
        handler.onDeepLinkReceived(intent, homeViewModel, stationViewModel, this, !locationSplashController.isBackgroundVisible())
        val app = AppInstance.getInstance()
        app.ensureAlive()
        val projectId = app.options.projectId
        if (projectId != null && projectId == "dev-placeholder-project") {
            Toast.makeText(this, "firebase project is dev-placeholder-project", 0).show()
        }
        val advertising = AdvertisingManager.getInstance()
        val debugLabel = findViewById<TextView>(2131230828)
        advertising.debugLabel = WeakReference(debugLabel)
        homeViewModel.getBusStatus().observe(this, HomeLiveDataObserver(this, 5))
        val navigation = MapNavigator()
        // The holder must exist before the queued actions run. The queue is cleared afterwards, so
        // each action runs once.
        AppContainer.instance = AppContainer(navigation)
        val pendingActions = AppContainer.pendingActions
        for (runnable in pendingActions as ArrayList<Runnable>) {
            runnable.run()
        }
        pendingActions.clear()
        val controller = AppContainer.instance!!.navigator
        mapSearchController = controller
        controller.fragmentManager = supportFragmentManager
        controller.handler = Handler(Looper.getMainLooper())
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(2131231337), HomeCallbacks(this, 1))
        // Geotruth starts unless remote config disables it. The outcome is logged as an analytics
        // event either way.
        if (!RemoteConfig.getInstance().getBoolean("geotruth_disabled")) {
            CoroutineStarter.launch(AppScope.INSTANCE, StartGeotruthTask(2, null))
            Logger2.debug("HomeActivity", "GEOTRUTH_INIT_SUCCESS")
            AnalyticsManager.getInstance().logEvent("GEOTRUTH_INIT_SUCCESS")
        } else {
            CoroutineStarter.launch(AppScope.INSTANCE, DisabledGeotruthTask(2, null))
            Logger2.debug("HomeActivity", "GEOTRUTH_INIT_FAIL")
            AnalyticsManager.getInstance().logEvent("GEOTRUTH_INIT_FAIL")
        }
        trace.stop()
    }

    final override fun onDestroy() {
        super.onDestroy()
        Logger2.debug("HomeActivity", "onDestroy")
        // Shuts down the shared background executor when this activity is destroyed.
        val executor: ExecutorService? = BackgroundExecutor.executor
        if (executor != null) {
            executor.shutdown()
        }
    }

    final override fun onDismiss(dialog: DialogInterface?) {
        Logger2.debug("HomeActivity", "onDismiss, resume ads")
    }

    final override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Logger2.debug("HomeActivity", "onNewIntent")
        if (intentHandler == null) {
            intentHandler = AppComponents(20)
        }
        intentHandler!!.onDeepLinkReceived(intent, homeViewModel, stationViewModel, this, !locationSplashController.isBackgroundVisible())
    }

    final override fun onPause() {
        super.onPause()
        val advertising = AdvertisingManager.getInstance()
        Logger2.debug("c", "onPause")
        if (!AdvertisingManager.usesAlternateProvider()) {
            val loader = advertising.interstitialLoader
            // The interstitial countdown is cancelled on pause, so it does not fire while the
            // activity is in the background.
            if (loader != null && loader.countdown != null) {
                CampaignLog.d("A", "onPause")
                loader.countdown!!.cancel()
            }
        }
        if (LocationTracker.instance == null) {
            LocationTracker.instance = LocationTracker()
        }
        val tracker = LocationTracker.instance!!
        tracker.pause()
    }

    final override fun onResume() {
        super.onResume()
        Logger2.debug("HomeActivity", "onResume")
        val state = BillingHandler.getInstance().state
        // Billing states 1, 2 and 3 are logged as NONE, REQUESTED and READY. Any other value is
        // logged as "null".
        Logger2.debug(
            "HomeActivity",
            "onResume BillingHandler state is " +
                (if (state != 1) (if (state != 2) (if (state != 3) "null" else "STATE_READY") else "STATE_REQUESTED") else "STATE_NONE")
        )
        val otaLoader = this.mapUpdateListener
        if (otaLoader.installed && otaLoader.multiValued) {
            val popup = this.userPersonalisationHelper
            if (popup != null) {
                popup.refresh()
            }
        }
        if (BillingHandler.getInstance().state == 1) {
            Logger2.debug("HomeActivity", "onResume - add billing handler")
            // The billing listener is created and the connection is opened only once. Later
            // resumes in state 1 only re-add the existing listener.
            if (billingListener == null) {
                Logger2.debug("HomeActivity", "setupBillingHandler")
                billingListener = BillingCallback(this, 3)
                BillingHandler.getInstance().addListener(billingListener!!)
                BillingHandler.connect(this, getString(2131820641))
            } else {
                BillingHandler.getInstance().addListener(billingListener!!)
            }
        }
        resumeInterstitialRefreshManager()
        if (LocationTracker.instance == null) {
            LocationTracker.instance = LocationTracker()
        }
        val tracker = LocationTracker.instance!!
        MapDataManager.getInstance()
        val appContext: Context = applicationContext
        tracker.resume(MapDataManager.getCityId(appContext), AppSettings.INSTANCE.trackingMode)
        // With no selected city, every dialog, sheet, search and the drawer is closed, and the
        // rest of the resume work is skipped.
        if (AppContainer.instance != null
            && stationViewModel.getClusterData().value == null
        ) {
            val navigation = AppContainer.instance!!.navigator
            Logger2.debug("h", "closeAll")
            navigation.dismissDialogIfTop("subscriptionDialog")
            navigation.dismissDialogIfTop("notificationFailure")
            if ("search" == navigation.topBackStackName()) {
                Logger2.debug("h", "closeSearch")
                navigation.popBackStackSafely()
            }
            navigation.hideAllCards()
            val drawer: DrawerLayout? = navigation.drawerLayout
            if (drawer != null && drawer.isDrawerOpen(navigation.rightDrawerView)) {
                navigation.lockRightDrawer(false)
                navigation.drawerLayout.closeDrawer(navigation.rightDrawerView)
                navigation.setLeftDrawerLocked(false)
            }
            return
        }
        updateTitleText()
        val splash = if (::locationSplashController.isInitialized) locationSplashController else null
        // Once the splash is gone, work waits for remote config. While the splash shows and
        // billing is ready, onboarding is triggered if it has neither completed nor is already
        // showing.
        if (splash != null && !splash.isBackgroundVisible()) {
            RemoteConfig.getInstance().whenReady(HomeTask(this, 0))
        } else if (BillingHandler.getInstance().state == 3) {
            Logger2.debug(
                "HomeActivity",
                "loading splash visible and onboarding is [" + OnboardingManager.getInstance().hasCompleted(this) + "] ["
                    + OnboardingManager.getInstance().isShowing + "]"
            )
            if (!OnboardingManager.getInstance().hasCompleted(this) && !OnboardingManager.getInstance().isShowing) {
                triggerOnboardingScreen(true)
            } else {
                OnboardingManager.getInstance().hasCompleted(this)
            }
        }
    }

    final override fun onShow(dialog: DialogInterface?) {
        Logger2.debug("HomeActivity", "onShow, pause ads")
    }

    final override fun onStart() {
        super.onStart()
        val popup = this.userPersonalisationHelper
        if (popup != null) {
            popup.refresh()
        }
        // record the number of sessions
        try {
            // Each start increments the stored session count. Any failure here is ignored.
            val sharedPreferences: SharedPreferences = getSharedPreferences("firebasecounters", 0)
            val editor = sharedPreferences.edit()
            editor.putLong("numberOfSessions", sharedPreferences.getLong("numberOfSessions", 0L) + 1L)
            editor.apply()
        } catch (e: Exception) {
        }
    }

    fun updateMapTranslation() {
        var max = Math.max(
            Math.max(homeViewModel.getDistance().value as Float, homeViewModel.getProgress().value as Float),
            homeViewModel.getZoomLevel().value as Float
        )
        // Station screens and search force the offset to 1, so the bars are fully hidden
        // regardless of the sheet offsets.
        if (homeViewModel.getMapType().value != null && ((homeViewModel.getMapType().value as String).startsWith("station_")
                || (homeViewModel.getMapType().value as String) == "search")
        ) {
            max = 1.0f
        }
        // Below an offset of 0.8 the bars stay in place.
        if (max < 0.8f) {
            searchBarLayout.translationY = 0.0f
            menuLayout.translationY = 0.0f
        } else {
            val layoutParams = searchBarLayout.layoutParams as RelativeLayout.LayoutParams
            val layoutParams1 = menuLayout.layoutParams as RelativeLayout.LayoutParams
            val statusBarHeight = homeViewModel.getSelectedStop().value as Int
            val searchOffset = searchBarLayout.height + statusBarHeight + layoutParams.topMargin
            val statusBarHeight1 = homeViewModel.getSelectedStop().value as Int
            val menuOffset = menuLayout.height + statusBarHeight1 + layoutParams1.topMargin
            val searchBar: View = searchBarLayout
            // Maps a sheet offset in the range 0.8..1.0 onto 0..1. For example, max 0.8 gives 0,
            // max 0.9 gives 0.5, and max 1.0 gives 1. At 1 the bars move up by their full height
            // plus the status bar and top margin.
            val progress = 1.0f - (1.0f - max) * 5.0f
            searchBar.translationY = -searchOffset * progress
            menuLayout.translationY = -menuOffset * progress
        }
    }

    fun resetState() {
        stationViewModel.clearPoi()
        placeBehavior.isHideable = true
        routeBehavior.state = 5
        stationViewModel.clearSelection()
        stationViewModel.resetRoute()
        mapSearchController.popToRoot()
    }

    fun hideCitySwitch() {
        findViewById<View>(2131231338).rotation = 0.0f
        findViewById<View>(2131231338).contentDescription = getString(2131821107)
        shortcutOverlay.animate().alpha(0.0f).setDuration(200L).withEndAction(HomeTask(this, 7)).start()
        ViewAnimations.hide(2130772045, citySwitchView, HomeTask(this, 8))
        updateBackCallback()
    }

    fun collapseShortcut() {
        findViewById<View>(2131231766).rotation = 0.0f
        ViewAnimations.hide(2130772041, shortcutPopup, null)
    }

    fun handleBackPress() {
        Logger2.debug("HomeActivity", "onBackPressed")
        // Back while the splash is showing closes the activity.
        if (locationSplashController.isBackgroundVisible()) {
            finish()
        } else if (citySwitchView.visibility == View.VISIBLE) {
            Logger2.debug("HomeActivity", "onBackPressed close city switch")
            hideCitySwitch()
        } else {
            val city = stationViewModel.getClusterData().value as TransitNetwork?
            com.google.android.material.datepicker.e.m(
                "onBackPressed popped ", mapSearchController.navigateBack(this), "HomeActivity"
            )
        }
    }

    fun handlePostSplashTooltips(skipDelayedTooltips: Boolean) {
        Logger2.debug("HomeActivity", "handlePostSplashTooltips")
        if (!isDestroyed && !isFinishing && ::homeViewModel.isInitialized) {
            TooltipManager.getInstance().init(this)
            val tooltips = TooltipManager.getInstance()
            // Tooltip prefs may be null. The counter is then not incremented.
            if ((tooltips.prefs as SharedPreferences?) != null) {
                Logger2.debug(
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
                // The two tooltip tasks run immediately and after 1000 ms. Both are skipped when
                // skipDelayedTooltips is true.
                handler.postDelayed(HomeDeferredTask(this, 4), 0L)
                handler.postDelayed(HomeDeferredTask(this, 5), 1000L)
            }
            homeViewModel.getRouteJson().observe(this, HomeLiveDataObserver(this, 3))
        }
    }

    fun getOffset(offset: Float) {
        collapseShortcut()
        hideCitySwitch()
        Logger2.debug("HomeActivity", "offset = " + offset)
        // A negative offset leaves alpha, visibility and the top margins unchanged.
        if (offset >= 0.0f) {
            topShadow.visibility = View.VISIBLE
            val offsetValue = offset.toDouble()
            if (offsetValue > 0.9) {
                topGradient.alpha = 0.0f
                topShadow.alpha = 0.0f
            } else if (offsetValue > 0.8) {
                // Fades the gradient and shadow out linearly between offsets 0.8 and 0.9. For
                // example, offset 0.85 gives alpha (0.9 - 0.85) × 10 = 0.5.
                val alpha = (0.9f - offset) * 10.0f
                topGradient.alpha = alpha
                topShadow.alpha = alpha
            } else {
                topGradient.alpha = 1.0f
                topShadow.alpha = 1.0f
            }
            // Station screens always hide the gradient and shadow, whatever the offset.
            if (homeViewModel.getMapType().value != null && (homeViewModel.getMapType().value as String).startsWith("station_")) {
                topGradient.alpha = 0.0f
                topShadow.visibility = View.GONE
            }
        }
        val layoutParams = topGradient.layoutParams as LinearLayout.LayoutParams
        if (offset >= 0.0f) {
            // The gradient's top margin scales with the offset. For example, a 100 px status bar
            // at offset 0.5 gives 50 px.
            layoutParams.topMargin = ((homeViewModel.getSelectedStop().value as Int) * offset).toInt()
        }
        topGradient.layoutParams = layoutParams
        val layoutParams1 = searchContainer.layoutParams as RelativeLayout.LayoutParams
        if (offset > 0.8) {
            // Over the same 0.8..1.0 range, the top margin shrinks by up to 4 dp. At offset 0.9
            // the factor is 0.5, so the margin is the base dimension minus 2 dp.
            layoutParams1.topMargin = (resources.getDimension(2131099756)
                - DisplayUtils.dpToPx(4.0f) * (1.0f - (1.0f - offset) * 5.0f)).toInt()
        } else if (offset >= 0.0f) {
            layoutParams1.topMargin = resources.getDimension(2131099756).toInt()
        }
        searchContainer.layoutParams = layoutParams1
        updateMapTranslation()
    }

    fun hideUserPersonalisationPopup() {
        Logger2.debug("HomeActivity", "hideUserPersonalisationPopup")
        val popup = this.userPersonalisationHelper
        if (popup != null) {
            popup.dismiss()
        }
    }

    fun requestCurrentLocation() {
        // Selects the current city again. The last argument passed is true.
        homeViewModel.checkLocationSettings3(this, stationViewModel.getClusterData().value as TransitNetwork, true)
    }

    fun refreshMapBackground() {
        MapDataManager.getInstance()
        DeviceInfo.getInstance()
        val appVersion = DeviceInfo.getAppVersion(this)
        val mapVersion = getSharedPreferences("MapBackgroundPref", 0).getString("mapVersion", "")
        MapDataManager.getInstance()
        val cityId = MapDataManager.getCityId(this)
        val activeCity = getSharedPreferences("MapBackgroundPref", 0).getString("activeCity", "")
        MapDataManager.getInstance()
        MapDataManager.getInstance()
        val currentCityId = MapDataManager.getCityId(this)
        val versionCallback = MapVersionCallback(this, appVersion, mapVersion, cityId, activeCity)
        MapDataManager.checkMapUpdate(this, currentCityId, versionCallback)
    }
}
