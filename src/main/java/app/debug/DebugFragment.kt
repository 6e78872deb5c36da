/*
 * Builds a scrolling debug screen inside a Fragment. buildDebugItems rebuilds all of the screen's
 * content from scratch each time it runs, reading app, Firebase, migration, OTA, device, view
 * model, purchase, endpoint, ads, remote config, analytics, tooltip, notification and log state.
 * The add* helpers each create one view and append it to contentLayout, so the order of calls in
 * buildDebugItems is the order on screen. Collapsible sections depend on the *Expanded flags: a
 * section's body is built only when its flag is true at build time, and the same flag picks the
 * Show or Hide label. Buttons pass this fragment and an integer code to shared listener classes,
 * and DrawerLock is locked when the view is created and unlocked in onDestroy.
 */
package app.debug

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider

import app.action.TransitNetwork
import app.action.Leg
import app.action.StopCluster
import app.action.Service
import app.billing.MigrationHandler
import app.bundle.MapOtaManager
import app.bundle.SvgLog
import app.city.TransitHelper
import app.util.ColorUtils2
import app.common.IndexedCallback
import app.config.RemoteConfig
import app.connection.ValueList
import app.consent.ClusterClickListener
import app.consent.DebugActionListener
import app.consent2.MapViewModel
import app.consent2.RouteViewModel
import app.directions.Poi
import app.directions.PoiList
import app.ads2.ConsentManager
import app.ads2.InterstitialAdManager
import app.map2.EnvironmentHolder
import com.google.firebase.FirebaseApp
import app.log.AdLogger
import app.logging.Logger2
import app.network.HttpClientHolder
import app.busstops.ClickHandler
import app.purchase.PurchaseActionListener
import com.melvovio.isubway.R
import remoteconfig.ConfigComponent
import app.search.SearchTextWatcher
import app.shortcuts.ActionClickListener
import app.subscription.NotificationChannelManager
import app.subscription2.SubscriptionManager
import app.subscription2.TermsClickableSpan
import app.core.AppContainer
import app.util.getAppSessionCount
import app.util.DisplayUtils
import com.melvovio.isubway.advertising.AdManager
import com.melvovio.isubway.app.MapNavigator

import com.android.billingclient.api.Purchase
import com.fasterxml.jackson.databind.deser.std.d0_2
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.lang.reflect.Field
import java.util.Calendar
import java.util.regex.Pattern

/**
 * Holds the two activity-scoped view models it reads from, the container that every add* helper
 * appends to, and one flag per collapsible section. The flags are public vars, so listener objects
 * given this fragment can change them. A change shows only after buildDebugItems runs again,
 * because the flags are read only while it builds.
 */
open class DebugFragment : Fragment() {
    companion object {
        /**
         * Lower bound for the log window at the end of buildDebugItems, so that a log shorter than
         * the window starts at index 0 instead of a negative index.
         */
        const val INITIAL_INDEX = 0
    }
    /**
     * Set in onCreateView before buildDebugItems first runs; reading this or transitViewModel
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var mapViewModel: MapViewModel
    lateinit var transitViewModel: RouteViewModel
    /**
     * Parent of every row on the screen; buildDebugItems empties it before adding anything, so
     * rows never pile up across rebuilds.
     */
    lateinit var contentLayout: LinearLayout
    val lock: IndexedCallback = IndexedCallback(27)
    @JvmField
    val consentManager: ConsentManager = com.bumptech.glide.d.N()
    /**
     * Every section starts collapsed on a new instance, because each flag's initializer is false.
     */
    var migrationExpanded: Boolean = false
    @JvmField
    var deviceInfoExpanded: Boolean = false
    var viewModelExpanded: Boolean = false
    var backStackExpanded: Boolean = false
    var purchasesExpanded: Boolean = false
    var serverEndpointExpanded: Boolean = false
    var remoteConfigExpanded: Boolean = false
    var tooltipsExpanded: Boolean = false
    var notificationsExpanded: Boolean = false
    var adsExpanded: Boolean = false
    var analyticsExpanded: Boolean = false
    var otaDataExpanded: Boolean = false

