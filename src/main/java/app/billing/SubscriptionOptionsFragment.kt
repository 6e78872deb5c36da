/*
 * Shows a subscription purchase screen with a city wallpaper, a swipeable feature carousel, three
 * plan cards and a buy button, and drives the store query and purchase flow behind them.
 * onCreateView builds the view binding by hand. onViewCreated wires listeners, adapters and a
 * loading state, then calls queryInventory, whose results reach onSessionsLoaded or onFailed and
 * are moved onto the UI thread. The chosen plan lives in the activity-scoped BillingViewModel, so
 * onPlanSelected, highlightSelectedPlan and startSubscriptionFlow all read the same selectedPlan.
 * Purchase outcomes arrive through the overridden callbacks, which end the BillingLauncher
 * animation, show a retry state through onSubscriptionFailure, or finish the activity in
 * onComplete.
 */
package app.billing

import com.google.android.material.tabs.TabLayoutMediator

import app.journey.LayoutListener
import app.journey.PageAdapter

import app.subscription2.SubscriptionCallback
import app.subscription2.BillingLauncher
import app.subscription2.Analytics
import app.subscription2.ProgressListener
import app.subscription2.SessionCallback
import app.subscription2.SubscriptionManager

import app.animation.AnimationEndAction

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.melvovio.analytics.AnalyticsManager
import com.melvovio.isubway.R
import com.melvovio.isubway.app.InsetsListener

import plans.FeedbackBinding
import databinding.FragmentSubscriptionBinding
import app.util.DisplayUtils
import logging.Logger2
import collections.CollectionUtils
import billing.SubscriptionOffer
import billing.ProductDetails as StoreProduct

import java.util.ArrayList
import java.util.Timer

/**
 * Implements the three listener interfaces so this one instance can be registered with
 * SubscriptionManager and set as the BillingLauncher callback, keeping every billing event routed
 * back to the same screen state.
 */
class SubscriptionOptionsFragment : Fragment(), SessionCallback, ProgressListener, SubscriptionCallback {
    /**
     * Carousel pages in display order. Each entry pairs an illustration with two text resources
     * and is handed unchanged to PageAdapter in onViewCreated, so adding an entry here adds a page
     * and a tab.
     */
    val planCards :ArrayList<ItemInfo> = CollectionUtils.newArrayList(
        ItemInfo(R.drawable.subscription_carousel_offline_map, R.string.you_can_download_the_map_for_offline_use_without_an_internet_connection, R.string.you_can_use_the_map_when_traveling_abroad_to_prevent_high_roaming_charges),
        ItemInfo(R.drawable.subscription_carousel_points_of_interest, R.string.search_map_points_of_interest_to_find_the_coordinates_of_your_destination, R.string.see_tourist_attractions_on_the_map_to_explore_the_city_and_plan_your_next_route),
        ItemInfo(R.drawable.subscription_carousel_navigation, R.string.use_navigation_to_explore_any_public_transit_route, R.string.use_navigation_to_get_walking_instructions_and_follow_them_step_by_step),
        ItemInfo(R.drawable.subscription_carousel_dark_theme, R.string.use_dark_theme_for_more_comfortable_night_time_viewing, R.string.change_the_style_of_interface_for_convenient_use_and_ease_of_eye_strain)
    )

    /**
     * Null until onCreateView runs. Every later access goes through a safe call, so calls arriving
     * before the view exists do nothing to the UI.
     */
    var binding: FragmentSubscriptionBinding? = null
    /**
     * Created in onViewCreated only while the fragment has an activity, so purchase calls and hide
     * calls are skipped while it is null.
     */
    var purchaseFlow: BillingLauncher? = null
    /**
     * Holds selectedPlan, recommended, alternativeOne, alternativeTwo and subscriptions. Because
     * it is obtained from the activity's ViewModelProvider, other fragments of the same activity
     * share this instance.
     */
    var billingViewModel: BillingViewModel? = null
    /**
     * Shared with the activity in the same way. Its lifetime and subscriptions values are passed
     * to onScreenBoundsChanged as the top and bottom padding.
     */
    var boundsViewModel: PlansViewModel? = null

