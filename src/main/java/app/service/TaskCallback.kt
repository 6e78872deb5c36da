/*
 * Serves as a single adapter for many callback interfaces, with the integer kind choosing the role
 * and value holding the object that role reports to. Map-update results go to a SessionCore for
 * kind 25 and to an EnvironmentSwitcher otherwise. Billing events fan out to a
 * SubscriptionManager's listeners, and Rx Maybe events pass to a MaybeSwitchObserver's downstream.
 * City-list and consent results update fragments. When value is a Bundle, notification parameters
 * are read from it, accepting both the "gcm.n." and "gcm.notification." key forms. Each callback
 * casts value to the type it expects, so an instance must only be wired to the callbacks that
 * match its constructor.
 */
package app.service

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import app.ads2.ConsentCallback
import billing.BillingUpdatesListener
import app.subscription2.ProgressListener
import app.subscription2.SubscriptionManager
import com.android.billingclient.api.Purchase
import app.bundle.MapStateListener
import app.cities.ErrorCallback
import app.cities.CityListFragment
import app.debug.AboutFragment
import app.map2.EnvironmentSwitcher
import app.push.PushDataListener
import app.push.TokenCallback
import app.session2.SessionCore
import app.cities.getMultiCityList
import com.google.android.ump.ConsentInformation
import com.melvovio.analytics.AnalyticsManager
import com.melvovio.svg.library.MelvovioMapView
import app.animation.AnimationUtils2
import logging.Logger2
import rx.operators.MaybeSwitchObserver
import io.reactivex.MaybeObserver
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableHelper
import java.util.concurrent.atomic.AtomicReference
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Arrays
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONException

class TaskCallback : TokenCallback, MaybeObserver<Any>, ConsentCallback, ErrorCallback, MapStateListener, BillingUpdatesListener {

    /**
     * Chooses the role; only onError(String) and onReady branch on it, testing for 25.
     */
    @JvmField
    val kind: Int
    /**
     * Target of the callbacks, set by the constructor; a callback whose cast does not match the
     * stored type throws ClassCastException.
     */
    @JvmField
    var value: Any? = null
    /** The shared instance (kind 9) keeps Firebase Analytics once the analytics manager set it up. */
    @JvmField
    var firebaseAnalytics: Any? = null

