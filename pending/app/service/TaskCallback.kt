package app.service

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.ads2.ConsentCallback
import app.bundle.MapStateListener
import app.cities.ErrorCallback
import app.cities.NotificationOnboardingHolder
import app.debug.AboutFragment
import app.map2.EnvironmentSwitcher
import app.push.PushDataListener
import app.push.TokenCallback
import app.session2.SessionCore
import app.util3.LoadingOverlay
import app.cities.getMultiCityList
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.common.util.DefaultClock
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.recaptcha.RecaptchaAction
import com.google.android.recaptcha.RecaptchaTasksClient
import com.google.android.ump.ConsentInformation
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.auth.internal.zzbu
import com.melvovio.analytics.AnalyticsManager
import com.melvovio.svg.library.MelvovioMapView
import fragments.ActionCallback
import connector.ConnectorListener
import rx.EmitterSource
import rx.ResultObserver
import functions.ErrorConsumer
import keys.SigningKeys
import anim.AnimationUtils2
import logging.Logger2
import transform.Transform
import tasks.HomeTask
import meta.kinds.TypeDescriptor
import rx.operators.MaybeSwitchObserver
import rx.operators.ZipArrayOperator
import combine.ArrayFunction
import disposal.CancelHandle
import handles.HandleHelper
import messaging.AnalyticsEventsHub
import sheet.InsetsCallback
import sheet.SheetDialog
import refresh.RefreshTaskHolder
import tokens.RefreshScheduler
import schema.SchemaKey
import schema.SchemaKeys
import providers.ValueProvider
import storage.StorageUtils
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONException

/**
 * One class serves many callbacks. The kind set by the constructor decides how value is cast, so a
 * callback used with a kind whose value has another type throws ClassCastException.
 */