    /**
     * Seeds the analytics event-name box on each rebuild; the box itself is recreated every time,
     * so this field is the only place here that typed text can outlive a rebuild.
     */
    var analyticsEventName: String = ""

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.debug_fragment, container, false)
        // Both view models are scoped to the activity, so this fragment shares the same instances
        // with other components that use that activity as owner; activity!! throws if the fragment
        // is not attached.
        mapViewModel = ViewModelProvider(activity!!)[MapViewModel::class.java] as MapViewModel
        transitViewModel = ViewModelProvider(activity!!).get(RouteViewModel::class.java)
        // Locked when the view is created and released in onDestroy, so the drawer stays locked
        // from the first view until this fragment is destroyed.
        DrawerLock.lockNow()
        (view.findViewById<View>(2131231058) as FloatingActionButton).setOnClickListener(FabClickListener(0))
        val relativeLyt = view.findViewById<View>(R.id.relativeLyt) as RelativeLayout
        contentLayout = view.findViewById<View>(R.id.contentLayout_2) as LinearLayout
        // The same dimension on left and right keeps the rows horizontally even; top and bottom
        // are left at 0 and come from the outer layout's padding on the next line.
        contentLayout.setPadding(resources.getDimensionPixelSize(2131099826), 0, resources.getDimensionPixelSize(2131099826), 0)
        // Top and bottom insets come from the view model values that the View Model section labels
        // status bar height and nav bar height. Both must hold non-null Ints, because a null value
        // makes the as Int cast throw.
        relativeLyt.setPadding(0, mapViewModel.getSelectedStop().value as Int, 0, mapViewModel.getStatusCount().value as Int)
        contentLayout.removeAllViews()
        // Placeholder header. buildDebugItems clears it straight away, so it stays visible only
        // when that call returns early because no activity is attached.
        addText("Loading", true)
        buildDebugItems()
        return view
    }

    final override fun onDestroy() {
        super.onDestroy()
        // Pairs with DrawerLock.lockNow in onCreateView.
        DrawerLock.unlockNow()
    }

    /**
     * Appends one MaterialButton to the end of contentLayout; context!! throws if the fragment is
     * detached. The text color is resolved through ColorUtils2 from the fragment context.
     */
    fun addButton(text: String, clickListener: View.OnClickListener) {
        val button = MaterialButton(context!!, null)
        button.text = text
        button.setTextColor(ColorUtils2.getColor(context, 2130903347, -16777216))
        button.setOnClickListener(clickListener)
        contentLayout.addView(button)
    }

    /**
     * Adds a line in which only the first http or https URL becomes a TermsClickableSpan; text
     * with no URL is added unstyled but still as a SpannableString.
     */
    fun addLinkedText(text: String) {
        val spannableString = SpannableString(text)

        // The match runs until the first whitespace, so punctuation attached to the end of a URL
        // becomes part of it. For "GET <url> 200" the match starts after "GET " and stops at the
        // space before 200.
        val urlPattern = Pattern.compile("https?://\\S+")

        // Create a Matcher
        val matcher = urlPattern.matcher(text)

        // Extract the URL using find()
        var url: String? = null
        if (matcher.find()) {
            url = matcher.group()
        }
        if (url != null) {
            // indexOf finds the first occurrence of the matched text, which is the same place
            // find() matched first. For example, a 20-character URL at index 4 gets a span from 4
            // to 24.
            spannableString.setSpan(
                TermsClickableSpan(this, url, 2),
                text.indexOf(url),
                text.indexOf(url) + url.length,
                33
            )
        }
        val textView = TextView(context)
        textView.text = spannableString
        // Without LinkMovementMethod the span would still be drawn, but taps would not reach
        // TermsClickableSpan.
        textView.movementMethod = LinkMovementMethod.getInstance()
        contentLayout.addView(textView)
    }

    fun addDivider() {
        val divider = View(context)
        // A bar 2dp tall with 16dp of margin above and below separates sections; each dp value is
        // converted by DisplayUtils.dp and truncated to Int.
        divider.layoutParams = LinearLayout.LayoutParams(-1, DisplayUtils.dp(2.0f).toInt()).apply {
            topMargin = DisplayUtils.dp(16.0f).toInt()
            bottomMargin = DisplayUtils.dp(16.0f).toInt()
        }
        divider.setBackgroundColor(Color.parseColor("#B3B3B3"))
        contentLayout.addView(divider)
    }

    /**
     * ArrayAdapter shows each element through its toString(). The spinner is returned so the
     * caller can give it to a listener that reads the selection when tapped, not at build time.
     */
    fun addSpinner(texts: List<Any?>): android.widget.Spinner {
        val spinner = android.widget.Spinner(context)
        val adapter = android.widget.ArrayAdapter(context!!, android.R.layout.simple_spinner_item, texts)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.setAdapter(adapter)
        contentLayout.addView(spinner)
        return spinner
    }

    /**
     * Keeps any spans on the given text, unlike addLine, which takes a plain String.
     */
    fun addSpannableText(text: SpannableString) {
        val textView = TextView(context)
        textView.text = text
        contentLayout.addView(textView)
    }

    fun addLine(text: String) {
        addText(text, false)
    }

    /**
     * Header rows get a styled medium text appearance and 8dp vertical margins; other rows keep
     * the TextView and LinearLayout defaults.
     */
    fun addText(name: String, header: Boolean) {
        val textView = TextView(context)
        textView.text = name
        if (header) {
            textView.setTypeface(null, 1)
            textView.setTextAppearance(android.R.style.TextAppearance_Medium)
            textView.layoutParams = LinearLayout.LayoutParams(-2, -2).apply {
                topMargin = DisplayUtils.dp(8f).toInt()
                bottomMargin = DisplayUtils.dp(8f).toInt()
            }
        }
        contentLayout.addView(textView)
    }

    /**
     * Rebuilds the whole screen in one pass and can be called again at any time, because it clears
     * contentLayout first. It returns without touching any views when no activity is attached,
     * since many sections below read activity or context.
     */
    fun buildDebugItems() {
        if (activity == null) return
        contentLayout.setOnLongClickListener(null)
        contentLayout.removeAllViews()
        addText("App", header = true)
        addLine("Name: " + getString(2131820609))
        // Variant and type are fixed strings and are not read from build configuration.
        addLine("Variant: production")
        addLine("Type: release")
        addLine("Version: " + DisplayUtils.getVersionName(context))
        addLine("Code: " + DisplayUtils.getVersionCode(context))
        addDivider()
        addText("Firebase", header = true)
        // Each Firebase line fetches the default FirebaseApp again and calls ensureActive on it
        // before reading one option.
        FirebaseApp.getInstance().also {
            it.ensureActive()
            addLine("Firebase Project: " + it.options.projectId)
        }
        FirebaseApp.getInstance().also {
            it.ensureActive()
            addLine("Firebase ID: " + it.options.appId)
        }
        FirebaseApp.getInstance().also {
            it.ensureActive()
            addLine("Firebase DB: " + it.options.databaseUrl)
        }
        FirebaseApp.getInstance().also {
            it.ensureActive()
            addLine("Firebase GCM: " + it.options.gcmSenderId)
        }
        addDivider()
        addText("Migration", header = true)
        // The label reflects migrationExpanded at build time; the listener gets this fragment and
        // code 0.
        addButton(if (migrationExpanded) "Hide" else "Show", DebugMenuListener(this, 0))
        if (migrationExpanded) {
            addLine("Migration App: " + MigrationHandler.getInstance().dominantCity)
            addLine("Migration OTA: " + MigrationHandler.getInstance().getDominantType())
            addLine("Should user see migration?: " + MigrationHandler.getInstance().needsMigration(context))
            addLine("Should user see migration subscriptions: " + MigrationHandler.getInstance().hasMigratableSubscription())
            addLine("Has ever been a monthly subscriber? : " + MigrationHandler.getInstance().hasShortTermPlan())
            addLine("Has ever been a yearly subscriber? : " + MigrationHandler.getInstance().hasYearlyPlan())
            addLine("Has ever been a lifetime subscriber? : " + MigrationHandler.getInstance().hasLifetimePlan())
            addLine("Last event was active subscription? : " + MigrationHandler.getInstance().hasGroupOfOne())
            addLine("Has active subscription? : " + MigrationHandler.getInstance().hasActiveSubscription())
            addLine("Has lapsed subscription? : " + MigrationHandler.getInstance().hasPendingSubscription())
            addLine("End time of last subscription : " + MigrationHandler.getInstance().formatLatestEndTime())
            addLine("Note: the end time does not take test purchase times into account. a monthly sub will still be counted as 30 days not 5 mins")

            addText("Test migration for city: ", true)
            // The spinner is handed to the Set debug migration app listener below, so its
            // selection is read when that button is tapped.
            val spinner = addSpinner(MigrationHandler.getInstance().getAppNames())

            addButton("Set debug migration app", ClusterClickListener(11, this, spinner))
            addButton("Show migration intro", DebugMenuListener(this, 8))
            addButton("Show migration upsell", DebugMenuListener(this, 16))
            addButton("Reset user to not migrated", DebugMenuListener(this, 28))
            addLine("All installed apps:")
            // Each of these loops writes one indented line per name; an empty result leaves only
            // the heading line.
            for (name in MigrationHandler.getInstance().getInstalledMetroApps(requireContext())) {
                addLine("      $name")
            }
            addLine("All apps supporting migration:")
            for (name in MigrationHandler.getInstance().getMigratableApps(context)) {
                addLine("      $name")
            }
            addLine("All apps in database:")
            for (name in MigrationHandler.getInstance().getDistinctAppNames()) {
            addLine("      $name")
            }
            addLine("All migration info in database:")
            for (entitlement  in MigrationHandler.getInstance().subscriptions) {
                addLine("   " + entitlement)
            }
        }
        addDivider()
        // The leading newline puts a blank line inside the header row itself.
        addText("\n App Uses: " + getAppSessionCount(this.requireContext()), true)
        addDivider()
        addButton("Check Stg for Map Update", DebugToolListener(this, 4))
        addText("Svg Wrapper", true)
        addLine("Changes require app restart. Wrapper is downloaded on every startup once enabled. Must be https.")
        addLine("html MUST include <!--ScriptPlaceholder--> in the <head> for the app to inject commonJS.")
        addLine("Current wrapper: " + TransitHelper.getBaseUrl())

        // Prefilled from TransitHelper.getCityCode. The same EditText goes to Save, Clear and View
        // with codes 0, 1 and 2, so all three act on whatever is in the box when tapped.
        val debugWrapperView = EditText(
            context
        )
        debugWrapperView.hint = "Enter Debug Wrapper URL"
        debugWrapperView.inputType = InputType.TYPE_TEXT_VARIATION_URI
        debugWrapperView.setSingleLine(true)
        debugWrapperView.setText(TransitHelper.getCityCode(context))
        contentLayout.addView(debugWrapperView)

        addButton("Save", DebugUrlClickListener(this, debugWrapperView, 0))
        addButton("Clear", DebugUrlClickListener(this, debugWrapperView, 1))
        addButton("View", DebugUrlClickListener(this, debugWrapperView, 2))

        addText("Custom OTA", true)
        // The three boxes are read only when a button is tapped; Download receives all three,
        // while Install receives only city and version.
        val cityView = EditText(context)
        cityView.hint = "city name (eg. singapore)"
        cityView.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        contentLayout.addView(cityView)
        val runView = EditText(context)
        runView.hint = "run number (eg.1883)"
        contentLayout.addView(runView)
        val versionView = EditText(context)
        versionView.hint = "version number (eg. 2.18)"
        contentLayout.addView(versionView)
        addButton("Download", ClickHandler(this, cityView, runView, versionView, 1))
        addButton("Install", ActionClickListener(this, cityView, versionView, 2))
        addDivider()
        addText("Config", true)
        addLine("name: " + getString(2131820609))
        addLine("Departures: " + com.bumptech.glide.c.j0(transitViewModel.clusterData.value as TransitNetwork?))
        // The safe-call chain gives false when there is no network, no leg data, no json or no
        // online_journey_planning key.
        addLine(
            "online journeys: " + ((transitViewModel.clusterData.value as TransitNetwork?)?.legData?.json?.optBoolean(
                "online_journey_planning",
                false
            ) ?: false)
        )
        addLine("time picker: " + com.bumptech.glide.c.k0(transitViewModel.clusterData.value as TransitNetwork?))
        addLine("dark mode: " + false)
        addDivider()
        addText("Onboarding", true)
        addButton("Show Onboarding", DebugMenuListener(this, 12))
        addButton("Show Forced Onboarding", DebugMenuListener(this, 23))
        addButton("Reset home city popup", DebugToolListener(this, 1))
        addButton("Clear home city", DebugToolListener(this, 7))
        addDivider()
        addText("OTA", true)

        // the helper instance is obtained before the OTA version is read
        TransitHelper.getInstance()
        addLine("map version filename: " + MapOtaManager.getLastWorkingVersion(activity))
        addLine("map package info: " + transitViewModel.language)
        // Requires legData to be non-null whenever clusterData holds a network, because legData is
        // unwrapped with !!.
        if (transitViewModel.clusterData.value != null) addLine("map network metadata: " + (transitViewModel.clusterData.value as TransitNetwork).legData!!.json)
        addButton("Reset Map", DebugToolListener(this, 13))
        addButton("Check For Updates", DebugToolListener(this, 22))
        // Creates the LiveData with false when it is missing, so the next line shows false rather
        // than null. The new object is stored on the shared view model and stays for later
        // readers.
        if (transitViewModel.resultLive == null) transitViewModel.resultLive = MutableLiveData(false)
        addLine("route interchanges enabled: " + transitViewModel.resultLive?.value)
        addButton("Show Route Interchanges", DebugToolListener(this, 28))
        addLine("Map errors: ")
        // Lists every buffered map error, or a single none line when the buffer is empty.
        if (SvgLog.LOG_BUFFER.size > 0) {
            for (message in SvgLog.LOG_BUFFER) {
                addLine("  " + message)
            }
        } else {
            addLine("  none")
        }

        addDivider()
        addText("Device Info", true)
        addButton(if (deviceInfoExpanded) "Hide" else "Show", DebugClickListener(this, 0))
        if (deviceInfoExpanded) {
            addLine("manufacturer: " + Build.MANUFACTURER)
            addLine("model: " + Build.MODEL)
            addLine("codename: " + Build.DEVICE)
            addLine("board: " + Build.BOARD)
            addText("OS:", true)
            // Reads the public fields of VERSION_CODES by reflection and picks one by position,
            // using the running SDK level as the index.
            val intConstants: Array<Field> = Build.VERSION_CODES::class.java.fields
            val intValue: Int = Build.VERSION.SDK_INT
            addLine("name: " + intConstants[intValue].getName())
            addLine("release: " + Build.VERSION.RELEASE)
            addLine("version: $intValue")
            addLine("base os: " + Build.VERSION.BASE_OS)
            addLine("patch: " + Build.VERSION.SECURITY_PATCH)
            addLine("preview: " + Build.VERSION.PREVIEW_SDK_INT)
            addLine("codename: " + Build.VERSION.CODENAME)
            addLine("increment: " + Build.VERSION.INCREMENTAL)
            addText("Display:", true)
            val displayMetrics = DisplayMetrics()
            // Fills displayMetrics from the default display of the activity's window manager; the
            // width, height and density lines all come from this one snapshot.
            activity!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
            addLine("screen size: " + displayMetrics.widthPixels + "w " + displayMetrics.heightPixels + "h")
            addLine("density: " + displayMetrics.density)
            addLine("density DPI: " + displayMetrics.densityDpi)
            addLine("density scaled: " + displayMetrics.scaledDensity)
            addText("Time:", true)
            // One Calendar snapshot feeds all three time lines, so they show the same instant.
            val instance = Calendar.getInstance()
            addLine("Time zone: " + instance.timeZone.displayName)
            addLine("Time: " + instance.time)
            addLine("Time (As GMT): " + instance.time.toGMTString())
        }
        addDivider()
        addText("View Model", true)
        addButton(if (viewModelExpanded) "Hide" else "Show", DebugMenuListener(this, 1))
        if (viewModelExpanded) {
            // Each line reads the current value of a LiveData without observing it, so this list
            // is a snapshot from build time and does not update until the next rebuild.
            addLine("update available: " + mapViewModel.getNavigating().value)
            addLine("ad setup complete: " + mapViewModel.ready?.value)
            addLine("map debug mode: " + mapViewModel.getMapType().value)
            addLine("onboarding trigger: " + mapViewModel.getLoading().value)
            addLine("location state: " + mapViewModel.getBusType().value)
            addLine("-----------")
            // as binds tighter than +, so the value is cast to String? before concatenation; a
            // non-String value throws ClassCastException.
            addLine("search text: " + mapViewModel.alertsDataLive.value as String?)
            addLine("-----------")
            addLine("from station: " + transitViewModel.getFromText())
            addLine("to station: " + transitViewModel.getEndText())
            addLine("last svg station: " + mapViewModel.getVehiclesData().value as String?)
            addLine("last geo station: " + mapViewModel.getEventsData().value as String?)
            addLine("nearest cluster: " + mapViewModel.getPositions().value)
            addLine("-----------")
            // Requires pendingItems to hold a non-null ArrayList; the line shows only its size.
            addLine("available routes: " + (transitViewModel.pendingItems.value as ArrayList<*>).size)
            addLine("route: " + transitViewModel.poiDetail.value)
            addLine("active route leg: " + mapViewModel.getRouteJson().value)
            addLine("-----------")
            addLine("top map: " + mapViewModel.getMapState().value)
            addLine("last action: " + mapViewModel.getBusStatus().value)
            addLine("active fragment: " + mapViewModel.getMapType().value as String?)
            addLine("previous map state: " + mapViewModel.previousMapState.value)
            addLine("topmost about: " + mapViewModel.topmostAbout.value as String?)
            addLine("-----------")
            addLine("status bar height: " + mapViewModel.getSelectedStop().value)
            addLine("nav bar base height: " + mapViewModel.getStopCount().value)
            addLine("nav bar height: " + mapViewModel.getStatusCount().value)
            addLine("ad height: " + mapViewModel.getRequestId().value)
            addLine("keyboard height: " + mapViewModel.getZoomLevel().value)
            addLine("subscription upsell height: " + mapViewModel.getRouteCount().value)
            addLine("-----------")
            addLine("search slide state: " + mapViewModel.getMaxResults().value)
            addLine("-----------")
            addLine("station peek height: " + mapViewModel.getSortOrder().value)
            addLine("route peek height: " + mapViewModel.getPageIndex().value)
            addLine("step peek height: " + mapViewModel.getStopId().value)
            addLine("-----------")
            // Same pattern as resultLive: a missing LiveData is created on the shared view model
            // with a default of 0 before it is read.
            if (mapViewModel.stationHalfExpandedHeight == null) mapViewModel.stationHalfExpandedHeight = MutableLiveData(0)
            addLine("station half height: " + mapViewModel.stationHalfExpandedHeight?.value)
            if (mapViewModel.routeHalfExpandedHeight == null) mapViewModel.routeHalfExpandedHeight = MutableLiveData(0)
            addLine("route half height: " + mapViewModel.routeHalfExpandedHeight?.value)
            addLine("-----------")
            addLine("station slide offset: " + mapViewModel.getDistance().value)
            addLine("station slide type: " + mapViewModel.getPageSize().value)
            addLine("route slide offset: " + mapViewModel.getVisibleCount().value)
            addLine("route slide type: " + mapViewModel.getPageLimit().value)
            // The same pattern, with defaults of 0.0f for the offset and 5 for the type.
            if (mapViewModel.lastLocation == null) mapViewModel.lastLocation = MutableLiveData(0.0f)
            addLine("step thru slide offset: " + mapViewModel.lastLocation?.value)
            if (mapViewModel.stepSheetState == null) mapViewModel.stepSheetState = MutableLiveData(5)
            addLine("step thru slide type: " + mapViewModel.stepSheetState?.value)
            addLine("-----------")
            addLine("station slide top: " + mapViewModel.getErrorCode().value)
            addLine("route slide top: " + mapViewModel.routeSlideTop.value)
            addLine("step thru slide top: " + mapViewModel.getRouteIndex().value)
            addLine("-----------")
            addLine("recents: " + mapViewModel.getStops(requireContext()).value)
            addLine("-----------")
            addLine("prd build flag: true")
        }
        addDivider()
        addText("Back Stack", true)
        addButton(if (backStackExpanded) "Hide" else "Show", DebugMenuListener(this, 2))
        // The whole back stack description comes from a single call and is added as one line.
        if (backStackExpanded) {
            // Assumes the container's navigator is a MapNavigator; any other type makes the cast
            // throw.
            addLine((AppContainer.instance.navigator as MapNavigator).backStackDescription())
        }
        addDivider()
        addText("In App Products", true)
        addButton(if (purchasesExpanded) "Hide" else "Show", DebugMenuListener(this, 3))
        if (purchasesExpanded) {
            //v1 products + IAP's
            addLine("remove ads purchased: " + SubscriptionManager.getInstance().hasPurchase("remove_ads"))
            addLine("carriage exits purchased: " + SubscriptionManager.getInstance().hasPurchase("tube_exits"))
            addLine("first last purchased: " + SubscriptionManager.getInstance().hasPurchase("first_last"))
            addLine("bulk saver purchased: " + SubscriptionManager.getInstance().hasPurchase("lifetime_saver"))
            addLine("bulk saver discount purchased: " + SubscriptionManager.getInstance().hasPurchase("discount_lifetime_saver"))
            addLine("lifetime sub purchased: " + SubscriptionManager.getInstance().hasPurchase("lifetime_subscription"))
            addLine("v1 monthly sub purchased: " + SubscriptionManager.getInstance().hasPurchase("standard_monthly"))
            addLine("v1 quarterly sub purchased: " + SubscriptionManager.getInstance().hasPurchase("standard_quarterly"))
            addLine("v1 annual sub purchased: " + SubscriptionManager.getInstance().hasPurchase("standard_annually"))
            //v2 subs
            addLine("v2 monthly sub purchased: " + SubscriptionManager.getInstance().hasPurchase("v2_monthly"))
            addLine("v2 annual sub purchased: " + SubscriptionManager.getInstance().hasPurchase("v2_annual"))
            addLine("v2 annual trial sub purchased: " + SubscriptionManager.getInstance().hasPurchase("v2_free_trial"))

            // These four buttons all use DebugMenuListener with this fragment, with codes 4 to 7.
            addButton("Check Free Trial Eligibility", DebugMenuListener(this, 4))
            addButton("Open Upsell Screen", DebugMenuListener(this, 5))
            addButton("Open Free Trial Screen", DebugMenuListener(this, 6))
            addButton("Manage Subscription", DebugMenuListener(this, 7))
            addLine("purchase consume buttons for legacy IAPs  (may require app restart after consume):")
            // DebugActionListener is built from a code alone, without this fragment, unlike the
            // menu and tool listeners.
            addButton("Consume Remove Ads (Non Reversible)", DebugActionListener(6))
            addButton("Consume First Last (Non Reversible)", DebugActionListener(7))
            addButton("Consume Carriage Exits (Non Reversible)", DebugActionListener(8))
            addButton("Consume Bulk Saver (Non Reversible)", DebugActionListener(9))
            addButton("Consume Bulk Saver Discount (Non Reversible)", DebugActionListener(10))
            addButton("Consume Lifetime sub (Non Reversible)", DebugActionListener(11))
            addButton("Consume Migration Lifetime (Non Reversible)", DebugActionListener(12))

            addText("Purchases:", true)
            // A null list skips the per-purchase block and leaves only the Purchases header.
            val purchases = SubscriptionManager.getInstance().getPurchases()
            if(purchases != null) {
                for (i in purchases.indices) {
                    val purchase = purchases.get(i) as Purchase
                    // Entries are numbered from 1, so index 0 is shown as 1:.
                    addText((i + 1).toString()+":", true)
                    addLine("sku: " + purchase.e())
                    addLine("Json: " + purchase.originalJson)
                    addLine("purchase state: " + purchase.purchaseState)
                    addLine("order Id: " + purchase.orderId)
                    addLine("purchase token: " + purchase.purchaseToken)
                    addLine("purchase signature: " + purchase.signature)
                    var purchaseTime: Long = purchase.purchaseTime

                    // A fresh Calendar is set to the purchase's millisecond timestamp, then
                    // printed as GMT text.
                    val instance: Calendar = Calendar.getInstance()
                    instance.setTimeInMillis(purchaseTime)

                    addLine("purchase time: " + instance.time.toGMTString())
                    // Each Consume button holds its own Purchase object, so it acts on that one
                    // entry only.
                    addButton("Consume", PurchaseActionListener(purchase, 21))
                }
            }
        }
        addDivider()
        addText("Server Endpoint", true)
        addButton(if (serverEndpointExpanded) "Hide" else "Show", DebugMenuListener(this, 9))
        if (serverEndpointExpanded) {
            addLine("current environment: " + EnvironmentHolder.environment)
            addLine("current base url: " + EnvironmentHolder.getBaseUrl(requireContext()))
            addLine("current cid: " + EnvironmentHolder.getCid(requireContext()))
            addLine("current comms city: " + EnvironmentHolder.getCity(requireContext()))
            addLine("=====")
            // activity!! throws if detached; the same activity context builds every URL below.
            val activityContext: Context = activity!!
            val resourceString = activityContext.getString(2131821158)
            addLine("city data: " + EnvironmentHolder.buildMelvoVioUrl(activityContext, resourceString))
            addLine("push reg: " + EnvironmentHolder.getUrl(activityContext))
            addLine("online JP now: " + EnvironmentHolder.getRouteUrl(activity!!))
            addLine("online JP: " + EnvironmentHolder.getTimedRouteUrl(activity!!))
            // The departures line is the city URL built for the host string, with the path string
            // appended.
            addLine("departures: " + EnvironmentHolder.buildCityUrl(activityContext, activityContext.getString(R.string.departures_host)) +
                activityContext.getString(R.string.departures_path))
            addButton("Switch to PRD (this session)", DebugMenuListener(this, 10))
            addButton("Switch to STG (this session)", DebugMenuListener(this, 11))
            // The label depends on the sticky flag in the stgstatus preferences: Disable STG when
            // it is true, Switch to STG when it is false or unset.
            addButton((if (activity!!.getSharedPreferences("stgstatus", Context.MODE_PRIVATE).getBoolean("sticky", false)) "Disable STG" else "Switch to STG") + " (Across Sessions)", DebugMenuListener(this, 13))
            addButton("Reset saved stg state", DebugMenuListener(this, 14))
            addLine("last 10 requests:")
            // Each logged request goes through addLinkedText, so the first URL in it becomes
            // tappable.
            for (logEntry in HttpClientHolder.requestLog.getRequests()) {
                addLinkedText(logEntry)
            }
        }
        addDivider()
        addText("Ads", true)
        addButton(if (adsExpanded) "Hide" else "Show", DebugMenuListener(this, 15))
        if (adsExpanded) {
            // Only one of the two ad-log buttons is added, chosen by the current logging state,
            // and its listener code differs (17 or 18).
            if (AdLogger.getInstance().isLoggingEnabled(context)) {
                addButton("Ad Logs - Tap to Disable", DebugMenuListener(this, 17))
            } else {
                addButton("Ad Logs - Tap to Enable", DebugMenuListener(this, 18))
            }
            addButton("View Ad Logs", DebugMenuListener(this, 19))

            val interstitialAdManager = InterstitialAdManager.getInstance()
            // Called with a non-null context before the enabled flag is read to choose between
            // codes 20 and 21.
            interstitialAdManager.initPrefs(this.context!!)
            if (interstitialAdManager.enabled) {
                addButton("Interstitial Notifications - Disable", DebugMenuListener(this, 20))
            } else {
                addButton("Interstitial Notifications - Enable", DebugMenuListener(this, 21))
            }
            addLine("This feature requires notification permission to be allowed. A new notification channel will be visible in notification settings")
            addButton("Reset Consent", DebugMenuListener(this, 22))

            addButton("Request Consent", DebugMenuListener(this, 24))
            // Without consent information only a null status line is shown; the Has Form line
            // below is printed in both cases.
            if(consentManager.consentInformation != null){
                addLine("Consent Status: " + consentManager.consentInformation!!.consentStatus)
                addLine("Consent Form Available: " + consentManager.consentInformation!!.isConsentFormAvailable)
            } else {
                addLine("Consent Status: null")
            }
            addLine("Has Form: " + consentManager.hasConsentForm())
            // Shows the literal None when nothing is stored under google_consent_date.
            addLine("Consent Date(s): " + context!!.getSharedPreferences("GDPR", Context.MODE_PRIVATE).getString("google_consent_date", "None"))
            addLine("TCF: " + ConsentManager.getTcfString(context))

            addButton("Admob Ad Inspector", DebugMenuListener(this, 25))
            addButton("AppLovin Ad Inspector", DebugMenuListener(this, 26))

            addLine("show app open ads: " + RemoteConfig.getInstance().getString("app_open_ads_show"))
            addLine("app open ad id: " + RemoteConfig.getInstance().getString("ad_admob_app_open_ads"))
            addLine("admob banner id: " + RemoteConfig.getInstance().getString("ad_admob_banner_id"))
            addLine("admob interstitial id: " + RemoteConfig.getInstance().getString("ad_admob_interstitial_id"))
            addLine("blended ads enabled: " +
                    RemoteConfig.getInstance().getString("ad_interstitial_blended_mode"))

            addLine("blended ads timer: " +
                    RemoteConfig.getInstance().getString("ad_interstitial_blended_timer"))

            // Read straight from the ads_prefs preferences, with false when the key is absent.
            addLine("blended ads debug enabled: " + (this.requireContext()
                .getSharedPreferences("ads_prefs", Context.MODE_PRIVATE)
                .getBoolean("blended_ads_debug", false)).toString())
            addLine("remove ads: " + AdManager.isAdsRemoved())
            // the consent store instance is obtained before the saved date is read
            ValueList.getInstance()
            // Shows the literal None when no consentdate is stored in the GDPR preferences.
            addLine("GDPR consent: " + activity!!.getSharedPreferences("GDPR", Context.MODE_PRIVATE).getString("consentdate", "None"))
            addButton("Blended Ads Debug Mode", DebugMenuListener(this, 27))
            addButton("Show Interstitial", DebugClickListener(this, 1))
            addButton("Remove Ads", DebugToolListener(this, 0))

            addButton("Enable Test Mode", DebugActionListener(13))
            addButton("Enable Ad Logcat", DebugActionListener(14))
            addButton("Ad Warning Test Analytic", DebugActionListener(15))

            addLine("Ad Library Version: release")
            addLine("Third Party Versions")
            // Reads indexes 0 to 4 of the returned value and skips null entries, so it must have
            // at least five slots.
            val thirdPartyVersions = d0_2.n()
            for (i in 0 until 5) {
                val version = thirdPartyVersions[i]
                if (version != null) addLine("\t\t\t\t${version}")
            }
        }
        addDivider()
        addText("Remote Config", true)
        addButton(if (remoteConfigExpanded) "Hide" else "Show", DebugToolListener(this, 2))
        if (remoteConfigExpanded) {
            addButton("Refresh Remote Config", DebugActionListener(16))
            addButton("Listen for Remote Changes (Realtime)", DebugToolListener(this, 3))
            addButton("Remote Config Logs Toggle", DebugActionListener(17))
            addText("Remote Config Testing", true)
            addLine("Last Fetch time: " + RemoteConfig.getInstance().formatLastFetchTime())
            addButton("Turn Feature Test On", DebugActionListener(18))
            addButton("Turn Feature Test Off", DebugActionListener(19))

            addText("Current remote values", true)
            // Keys come from the firebase config of ConfigComponent, but each value is looked up
            // again by key through RemoteConfig.getString.
            val remoteConfig = FirebaseApp.getInstance()
                .getComponent(ConfigComponent::class.java) as ConfigComponent
            for (keyName in remoteConfig.getConfig("firebase").keys) {
                val spannableString = SpannableString("$keyName: " + RemoteConfig.getInstance().getString(keyName))
                // The span covers the key plus its colon. For key ads the text is "ads: value" and
                // the span runs from 0 to 4.
                spannableString.setSpan(StyleSpan(1), 0, keyName.length + 1, 33)
                addSpannableText(spannableString)
            }
        }
        addDivider()
        addText("Analytics", true)
        addButton(if (analyticsExpanded) "Hide" else "Show", DebugToolListener(this, 5))
        if (analyticsExpanded) {
            addLine("Enter event to send:")
            // The box is recreated on each rebuild and seeded from analyticsEventName;
            // SearchTextWatcher is attached with this fragment and code 3.
            val eventView = EditText(context)
            eventView.hint = "Event name"
            eventView.setText(analyticsEventName)
            eventView.addTextChangedListener(SearchTextWatcher(this, 3))
            contentLayout.addView(eventView)
            addButton("Send", DebugToolListener(this, 6))
            addButton("Exceptions To Crashlytics", DebugActionListener(20))
            addButton("Enable Debug Logging", DebugActionListener(21))
            addButton("Send SPS Healthcheck", DebugActionListener(22))
        }
        addDivider()
        addText("Tooltips", true)
        addButton(if (tooltipsExpanded) "Hide" else "Show", DebugToolListener(this, 8))
        if (tooltipsExpanded) {
            addLine("Saved values:")
            if (activity != null) {
                // Lists every entry in the tooltipPrefs preferences as [key]: value, in the map's
                // iteration order.
                val tooltipPrefs = (activity!!.getSharedPreferences("tooltipPrefs", Context.MODE_PRIVATE).all as Map<String, Any>).toList()
                for (key in tooltipPrefs) {
                    addLine("[${key.first}]: ${key.second}")
                }
            }
            addButton("Reset Tooltips", DebugToolListener(this, 9))
        }
        addDivider()
        addText("Notifications", true)
        addLine("Enabled: true")
        // Test mode and last register time are shown even while the section is collapsed; only the
        // buttons below depend on notificationsExpanded.
        addLine("Test Mode: " + NotificationChannelManager.getInstance().getNotificationTestSetting(activity))
        val date = NotificationChannelManager.getInstance().getLastCheckTime(activity)
        addLine("Last Register: $date")
        addButton(if (notificationsExpanded) "Hide" else "Show", DebugToolListener(this, 10))
        if (notificationsExpanded) {
            addButton("Enable Notification Logs", DebugActionListener(23))
            addButton("Toggle Test Mode", DebugToolListener(this, 11))
            addButton("Share Token", DebugToolListener(this, 12))
            addButton("Delete Token (App restart required)", DebugActionListener(24))
            addButton("Fake Notification", DebugToolListener(this, 14))
            addButton("Fake Url Notification", DebugToolListener(this, 15))
            addButton("Fake Deep Link Notification", DebugToolListener(this, 16))
            addButton("Broken Deep Link Notification", DebugToolListener(this, 17))
            addButton("Fake Popup", DebugToolListener(this, 18))
            addButton("Show FIAM Trigger Toasts", DebugToolListener(this, 19))
            addButton("Hide FIAM Trigger Toasts", DebugToolListener(this, 20))
        }
        addDivider()
        addText("OTA Data", true)
        addButton(if (otaDataExpanded) "Hide" else "Show", DebugToolListener(this, 21))
        if (otaDataExpanded) {
            // The whole OTA Data body is skipped when no network is loaded, even if the section is
            // expanded.
            if (transitViewModel.clusterData.value != null) {
                addLine("Services")
                for (service in (transitViewModel.clusterData.value as TransitNetwork).services) {
                    addLine("   ${(service as Service).longName} (${service.code})")
                }
                addLine("Clusters")
                for (cluster in (transitViewModel.clusterData.value as TransitNetwork).clusters) {
                    addLine("   ${(cluster as StopCluster).name} (${cluster.id})")
                    // active is shown as the negation of the cluster's inactive flag.
                    addLine("           active [${!cluster.inactive}] latlng [${cluster.lat},${cluster.lon}]")
                }
                // POIs are listed only when poiStore is set; fetchPois receives the context and
                // both view models.
                val poiList: PoiList? = transitViewModel.poiStore
                if (poiList != null) {
                    addLine("POIs")
                    for (ipi in poiList.fetchPois(requireContext(), transitViewModel, mapViewModel)) {
                        addLine("   ${(ipi as Poi).id} (${ipi.name})")
                        addLine("           near [${ipi.nearestCluster}] latlng [${ipi.lat},${ipi.lng}]")
                    }
                }
            }
        }
        addDivider()
        addText("Debug", true)
        // Buttons built with DebugActionListener carry only a code, while DebugToolListener
        // buttons also carry this fragment.
        addButton("Logcat On", DebugActionListener(25))
        addButton("Enable Strict Mode", DebugActionListener(26))
        addButton("Crash App", DebugActionListener(27))
        addButton("Toggle Map Debug", DebugToolListener(this, 23))
        addButton("Unlock Left Menu", DebugActionListener(28))
        addButton("Turn Translated Stations On", DebugActionListener(29))
        addButton("Show Rating Prompt", DebugToolListener(this, 24))
        addButton("Show Update Prompt", DebugToolListener(this, 25))
        addButton("Debug Ping Me", DebugToolListener(this, 26))
        addButton("Toggle Debug Request", DebugToolListener(this, 27))
        addDivider()
        addLine("Errors: ")
        // Prints every entry of Logger2.errors, or one none line when the list is empty.
        val logger2Errors = Logger2.errors
        if (logger2Errors.size > 0) {
            for (error in logger2Errors) {
                addLine("  " + error)
            }
        } else {
            addLine("  none")
        }
        addDivider()
        addLine("Log: ")
        if (SvgLog.JS_LOG_BUFFER.size > 0) {
            // Shows at most the last 99 JS log entries. With 250 entries the window is 151 to 250.
            // With 40 entries, size minus 99 is negative, so the lower bound becomes INITIAL_INDEX
            // and all 40 are shown.
            for (logEntry in SvgLog.JS_LOG_BUFFER.subList(
                Math.max(SvgLog.JS_LOG_BUFFER.size - 99, Companion.INITIAL_INDEX),
                SvgLog.JS_LOG_BUFFER.size
            )) {
                addLine("  $logEntry")
            }
        } else {
            addLine("  none")
        }
        addButton("send email", DebugToolListener(this, 29))

        addDivider()
    }
}
