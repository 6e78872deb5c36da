package app.service

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.util3.LoadingOverlay
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.common.util.DefaultClock
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.recaptcha.RecaptchaAction
import com.google.android.recaptcha.RecaptchaTasksClient
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.auth.internal.zzbu
import fragments.ActionCallback
import connector.ConnectorListener
import rx.EmitterSource
import functions.ErrorConsumer
import keys.SigningKeys
import transform.Transform
import tasks.HomeTask
import meta.kinds.TypeDescriptor
import rx.operators.ZipArrayOperator
import combine.ArrayFunction
import messaging.AnalyticsEventsHub
import sheet.InsetsCallback
import sheet.SheetDialog
import refresh.RefreshTaskHolder
import tokens.RefreshScheduler
import schema.SchemaKey
import schema.SchemaKeys
import providers.ValueProvider
import storage.StorageUtils
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * The library roles that the minified build merged into [TaskCallback]: the in-app-messaging
 * event listener, the reCAPTCHA token step of Firebase Auth, a sort and a zip function of RxJava,
 * a bottom-sheet dialog's edge-to-edge insets listener, the Firebase token refresher's failure
 * handler and a serialization descriptor cache. No job of the app reaches them, and they need
 * those libraries' internals under the names used here, so this file stays out of the build.
 */
class TaskCallbackLibrary : EmitterSource, ConnectorListener, ErrorConsumer, SigningKeys, OnApplyWindowInsetsListener,
    OnFailureListener, Continuation<Any?, Any?>, Transform {

    /**
     * kind selects the role and what value holds: 28 the descriptor cache, 19 an ActionCallback
     * for toString, 22 a LoadingOverlay for the token step, 4 a comparator for sorting.
     */
    @JvmField
    val kind: Int
    @JvmField
    var value: Any? = null

    /**
     * Each cache instance starts with an initial capacity of one descriptor.
     */
    constructor() { kind = 28; this.value = ConcurrentHashMap<TypeDescriptor, Map<SchemaKey, Any>>(1) }

    constructor(packageFragment: ActionCallback) { kind = 19; value = packageFragment }

    override fun onMessageTriggered(eventId: Int, params: Bundle) {
        // Only event 2 is forwarded. Other ids are dropped.
        if (eventId == 2) {
            // getString returns null when the bundle has no "events" entry, and null is then
            // emitted.
            val events = params.getString("events")
            (value as HomeTask).emit(events) } }

    override fun subscribe(homeTask: HomeTask) {
        // The listener is registered under the "fiam" origin. The returned handle is stored on the
        // hub.
        com.bumptech.glide.c.X("Subscribing to analytics events.")
        (value as AnalyticsEventsHub).let { it.handle = it.connector.registerListener("fiam", TaskCallback(3).apply { value = homeTask })
        } }

    /**
     * The first branch is used only for kind 22. Every other kind expects value to be a
     * RecaptchaAction.
     */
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
                // A successful task must carry a String token, or the cast throws.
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
                // Level 4 is Log.INFO, so the ignored error is logged only when that tag allows
                // info output.
                if (Log.isLoggable("RecaptchaHandler", 4)) {
                    Log.i("RecaptchaHandler", "Ignoring error related to fetching recaptcha config - " + e.message)
                }
                Tasks.forResult("")
            } else Tasks.forException(e) }
    }

    /**
     * Kind 4 needs a Comparator in value; every other kind needs a ZipArrayOperator.
     */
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

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        (value as SheetDialog).let {
            // The previous insets callback is removed before a new one is added, so this dialog
            // keeps at most one registered. The contains check also avoids adding it twice.
            val previous = it.edgeToEdgeCallback
            // W is the behavior's callback list; removing the old callback first keeps resized
            // insets from piling up callbacks.
            if (previous != null) it.behavior.W.remove(previous)
            if (insets != null) {
                it.edgeToEdgeCallback = InsetsCallback(it.bottomSheet, insets)
                it.edgeToEdgeCallback.setWindow(it.window)
                val callbacks = it.behavior.W
                val current = it.edgeToEdgeCallback
                if (!callbacks.contains(current)) callbacks.add(current)
            } }
        // The insets are returned unchanged, so views further down still receive them.
        return insets
    }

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
            // Wall-clock time is used, so nextRefreshMillis is an absolute timestamp and not an
            // uptime value.
            val currentTimeMillis = DefaultClock.getInstance().currentTimeMillis()
            scheduler.nextRefreshMillis = scheduler.refreshIntervalSeconds * 1000L + currentTimeMillis
            logger.v("Scheduling refresh for " + scheduler.nextRefreshMillis)
            // The delay is the new interval itself, so the post fires at about the
            // nextRefreshMillis just stored, e.g. 480 s becomes 960 s and the refresh runs 960000
            // ms later.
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

    /**
     * Gives null when the descriptor has no inner map or the inner map has no DEFAULT_KEY entry.
     */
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
            // value must be the map created by the no-argument constructor; other kinds hold
            // different types.
            val concurrentHashMap = value as ConcurrentHashMap<TypeDescriptor, MutableMap<SchemaKey, Any>>
            var entries: MutableMap<SchemaKey, Any>? = concurrentHashMap.get(descriptor)
            if (entries == null) {
                entries = ConcurrentHashMap<SchemaKey, Any>(1)
                concurrentHashMap.put(descriptor, entries)
            }
            entries.put(SchemaKeys.DEFAULT_KEY, created)
            created }
}