class TaskCallback : TokenCallback, EmitterSource, ConnectorListener, ErrorConsumer, ResultObserver, ConsentCallback, SigningKeys, OnApplyWindowInsetsListener,
    OnFailureListener, Continuation<Any?, Any?>, ErrorCallback, MapStateListener, Transform {

    val kind: Int
    var value: Any? = null

    constructor(kind: Int) { this.kind = kind }
    constructor(v: Any?, kind: Int) { this.kind = kind; this.value = v }
    constructor() { kind = 28; this.value = ConcurrentHashMap<TypeDescriptor, Map<SchemaKey, Any>>(1) }
    /**
     * Held weakly so this callback doesn't keep the map view alive.
     */
    constructor(view: MelvovioMapView) { kind = 10; value = WeakReference(view) }
    constructor(packageFragment: ActionCallback) { kind = 19; value = packageFragment }
    ///#region PERSISTENCE
    constructor(context: Context) {
        kind = 17
        // The marker file in the no-backup directory is never restored from a backup, but these
        // preferences can be. Finding the file missing while the preferences hold entries means
        // the app was restored, so the restored state is cleared.
        val sharedPrefs = context.getSharedPreferences("com.google.android.gms.appid", 0); value = sharedPrefs
        val dir = ContextCompat.getNoBackupFilesDir(context)
        val dep = File(dir, "com.google.android.gms.appid-no-backup")
        if (!dep.exists()) {
            try {
                val isCreated = dep.createNewFile()
                // createNewFile returns false if the file already exists, so the preferences are
                // cleared only by the call that actually creates the marker.
                if (isCreated && !synchronized(this) { sharedPrefs.all.isEmpty() }) {
                    Log.i("FirebaseMessaging", "App restored, clearing state")
                    synchronized(this) { sharedPrefs.edit().clear().commit() } }
            } catch (e: IOException) {
                // If the marker can't be created, the error is only logged at debug level and the
                // preferences are kept as they are.
                if (Log.isLoggable("FirebaseMessaging", 3)) Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.message) } } }
    ///#endregion
    constructor(extras: Bundle) { kind = 16; this.value = Bundle(extras) }

    override fun onError(reason: String) {
        when (kind) {
            25 -> {
                com.google.android.material.datepicker.e.n("map update failed [", reason, "]", "l")
                (value as SessionCore).onFailure(reason) }
            else -> {
                (value as EnvironmentSwitcher).let {
                    Logger2.error(it.tag, "map Update Failed reason $reason")
                    it.model.newVersionAvailable.value = false } } }
    }

    override fun onReady() {
        when (kind) {
            25 -> {
                (value as SessionCore).onDataChanged() }
            else -> {
                (value as EnvironmentSwitcher).let {
                    it.model.newVersionAvailable.value = true
                    val analyticsManager= AnalyticsManager.getInstance()
                    val bundle = Bundle()
                    bundle.putBoolean("has_new_version", true)
                    analyticsManager.logEvent("OTA_Check",bundle) } } }
    }

    override fun onToken(token: String) { (value as PushDataListener).onData(token) }

    override fun onMessageTriggered(eventId: Int, params: Bundle) {
        // Only event 2 is forwarded. Other ids are dropped.
        if (eventId == 2) {
            val events = params.getString("events")
            (value as HomeTask).emit(events) } }
    override fun subscribe(homeTask: HomeTask) {
        com.bumptech.glide.c.X("Subscribing to analytics events.")
        (value as AnalyticsEventsHub).let { it.handle = it.connector.registerListener("fiam", TaskCallback(3).apply { value = homeTask })
        } }

    override fun onSubscribe(disposable: CancelHandle) {
        HandleHelper.setOnce((value as MaybeSwitchObserver<*, *>), disposable)
    }
    override fun then(task: Task<Any?>): Any? = when (kind) {
        // For kind 22 a failed token fetch doesn't fail the flow. fetchProviders still runs, with
        // the fixed "NO_RECAPTCHA" value instead of a token.
        22 -> {
            val loadingOverlay = (value as LoadingOverlay)
            if (!task.isSuccessful) {
                Log.e("RecaptchaCallWrapper", "Failed to get Recaptcha token, error - " +
                        Preconditions.checkNotNull(task.exception).message + "\n\n Failing open with a fake token.")
                loadingOverlay.fetchProviders("NO_RECAPTCHA")
            } else {
                loadingOverlay.fetchProviders(task.result as String)
        } }
        else -> if (task.isSuccessful) {
            (task.result as RecaptchaTasksClient).executeTask(value as RecaptchaAction)
        } else {
            // checkNotNull throws if the task failed without carrying an exception.
            val e = Preconditions.checkNotNull(task.exception)
            // Errors of type zzbu become a successful empty-string result. All other errors
            // propagate as a failed task.
            if (e is zzbu) {
                if (Log.isLoggable("RecaptchaHandler", 4)) {
                    Log.i("RecaptchaHandler", "Ignoring error related to fetching recaptcha config - " + e.message)
                }
                Tasks.forResult("")
            } else Tasks.forException(e) }
    }
    @Suppress("UNCHECKED_CAST")
    override fun apply(input: Any?): Any? = when (kind) {
        // For kind 4 the list is sorted in place with the stored comparator and the same instance
        // is returned, so the input must be mutable. Other kinds wrap the single input in a
        // one-element array for the zipper.
        4 -> {
            val list = input as MutableList<Any?>
            Collections.sort(list, value as Comparator<Any?>)
            list
        } else -> ((value as ZipArrayOperator).zipper as ArrayFunction).apply(arrayOf(input))
    }
    override fun onConsentReady(consentInformation: ConsentInformation) {
        Logger2.debug(AboutFragment.TAG, "onConsentHandled [" +consentInformation + "]")
        value as AboutFragment
    }
    override fun onFailure(message: String) {
        com.google.android.material.datepicker.e.n("checkForUpdates failed [", message, "]", "j")
        (value as NotificationOnboardingHolder).let {
            if (it.context != null) {
                AnimationUtils2.showUpdateError(it.context)
                it.progressView.visibility = View.GONE
                // The empty view replaces the list only when the adapter has no items.
                if (it.adapter.items.size == 0) {
                    it.emptyView.visibility = View.VISIBLE
                    it.listView.visibility = View.GONE
                } else {
                    it.emptyView.visibility = View.GONE
                    it.listView.visibility = View.VISIBLE
                } } } }
    override fun onDataChanged() {
        Logger2.debug("j", "checkForUpdates onDataChanged")
        (value as NotificationOnboardingHolder).let {
            // Returns before touching any view when the activity is gone.
            if (it.activity == null)
                return
            if (it.adapter != null && it.activity != null)
                it.adapter.filter(getMultiCityList(it.activity), it.searchInput.text.toString(), it.context)
            it.progressView.visibility = View.GONE
            if (it.adapter.items.size == 0) {
                it.emptyView.visibility = View.VISIBLE
                it.listView.visibility = View.GONE
            } else {
                it.emptyView.visibility = View.GONE
                it.listView.visibility = View.VISIBLE
            } } }
    override fun onConsentNotNeeded(information: ConsentInformation) {
        Logger2.debug(AboutFragment.TAG, "onConsentFormReady [" +information + "]")
        if (information.isConsentFormAvailable)
            (value as AboutFragment).let { it.requestManager.showConsentForm(it.activity, this) } }
    override fun onConsentError(exception: Exception) {
        Logger2.debug(AboutFragment.TAG, "onConsentError [" +exception.message + "]")
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        (value as SheetDialog).let {
            // The previous insets callback is removed before a new one is added, so this dialog
            // keeps at most one registered. The contains check also avoids adding it twice.
            val previous = it.edgeToEdgeCallback
            if (previous != null) it.behavior.W.remove(previous)
            if (insets != null) {
                it.edgeToEdgeCallback = InsetsCallback(it.bottomSheet, insets)
                it.edgeToEdgeCallback.setWindow(it.window)
                val callbacks = it.behavior.W
                val current = it.edgeToEdgeCallback
                if (!callbacks.contains(current)) callbacks.add(current)
            } }
        return insets
    }
    override fun onComplete() { ((value as MaybeSwitchObserver<*, *>).downstream as ResultObserver).onComplete() }
    override fun onError(e: Throwable) { ((value as MaybeSwitchObserver<*, *>).downstream as ResultObserver).onError(e) }
    override fun onSuccess(model: Any?) { ((value as MaybeSwitchObserver<*, *>).downstream as ResultObserver).onSuccess(model) }
    override fun onFailure(exception: Exception) {
        // Only network failures reschedule a refresh. Any other exception is ignored here.
        if (exception is FirebaseNetworkException) {
            val logger = RefreshScheduler.logger
            logger.v("Failure to refresh token; scheduling refresh after failure")
            val scheduler = (value as RefreshTaskHolder).scheduler
            // After a network failure, the next attempt waits for the new interval. For example,
            // at 120 s the interval becomes 240 s and nextRefreshMillis becomes now + 240000. An
            // unexpected value such as 45 or 0 restarts at 30 s.
            val seconds = scheduler.refreshIntervalSeconds.toInt()
            // Doubles the interval for 30..480 s, keeps 960 s, otherwise starts over at 30 s.
            scheduler.refreshIntervalSeconds =
                if (seconds != 30 && seconds != 60 && seconds != 120 && seconds != 240 && seconds != 480) {
                    if (seconds != 960) 30L else 960L
                } else 2L * scheduler.refreshIntervalSeconds
            val currentTimeMillis = DefaultClock.getInstance().currentTimeMillis()
            scheduler.nextRefreshMillis = scheduler.refreshIntervalSeconds * 1000L + currentTimeMillis
            logger.v("Scheduling refresh for " + scheduler.nextRefreshMillis)
            scheduler.handler.postDelayed(scheduler.refreshRunnable, scheduler.refreshIntervalSeconds * 1000L) } }

    override fun toString(): String = when (kind) {
        19 -> {
            val packageFragment = value as ActionCallback
            // Appends the keys of the map stored under the first property.
            packageFragment.toString() + ": " +
                    (StorageUtils.getValue(packageFragment.entriesValue, ActionCallback.properties[0]) as Map<*, *>).keys
        }
        else -> super.toString()
    }

    companion object {
        const val KIND_DEFAULT = 0
        @JvmField
        var instance: TaskCallback? = null
        @JvmStatic
        fun getInstance(): TaskCallback = instance ?: TaskCallback(9).also { instance = it }
        @JvmStatic
        fun joinPair(a: String, b: String) = "$a|T|$b|*"
        @JvmStatic
        fun isNotificationFlagged(params: Bundle): Boolean {
            // Both the short and the long prefixed form of the key are checked.
            return "1" == params.getString("gcm.n.e") ||
                    "1" == params.getString("gcm.n.e".replace("gcm.n.", "gcm.notification."))
        }
        @JvmStatic
        fun stripNotificationPrefix(prefixedKey: String): String {
            // Six is the length of "gcm.n.", so "gcm.n.title" becomes "title".
            return if (prefixedKey.startsWith("gcm.n.")) prefixedKey.substring(6) else prefixedKey
        }
    }

    ///#region data
    fun getInteger(key: String): Int? {
        // A missing or empty value gives null, and so does an unparsable one, which is logged.
        val result = getString(key)
        if (!TextUtils.isEmpty(result))
            try {
                return Integer.parseInt(result)
            } catch (e: NumberFormatException) {
                Log.w("NotificationParams", "Couldn't parse value of ${stripNotificationPrefix(key)}($result) into an int") }
        return null }
    // Resolves the value directly, or through the "_loc_key" resource formatted with "_loc_args".
    fun getLocalizedMessage(resources: Resources, packageName: String, str: String): String? {
        val locPrompt = getString(str);
        if (!TextUtils.isEmpty(locPrompt)) return locPrompt;
        val str2 = getString("${str}_loc_key")
        if (!TextUtils.isEmpty(str2)) {
            // getIdentifier returns 0 when no string resource has that name.
            val resId: Int = resources.getIdentifier(str2, "string", packageName)
            return if (resId == 0) {
                Log.w("NotificationParams", stripNotificationPrefix("${str}_loc_key") + " resource not found: $str Default value will be used.")
                null
            } else {
                val getNotificationParameterArray: JSONArray? = getJsonArray("${str}_loc_args");
                val strings: Array<String>?  =
                    if (getNotificationParameterArray == null) null else Array(getNotificationParameterArray.length()) { i -> getNotificationParameterArray.optString(i)};
                // Without an args array the resource is returned unformatted. Too few format
                // arguments gives null instead of throwing.
                if (strings == null) resources.getString(resId) else try {
                        resources.getString(resId, *strings)
                    } catch (e: java.util.MissingFormatArgumentException) {
                        Log.w("NotificationParams", "Missing format argument for ${stripNotificationPrefix(str)}: ${Arrays.toString(strings)} Default value will be used.", e)
                        null } }
        } else return null }

    /**
     * True for "1" or any casing of "true". A missing key is false.
     */
    fun getBoolean(key: String) = getString(key)?.let { "1" == it || it.toBoolean() } ?: false

    fun getJsonArray(key: String): JSONArray? {
        val jsonArrayString = getString(key)
        if (!TextUtils.isEmpty(jsonArrayString))
            try {
                // Malformed JSON is logged and gives null, the same as a missing key.
                return JSONArray(jsonArrayString)
            } catch (exception: JSONException) {
                Log.w("NotificationParams", "Malformed JSON for key ${stripNotificationPrefix(key)}: $jsonArrayString, falling back to default") }
        return null }

    fun getString(key: String): String? =
        (value as Bundle).let { it.getString(normalizeKey(key, it)) }
    /**
     * The long "gcm.notification." form is used only when the short "gcm.n." key is absent and the
     * long key exists. For example, with only "gcm.notification.body" present, "gcm.n.body"
     * resolves to it. Otherwise the key is returned unchanged.
     */
    private fun normalizeKey(key: String, bundle: Bundle): String {
        return if (!bundle.containsKey(key)
                        && key.startsWith("gcm.n.")) { key.replace("gcm.n.", "gcm.notification.").let { if (bundle.containsKey(it)) it else key }
                } else key }

    @Suppress("UNCHECKED_CAST")
    fun getCached(descriptor: TypeDescriptor): Any? =
        (value as ConcurrentHashMap<TypeDescriptor, Map<SchemaKey, Any>>)[descriptor]?.get(SchemaKeys.DEFAULT_KEY)
    // will put if absent
    @Suppress("UNCHECKED_CAST")
    fun getOrPut(descriptor: TypeDescriptor, provider: ValueProvider): Any =
        getCached(descriptor) ?: run {
            // The provider runs only on a cache miss. Its result is stored under DEFAULT_KEY, and
            // the inner map for a descriptor is created on first use.
            val created: Any = provider.invoke()
            val concurrentHashMap = value as ConcurrentHashMap<TypeDescriptor, MutableMap<SchemaKey, Any>>
            var entries: MutableMap<SchemaKey, Any>? = concurrentHashMap.get(descriptor)
            if (entries == null) {
                entries = ConcurrentHashMap<SchemaKey, Any>(1)
                concurrentHashMap.put(descriptor, entries)
            }
            entries.put(SchemaKeys.DEFAULT_KEY, created)
            created }
    fun copyFilteredBundle() =
        (value as Bundle).let { orig ->
            Bundle(orig).apply {
                // Only keys starting with "google.c.a." and the "from" key survive. Removal
                // happens on the copy while iterating the original's keys.
                for (key in orig.keySet()) if (!key.startsWith("google.c.a.") && key != "from") remove(key) } }
    ///#endregion data
}