    val timer = Timer()
    val mainHandler = Handler(Looper.getMainLooper())
    val fragmentCallback: CarouselTask = CarouselTask(this, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both view models stay null if the fragment has no activity yet, and every later use is
        // null-safe for that reason.
        boundsViewModel = activity?.let { ViewModelProvider(it).get(PlansViewModel::class.java) }
        billingViewModel = activity?.let { ViewModelProvider(it).get(BillingViewModel::class.java) }

        // Registers with the SubscriptionManager singleton before any view exists, so callbacks
        // can arrive while binding is still null.
        SubscriptionManager.getInstance().addListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching to the container, because the fragment manager attaches the
        // returned root itself.
        val view = inflater.inflate(R.layout.subscription_options_fragment, container, false)
        // Reports the first required child view that the layout lacks
        fun missing(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        // Each required child is looked up by id, and a missing one aborts view creation through
        // missing(). The layout file and this list must therefore change together.
        val planAlt1 = ViewBindings.findChildViewById<LinearLayout>(view, R.id.planAlt1) ?: missing(R.id.planAlt1)
        val planAlt1Title = ViewBindings.findChildViewById<TextView>(view, R.id.planAlt1Title) ?: missing(R.id.planAlt1Title)
        val planAlt1Price = ViewBindings.findChildViewById<TextView>(view, R.id.planAlt1Price) ?: missing(R.id.planAlt1Price)
        val planAlt2 = ViewBindings.findChildViewById<LinearLayout>(view, R.id.planAlt2) ?: missing(R.id.planAlt2)
        val planAlt2Title = ViewBindings.findChildViewById<TextView>(view, R.id.planAlt2Title) ?: missing(R.id.planAlt2Title)
        val planAlt2Price = ViewBindings.findChildViewById<TextView>(view, R.id.planAlt2Price) ?: missing(R.id.planAlt2Price)
        val bannerLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.bannerLayout) ?: missing(R.id.bannerLayout)
        // Lookups by raw id only assert that the view is present. Their results are not passed
        // into the binding.
        ViewBindings.findChildViewById<LinearLayout>(view, 2131231420) ?: missing(2131231420)
        val secondaryAction = ViewBindings.findChildViewById<TextView>(view, R.id.secondaryAction) ?: missing(R.id.secondaryAction)
        // The root is cast to RelativeLayout, so changing the layout's root type breaks this cast.
        val root = view as RelativeLayout
        ViewBindings.findChildViewById<ImageView>(view, 2131231425) ?: missing(2131231425)
        val priceHint = ViewBindings.findChildViewById<TextView>(view, R.id.priceHint) ?: missing(R.id.priceHint)
        val plansLayout = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.plansLayout) ?: missing(R.id.plansLayout)
        val planRecommended = ViewBindings.findChildViewById<LinearLayout>(view, R.id.planRecommended) ?: missing(R.id.planRecommended)
        val recommendedTitle = ViewBindings.findChildViewById<TextView>(view, R.id.recommendedTitle) ?: missing(R.id.recommendedTitle)
        val recommendedPrice = ViewBindings.findChildViewById<TextView>(view, R.id.recommendedPrice) ?: missing(R.id.recommendedPrice)
        ViewBindings.findChildViewById<LottieAnimationView>(view, 2131231432) ?: missing(2131231432)
        ViewBindings.findChildViewById<TextView>(view, 2131231433) ?: missing(2131231433)
        val offerLabel = ViewBindings.findChildViewById<TextView>(view, R.id.offerLabel) ?: missing(R.id.offerLabel)
        val scrollView = ViewBindings.findChildViewById<ScrollView>(view, R.id.scrollView_2) ?: missing(R.id.scrollView_2)
        val cityImage = ViewBindings.findChildViewById<ImageView>(view, R.id.cityImage) ?: missing(R.id.cityImage)
        val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progressBar_2) ?: missing(R.id.progressBar_2)
        val footerLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.footerLayout_2) ?: missing(R.id.footerLayout_2)
        val retryText = ViewBindings.findChildViewById<TextView>(view, R.id.retryText) ?: missing(R.id.retryText)
        val actionButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.actionButton_2) ?: missing(R.id.actionButton_2)
        val tabLayout = ViewBindings.findChildViewById<TabLayout>(view, R.id.tabLayout_2) ?: missing(R.id.tabLayout_2)
        val viewPager = ViewBindings.findChildViewById<ViewPager2>(view, R.id.viewPager) ?: missing(R.id.viewPager)
        ViewBindings.findChildViewById<TextView>(view, 2131232114) ?: missing(2131232114)

        // The root is passed twice, as the binding's root and again in the tenth position, so both
        // fields refer to the same view.
        binding = FragmentSubscriptionBinding(
            root, planAlt1, planAlt1Title, planAlt1Price,
            planAlt2, planAlt2Title, planAlt2Price, bannerLayout, secondaryAction,
            root, priceHint, plansLayout, planRecommended, recommendedTitle,
            recommendedPrice, offerLabel, scrollView, cityImage, progressBar,
            footerLayout, retryText, actionButton, tabLayout, viewPager
        )
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bundle = Bundle()
        // The same status and source values are reused further down: source selects the wallpaper,
        // and status is also sent with the upgrade event.
        bundle.putString("status", UpsellResultListener.getInstance().getStatus())
        bundle.putString("source", UpsellResultListener.getInstance().getSource())
        AnalyticsManager.getInstance().logEvent("Migration_Show_Subscription_Options", bundle)
        binding?.let {
            // Source doubles as the city key. A null key, or a key missing from the list, falls
            // back to default_wallpaper_2. For example, "la" and "losangeles" both show the
            // losangeles drawable.
            val city = UpsellResultListener.getInstance().getSource()
            try {
                // The context check runs before requireContext is called inside the branches, so
                // requireContext cannot throw here because the fragment is detached.
                context?.let { ctx ->
                    if (city != null) {
                        when (city) {
                            "mexicocity" -> it.cityImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.mexicocity))
                            "washington" -> it.cityImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.washington))
                            "singapore" -> it.cityImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.singapore))
                            "berlin" -> it.cityImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.berlin))
                            "boston" -> it.cityImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.boston))
                            "toronto" -> it.cityImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.toronto))
                            "madrid" -> it.cityImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.madrid))
                            "munich" -> it.cityImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.munich))
                            "losangeles" -> it.cityImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.losangeles))
                            "shanghai" -> it.cityImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.shanghai))
                            "tynewear" -> it.cityImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.tynewear))
                            "hongkong" -> it.cityImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.hongkong))
                            "guangzhou" -> it.cityImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.guangzhou))
                            "beijing" -> it.cityImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.beijing))
                            "la" -> it.cityImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.losangeles))
                            "manchester" -> it.cityImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.manchester))
                            "delhi" -> it.cityImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.delhi))
                            "dubai" -> it.cityImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.dubai))
                            "paris" -> it.cityImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.paris))
                            "seoul" -> it.cityImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.seoul))
                            "tokyo" -> it.cityImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.tokyo))
                            "hamburg" -> it.cityImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.hamburg))
                            "chicago" -> it.cityImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.chicago))
                            "barcelona" -> it.cityImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.barcelona))
                            else -> it.cityImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.default_wallpaper_2))
                        }
                    } else {
                        it.cityImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.default_wallpaper_2))
                    }
                }
            } catch (ex: Exception) {
                // A failure to load a drawable is only logged, and the image keeps whatever the
                // layout set.
                ex.printStackTrace()
            }
        }
        binding?.let {
            // The yearly price is inserted into the only_n_per_year string and then parsed as HTML
            // in compact mode, so markup inside that string resource is rendered rather than shown
            // literally.
            val phases = getString(R.string.only_n_per_year, UpsellResultListener.getInstance().getYearlyPrice())!!
            it.priceHint.text = HtmlCompat.fromHtml(phases, HtmlCompat.FROM_HTML_MODE_COMPACT)
        }

        // Adds a global layout listener built from this fragment. It is not removed here, so it
        // stays on the view tree for as long as the view lives.
        view.viewTreeObserver.addOnGlobalLayoutListener(LayoutListener(this, 14))

        val radius: Float = DisplayUtils.dpToPx(48f)
        // RoundRectShape takes eight radii, an x and y pair for each of the four corners. Giving
        // all eight the same 48dp value rounds every corner equally.
        val outerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
        // With no inset rectangle and no inner radii, the shape is drawn as a solid filled pill
        // rather than a ring.
        val roundRectShape = RoundRectShape(outerRadii, null, null)
        var shapeDrawable: ShapeDrawable? = ShapeDrawable(roundRectShape)
        shapeDrawable?.let { sd ->
            val paint = sd.paint
            // The only colour set on the shape is white, which becomes the retry text's
            // background.
            paint.color = Color.WHITE
            binding?.retryText?.background = sd
        }
        // The retry text, the action button and the secondary action each get a ClickAction
        // carrying this fragment and a distinct number.
        binding?.retryText?.setOnClickListener(ClickAction(this, 0))
        binding?.actionButton?.setOnClickListener(ClickAction(this, 2))

        // The adapter is set before TabLayoutMediator.attach below, because the mediator needs an
        // adapter on the ViewPager2 when it attaches.
        binding?.viewPager?.adapter = PageAdapter(planCards, childFragmentManager, lifecycle)
        // The banner starts hidden, and nothing in this file shows it again.
        binding?.bannerLayout?.visibility = View.GONE

        if (UpsellResultListener.getInstance().hasDiscount()) {
            // INVISIBLE rather than GONE keeps the label's space, so the layout around it does not
            // shift when a discount applies.
            binding?.offerLabel?.visibility = View.INVISIBLE
        }

        binding?.secondaryAction?.setOnClickListener(ClickAction(this, 3))

        binding?.let {
            val tabLayoutMediator = TabLayoutMediator(
                it.tabLayout, it.viewPager, InsetsListener(19)
            )
            // Links the tabs to the pager pages, with the tab set-up supplied by the
            // InsetsListener instance.
            tabLayoutMediator.attach()
        }

        // Progress
        binding?.retryText?.visibility = View.GONE
        // Starting state while prices load: plans and retry are hidden and the spinner shows. The
        // query callbacks below are what change this state.
        binding?.plansLayout?.visibility = View.GONE
        binding?.progressBar?.visibility = View.VISIBLE


        if (activity != null) {
            purchaseFlow = BillingLauncher().also {
                // Bound to this fragment's view and set to call back into this fragment. Purchase
                // results then reach the overridden callbacks.
                it.bind(view)
                it.callback = this
            }
        }

        // If the shared view model already holds a lifetime value, padding is applied straight
        // away instead of waiting for a later update. The bottom value is read from subscriptions.
        val top = boundsViewModel?.lifetime?.value
        if (top != null) onScreenBoundsChanged(top, boundsViewModel?.subscriptions?.value!!)
        // The query is always started last, after the loading state and the purchase launcher are
        // in place.
        queryInventory()
    }

    fun queryInventory() {
        Logger2.debug("h", "queryInventory")
        // Two subscription ids and two in-app ids are queried in one call, with this fragment
        // passed as the receiver of the result.
        val subs = CollectionUtils.newArrayList("melvovio_annual", "melvovio_monthly")
        val inapp = CollectionUtils.newArrayList("lifetime_subscription", "lifetime_migrated")
        SubscriptionManager.getInstance().querySkuDetails(this, subs, inapp)
    }

    override fun onDismiss2() {
        Logger2.debug("h", "onBillingSetup")
    }

    /**
     * Only the list size is logged here. The list itself is handed to a PlanUpdateTask that runs
     * on the UI thread. If the fragment has lost its activity, activity is null and the result is
     * dropped.
     */
    override fun onSessionsLoaded(products: ArrayList<*>) {
        Logger2.debug("h", "onQueryResponse " + products.size)
        activity?.runOnUiThread(PlanUpdateTask(0, this, products))
    }

    override fun onFailed() {
        Logger2.debug("h", "onQueryFailed")
        // A failed query is also moved to the UI thread, through a CarouselTask built with 1,
        // where the field above uses 0.
        activity?.runOnUiThread(CarouselTask(this, 1))
    }

    /**
     * Tapping the card that is already selected starts the purchase. Tapping any other card only
     * selects it and re-animates all three cards. A null plan skips the assignment but still
     * re-animates.
     */
    fun onPlanSelected(selectedPlan: FeedbackBinding?) {
        DisplayUtils.vibrate(context, 60, 50)
        if (billingViewModel?.selectedPlan == selectedPlan) {
            startSubscriptionFlow()
        } else {
            if (selectedPlan != null) billingViewModel?.selectedPlan = selectedPlan
            highlightSelectedPlan()
        }
    }

    /**
     * Does nothing. The plan cards, not a period toggle, decide the billing period on this screen.
     */
    override fun onToggle(isTwelveMonths: Boolean) {}

    fun startSubscriptionFlow() {
        DisplayUtils.vibrate(context, 60, 50)
        Logger2.debug("h", "upgrade")
        // When the shared product list is known and empty, a purchase is not attempted. Inventory
        // is queried again and the spinner is shown, so a second tap after the load finishes can
        // proceed.
        if (billingViewModel != null && billingViewModel?.subscriptions != null && billingViewModel?.subscriptions?.isEmpty()!!) {
            queryInventory()
            binding?.progressBar?.setVisibility(View.VISIBLE)
            return
        }

        val plan = billingViewModel?.selectedPlan
        val product = plan?.product
        val basePlan = plan?.offerId
        // Offers are fetched only for products that have them, filtered by the plan's offerId used
        // as the base plan. The first offer's token is used.
        val offers = if (Analytics.hasOffers(product)) Analytics.getOffers(product, basePlan, null) else null
        val token = if (offers != null && offers.isNotEmpty()) offers[0].offerToken else null

        val label = product!!.productId
        // A subscription cannot be launched without an offer token, so the flow stops and logs. An
        // in-app product goes ahead with a null token.
        if (token == null && "subs".equals(product.productType, ignoreCase = true)) {
            Logger2.error("h", "startSubscriptionFlow NO TOKEN [$label] basePlan[$basePlan]")
            return
        }

        val bundle = Bundle()
        bundle.putString("product", SubscriptionManager.getPlanPeriod(product, basePlan, null))
        bundle.putString("status", UpsellResultListener.getInstance().getStatus())
        // The analytics type records which card was bought. The recommended card is checked first,
        // so if it is also one of the alternatives, "recommended" is sent. If no card matches,
        // type stays null.
        var type: String? = null
        if (billingViewModel != null) {
            if (billingViewModel?.selectedPlan == billingViewModel?.recommended) {
                type = "recommended"
            } else if (billingViewModel!!.selectedPlan == billingViewModel!!.alternativeOne) {
                type = "alt_1"
            } else if (billingViewModel!!.selectedPlan == billingViewModel!!.alternativeTwo) {
                type = "alt_2"
            }
        }
        bundle.putString("type", type)
        bundle.putString("product_id", label)
        bundle.putString("base_plan_id", basePlan)
        AnalyticsManager.getInstance().logEvent("Sub_PurchaseScreen_Upgrade", bundle)
        // The same bundle is sent under both event names, so both events carry identical
        // parameters.
        AnalyticsManager.getInstance().logEvent("Migration_Alternative_Two_Option_Tap", bundle)
        // The purchase is only launched when the launcher was created in onViewCreated. Without it
        // the tap logs analytics and nothing else happens.
        if (purchaseFlow != null) purchaseFlow!!.launchPurchase(activity, product, token)
    }

    override fun onProgress(code: Int) {
        // Logs the code as a purchase error, then hides the purchase animation and switches to the
        // retry state.
        Logger2.error("h", "onPurchaseError [$code]")
        if (purchaseFlow != null) purchaseFlow!!.hide()
        onSubscriptionFailure()
    }

    override fun onReady() {
        // Handled exactly like the error path above: the purchase UI is hidden and retry is
        // offered.
        Logger2.debug("h", "onUserCancelled")
        if (purchaseFlow != null) purchaseFlow!!.hide()
        onSubscriptionFailure()
    }

    override fun onClose() {
        Logger2.debug("h", "onPurchasesUpdated")
        // If the manager now reports purchases, the launcher is marked completed and the Lottie
        // repeat count is set to zero, so the animation finishes its current pass instead of
        // looping. Otherwise it follows the failure path.
        if (SubscriptionManager.getInstance().hasPurchases()) {
            if (purchaseFlow != null) {
                purchaseFlow!!.completed = true
                (purchaseFlow!!.animationView as LottieAnimationView).repeatCount = 0
            }
        } else {
            if (purchaseFlow != null) purchaseFlow!!.hide()
            onSubscriptionFailure()
        }
    }

    override fun onContinue() {
        // Any continue event is also sent to the retry state.
        onSubscriptionFailure()
    }

    override fun onComplete() {
        AnalyticsManager.getInstance().logEvent("Sub_User_Status_Changed")
        // The status change is logged and the shared status is refreshed before the hosting
        // activity is finished, closing the whole purchase screen.
        UpsellResultListener.getInstance().refresh(context)
        if (activity != null) activity?.finish()
    }

    fun onScreenBoundsChanged(top: Int, bottom: Int) {
        Logger2.debug("h", "onScreenBoundsChanged top[$top] bottom[$bottom]")
        // Padding is applied only while the fragment has a context. Top and bottom go to the
        // scroll view, and horizontal padding is reset to zero.
        context?.let {
            binding?.scrollView?.setPadding(0, top, 0, bottom)
        }
    }

    fun onSubscriptionFailure() {
        Logger2.debug("h", "onSubscriptionFailure")
        // Leaves early when there is no activity or it is already destroyed, because getString and
        // the view updates below need a live host.
        if (activity == null || requireActivity().isDestroyed) return
        binding?.progressBar?.visibility = View.GONE
        binding?.retryText?.visibility = View.VISIBLE
        // The retry text replaces the spinner. Its text is reset each time, so the label stays the
        // same however many times it fails.
        binding?.retryText?.text = getString(R.string.retry)
        try {
            val fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.state_show)
            // Half a second later, posts a runnable built from this fragment and the loaded
            // animation onto the retry view. Any error while loading or posting is only logged.
            binding?.retryText?.postDelayed(
                com.vungle.ads.internal.d(
                    29,
                    this,
                    fadeOutAnimation
                ), 500
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every call animates all three cards, so the previous selection is always undone. Selecting
     * alternativeOne, for example, shrinks the recommended card to 0.9, grows alternativeOne to
     * 1.1 and keeps alternativeTwo at 1.0, each card with its matching expanded or collapsed
     * background.
     */
    fun highlightSelectedPlan() {
        val selectedPlan = billingViewModel?.selectedPlan
        if (selectedPlan == billingViewModel?.recommended) {
            animateScale(binding?.planRecommended, 1F, R.drawable.plan_recommend_expanded)
        } else {
            animateScale(binding?.planRecommended, 0.9F, R.drawable.plan_recommend_collapsed)
        }
        if (selectedPlan == billingViewModel?.alternativeOne) {
            animateScale(binding?.planAlt1, 1.1F, R.drawable.plan_basic_expanded)
        } else {
            animateScale(binding?.planAlt1, 1.0F, R.drawable.plan_basic_collapsed)
        }
        if (selectedPlan == billingViewModel?.alternativeTwo) {
            animateScale(binding?.planAlt2, 1.1F, R.drawable.plan_basic_expanded)
        } else {
            animateScale(binding?.planAlt2, 1.0F, R.drawable.plan_basic_collapsed)
        }
    }

    /**
     * Takes the last pricing phase, which in Play Billing is the recurring price after any
     * introductory phases. For example, "P1M" becomes the per_month string and "P1Y" becomes
     * per_year. Any other period, such as "P3M", is shown as the raw duration text. A null offer
     * means a one-time product.
     */
    fun setBillingPeriod(textView: TextView?, offer: SubscriptionOffer?) {
        if (offer != null) {
            val phases = offer.pricingPhases.pricingPhaseList
            val phase = phases[phases.size - 1]
            var billingPeriod = phase.billingPeriod
            if (billingPeriod.equals("P1M")) {
                billingPeriod = getString(R.string.per_month)
            } else if (billingPeriod.equals("P1Y")) {
                billingPeriod = getString(R.string.per_year)
            }
            textView?.text = billingPeriod
        }
        else {
            textView?.text = getString(R.string.one_time)
        }
    }

    /**
     * Builds a "price period" label where only the price part is bold, and optionally struck
     * through. For "$4.99 per month", both spans cover the first five characters, which is the
     * length of the formatted price.
     */
    fun setPriceLabel(
        textView: TextView?,
        product: StoreProduct?,
        offer: SubscriptionOffer?,
        isStrikethrough: Boolean
    ) {
        if (offer != null) {
            val phases = offer.pricingPhases.pricingPhaseList
            val phase = phases[phases.size - 1]
            val formattedPrice = phase.formattedPrice
            var billingPeriod = phase.billingPeriod
            if (billingPeriod.equals("P1M")) {
                billingPeriod = getString(R.string.per_month)
            } else if (billingPeriod.equals("P1Y")) {
                billingPeriod = getString(R.string.per_year)
            }
            val text = "$formattedPrice $billingPeriod"
            val spannableString = SpannableString(text)
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                formattedPrice.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            if (isStrikethrough) {
                spannableString.setSpan(
                    StrikethroughSpan(),
                    0,
                    formattedPrice.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            textView?.text = spannableString
        }
        else {
            // Without an offer, the product's one-time details supply the price, followed by the
            // one_time string. If the product or its one-time details are null, the text view
            // keeps its previous text.
            val onetime = product?.oneTimeOfferDetails()
            if (onetime != null) {
                val formattedPrice = onetime.formattedPrice
                val text = "$formattedPrice ${getString(R.string.one_time)}"
                val spannableString = SpannableString(text)
                spannableString.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    formattedPrice.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                if (isStrikethrough) {
                    spannableString.setSpan(
                        StrikethroughSpan(),
                        0,
                        formattedPrice.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                textView?.text = spannableString
            }
        }
    }


    companion object {
        const val DEFAULT_ID: Int = 0

        @JvmStatic
        fun animateScale(layout: LinearLayout?, scale: Float, backgroundResId: Int) {
            if (layout == null) return
            layout.animate()
                .scaleX(scale)
                .scaleY(scale)
                .setDuration(200)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction(
                    AnimationEndAction(
                        layout,
                        backgroundResId,
                        9
                    )
                ).start()
        }
        @JvmStatic
        fun setFormattedPrice(
            textView: TextView?,
            product: StoreProduct?,
            offer: SubscriptionOffer?
        ) {
            if (offer != null) {
                val phases = offer.pricingPhases.pricingPhaseList
                val phase = phases[phases.size - 1]
                val formattedPrice = phase.formattedPrice
                textView?.text = formattedPrice
            }
            else {
                val onetime = product?.oneTimeOfferDetails()
                if (onetime != null) {
                    val formattedPrice = onetime.formattedPrice
                    textView?.text = formattedPrice
                }
            }
        }
    }

}