    constructor(kind: Int) { this.kind = kind }
    constructor(v: Any?, kind: Int) { this.kind = kind; this.value = v }
    /**
     * Held weakly so this callback does not keep the map view reachable.
     */
    constructor(view: MelvovioMapView) { kind = 10; value = WeakReference(view) }
    ///#region PERSISTENCE
    constructor(context: Context) {
        // A file in the no-backup directory is not restored from a backup while the preferences
        // may be, so a newly created marker next to non-empty preferences means restored state,
        // which is cleared.
        kind = 17
        val sharedPrefs = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE); value = sharedPrefs
        val dir = ContextCompat.getNoBackupFilesDir(context)
        val dep = File(dir, "com.google.android.gms.appid-no-backup")
        if (!dep.exists()) {
            try {
                val isCreated = dep.createNewFile()
                // createNewFile returns false if the file appeared meanwhile, so the clearing runs
                // only for the call that actually created it.
                if (isCreated && !synchronized(this) { sharedPrefs.all.isEmpty() }) {
                    Log.i("FirebaseMessaging", "App restored, clearing state")
                    // commit writes synchronously, so the cleared state is on disk before the
                    // constructor returns.
                    synchronized(this) { sharedPrefs.edit().clear().commit() } }
            } catch (e: IOException) {
                // 3 is Log.DEBUG; on failure the preferences are left untouched and only logged.
                if (Log.isLoggable("FirebaseMessaging", 3)) Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.message) } } }
    ///#endregion
    constructor(extras: Bundle) { kind = 16; this.value = Bundle(extras) }

    /**
     * Kind 25 forwards the failure to the SessionCore; every other kind logs it and turns
     * navigation off on the switcher's model.
     */
    override fun onError(reason: String) {
        when (kind) {
            25 -> {
                com.google.android.material.datepicker.e.n("map update failed [", reason, "]", "l")
                (value as SessionCore).onFailure(reason) }
            else -> {
                (value as EnvironmentSwitcher).let {
                    Logger2.error(it.tag, "map Update Failed reason $reason")
                    it.model.getNavigating().value = false } } }
    }

    /**
     * Mirrors onError: kind 25 notifies the SessionCore, and any other kind turns navigation on
     * and records an OTA_Check analytics event.
     */
    override fun onReady() {
        when (kind) {
            25 -> {
                (value as SessionCore).onDataChanged() }
            else -> {
                (value as EnvironmentSwitcher).let {
                    it.model.getNavigating().value = true
                    val analyticsManager= AnalyticsManager.getInstance()
                    val bundle = Bundle()
                    bundle.putBoolean("has_new_version", true)
                    analyticsManager.logEvent("OTA_Check",bundle) } } }
    }

    /**
     * Passes the token straight to the stored PushDataListener.
     */
    override fun onToken(token: String) { (value as PushDataListener).onData(token) }

    @Suppress("UNCHECKED_CAST")
    override fun onSubscribe(disposable: Disposable) {
        // setOnce stores the disposable only while the reference is empty; if one is already set,
        // the new one is disposed instead.
        DisposableHelper.setOnce((value as MaybeSwitchObserver) as AtomicReference<Disposable>, disposable)
    }
    override fun onConsentReady(consentInformation: ConsentInformation) {
        Logger2.debug(AboutFragment.TAG, "onConsentHandled [" +consentInformation + "]")
        value as AboutFragment
    }
    /**
     * Runs only while the fragment has a context, then shows the error and replaces the spinner
     * with either the list or the empty view.
     */
    override fun onFailure(message: String) {
        com.google.android.material.datepicker.e.n("checkForUpdates failed [", message, "]", "j")
        (value as CityListFragment).let {
            if (it.context != null) {
                AnimationUtils2.showUpdateError(it.context)
                it.progressView.visibility = View.GONE
                // With zero adapter items the empty view is shown; with, say, 3 items the list is
                // shown.
                if (it.adapter.items.size == 0) {
                    it.emptyView.visibility = View.VISIBLE
                    it.listView.visibility = View.GONE
                } else {
                    it.emptyView.visibility = View.GONE
                    it.listView.visibility = View.VISIBLE
                } } } }
    /**
     * Rebuilds the adapter from the multi-city list, filtering by the current search text, then
     * toggles list and empty views as onFailure does.
     */
    override fun onDataChanged() {
        Logger2.debug("j", "checkForUpdates onDataChanged")
        (value as CityListFragment).let {
            if (it.activity == null)
                // Returns from onDataChanged itself, because let is inline.
                return
            if (it.adapter != null && it.activity != null)
                it.adapter.setData(ArrayList(getMultiCityList(it.activity!!)), it.searchInput.text.toString(), it.requireContext())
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
        // The form is shown only when one is available, with this object passed as its callback.
        if (information.isConsentFormAvailable)
            (value as AboutFragment).let { it.requestManager.showConsentForm(it.activity!!, this) } }
    override fun onConsentError(exception: Exception) {
        Logger2.debug(AboutFragment.TAG, "onConsentError [" +exception.message + "]")
    }

    /**
     * This and the next two methods forward each Maybe terminal event unchanged to the switch
     * observer's downstream.
     */
    override fun onComplete() { ((value as MaybeSwitchObserver).downstream as MaybeObserver<*>).onComplete() }
    override fun onError(e: Throwable) { ((value as MaybeSwitchObserver).downstream as MaybeObserver<*>).onError(e) }
    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(model: Any) { ((value as MaybeSwitchObserver).downstream as MaybeObserver<Any>).onSuccess(model) }
    companion object {
        const val KIND_DEFAULT = 0
        @JvmField
        var instance: TaskCallback? = null
        @JvmStatic
        fun getInstance(): TaskCallback = instance ?: TaskCallback(9).also { instance = it }
        @JvmStatic
        fun getSharedInstance(): TaskCallback = getInstance()
        @JvmStatic
        fun joinPair(a: String, b: String) = "$a|T|$b|*"
        @JvmStatic
        fun isNotificationFlagged(params: Bundle): Boolean {
            // True when either "gcm.n.e" or "gcm.notification.e" holds exactly "1".
            return "1" == params.getString("gcm.n.e") ||
                    "1" == params.getString("gcm.n.e".replace("gcm.n.", "gcm.notification."))
        }
        @JvmStatic
        fun stripNotificationPrefix(prefixedKey: String): String {
            // Example: "gcm.n.title" becomes "title", while "body" is returned as is.
            return if (prefixedKey.startsWith("gcm.n.")) prefixedKey.substring(6) else prefixedKey
        }
    }

    ///#region billing
    // Kind 7: value is the SubscriptionManager, whose listeners hear each billing event. They are
    // told from a copy, so a listener may remove itself while being told.
    override fun onBillingSetupDone() {
        val manager = value as SubscriptionManager
        for (listener in ArrayList(manager.listeners)) (listener as ProgressListener).onDismiss2()
    }
    override fun onPurchasesUpdated(purchases: List<Purchase>) {
        val manager = value as SubscriptionManager
        // The held purchases are replaced and the state marks them as known (3).
        manager.purchases = ArrayList(purchases)
        // Set after the purchases, so listeners told through onClose see the new list.
        manager.connectionState = 3
        for (listener in ArrayList(manager.listeners)) (listener as ProgressListener).onClose()
    }
    override fun onPurchaseError(code: Int) {
        val manager = value as SubscriptionManager
        // The error code reaches each listener as its progress value.
        for (listener in ArrayList(manager.listeners)) (listener as ProgressListener).onProgress(code)
    }
    override fun onPurchaseCancelled() {
        val manager = value as SubscriptionManager
        for (listener in ArrayList(manager.listeners)) (listener as ProgressListener).onReady()
    }
    ///#endregion billing

    ///#region data
    fun getInteger(key: String): Int? {
        // Missing or empty gives null; "12" gives 12; "abc" logs a warning with the short key and
        // gives null.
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
        // Example: for "gcm.n.title" the resource name is read from "gcm.n.title_loc_key".
        val str2 = getString("${str}_loc_key")
        if (!TextUtils.isEmpty(str2)) {
            // getIdentifier returns 0 when no string resource has that name, which yields null.
            val resId: Int = resources.getIdentifier(str2, "string", packageName)
            return if (resId == 0) {
                Log.w("NotificationParams", stripNotificationPrefix("${str}_loc_key") + " resource not found: $str Default value will be used.")
                null
            } else {
                // Arguments come from the matching "_loc_args" JSON array, each element turned
                // into a string by optString.
                val getNotificationParameterArray: JSONArray? = getJsonArray("${str}_loc_args");
                val strings: Array<String>?  =
                    if (getNotificationParameterArray == null) null else Array(getNotificationParameterArray.length()) { i -> getNotificationParameterArray.optString(i)};
                // Without an arguments array the resource string is returned unformatted.
                if (strings == null) resources.getString(resId) else try {
                        resources.getString(resId, *strings)
                    } catch (e: java.util.MissingFormatArgumentException) {
                        Log.w("NotificationParams", "Missing format argument for ${stripNotificationPrefix(str)}: ${Arrays.toString(strings)} Default value will be used.", e)
                        null } }
        } else return null }

    /**
     * "1" or "true" in any letter case gives true; any other value or a missing key gives false.
     */
    fun getBoolean(key: String) = getString(key)?.let { "1" == it || it.toBoolean() } ?: false

    fun getJsonArray(key: String): JSONArray? {
        val jsonArrayString = getString(key)
        // Missing or empty gives null, as does malformed JSON after a warning.
        if (!TextUtils.isEmpty(jsonArrayString))
            try {
                return JSONArray(jsonArrayString)
            } catch (exception: JSONException) {
                Log.w("NotificationParams", "Malformed JSON for key ${stripNotificationPrefix(key)}: $jsonArrayString, falling back to default") }
        return null }

    fun getString(key: String): String? =
        (value as Bundle).let { it.getString(normalizeKey(key, it)) }
    private fun normalizeKey(key: String, bundle: Bundle): String {
        // Example: if "gcm.n.body" is absent but "gcm.notification.body" is present, the long form
        // is used; if neither is present, the original key is kept.
        return if (!bundle.containsKey(key)
                        && key.startsWith("gcm.n.")) { key.replace("gcm.n.", "gcm.notification.").let { if (bundle.containsKey(it)) it else key }
                } else key }

    fun copyFilteredBundle() =
        (value as Bundle).let { orig ->
            Bundle(orig).apply {
                // The copy keeps only "from" and keys starting with "google.c.a."; keys are
                // iterated on the original while removed from the copy, so the loop never modifies
                // the set it walks.
                for (key in orig.keySet()) if (!key.startsWith("google.c.a.") && key != "from") remove(key) } }
    ///#endregion data
}
