/*
 * Routes deep links, RxJava signals, routing and push callbacks, billing reconnects and a
 * cross-process file lock through one class, choosing behaviour by the integer kind fixed at
 * construction. The target and extra slots hold whatever collaborators a role needs, and most
 * methods cast them to that role's types, so calling a method on an instance built for a different
 * kind fails with ClassCastException. Deep links run from onDeepLinkReceived to handleDeepLink and
 * then to loadFromSegments, either at once or after the network data loads. The RxJava callbacks
 * pass each signal to a downstream observer held in target or extra, sometimes running a side step
 * first. ConsentHolder and the companion instance are process-wide mutable slots.
 */
package app.consent2

import app.departures.RailDataCallback
import io.reactivex.MaybeObserver
import io.reactivex.CompletableObserver
import io.reactivex.SingleObserver

import io.reactivex.functions.Consumer

import app.util2.ObfuscationUtils

import app.ads2.AdLog
import app.ads2.AdSessionState

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import com.applovin.impl.Q0_2
import com.google.firebase.perf.metrics.Trace
import com.melvovio.analytics.AnalyticsManager
import com.melvovio.isubway.R
import com.melvovio.isubway.advertising.BlendedAds
import com.melvovio.isubway.app.DeepLinkTask
import com.melvovio.isubway.app.HomeActivity


import io.reactivex.exceptions.CompositeException

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.lang.ref.ReferenceQueue
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

import kotlin.math.min

import okhttp3.Call

import org.json.JSONObject

import app.connection.ValueList
import app.core.AppContainer
import app.journey2.AppLogger
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import app.startup.StartupTask
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableHelper
import app.map2.EnvironmentSwitcher.Environment
import app.map2.EnvironmentHolder
import io.reactivex.functions.Predicate
import logging.Logger2
import app.action.TransitNetwork
import app.subscription.NotificationChannelManager
import app.subscription.SubscriptionDialogFragment
import app.reactive.SwitchingObservable
import com.google.firebase.perf.FirebasePerformance
import app.push.PushManager
import app.push.TokenCallback
import app.config.RemoteConfig

class AppComponents : TokenCallback, SingleObserver<Any>, CompletableObserver, MaybeObserver<Any>,
    BillingClientStateListener {

    /**
     * Chooses the branch in every when-based callback. Values used here include 0 (departures
     * routing to a MapViewModel), 7, 9, 15, 16 and 22 (observer forwarding), 14 (file lock) and 24
     * (default constructor).
     */
    @JvmField
    val kind: Int

    /**
     * Untyped slot whose meaning depends on kind: RouteViewModel for deep links, a FileChannel for
     * the lock, a Messenger for sendMessage, a downstream observer for most Rx kinds, or an okhttp
     * Call for onToken.
     */
    @JvmField
    var target: Any? = null

    /**
     * Second untyped slot: MapViewModel for deep links, a FileLock for the lock, a PushManager for
     * onToken, a billing wrapper, a Predicate or a SwitchingObservable for the Rx kinds.
     */
    @JvmField
    var extra: Any? = null

    /**
     * The subscription screens and the callbacks waiting on them while a purchase flow is open.
     */
    object ConsentHolder {
        /**
         * Each field is an untyped static, so every user shares one slot and must cast what it
         * reads.
         */
        @JvmField
        var consent: Any? = null

        @JvmField
        var homeCallback: Any? = null

        @JvmField
        var callback: Any? = null

        @JvmField
        var fragment: Any? = null

        @JvmField
        var screen: Any? = null

        @JvmField
        var screenCallback: Any? = null

        @JvmField
        var paywall: Any? = null
    }

    companion object {
        /**
         * Plain mutable static; getInstance returns whatever was last stored and never creates
         * one.
         */
        @JvmField
        var instance: AppComponents? = null

        @JvmStatic
        fun getInstance(): AppComponents? = instance

        const val DEFAULT_KIND = 0

        /**
         * Opens or creates generatefid.lock in the app files directory and holds an exclusive lock
         * over it. The result is a kind-14 instance that must later get releaseCrossProcessLock;
         * on an ignored failure it returns null and holds nothing.
         */
        @JvmStatic
        fun acquireCrossProcessLock(context: Context): AppComponents? {
            var channel: FileChannel? = null
            var lock: FileLock? = null
            try {
                val crossProcessLock = File(context.filesDir, "generatefid.lock")
                channel = RandomAccessFile(crossProcessLock, "rw").channel
                // FileChannel.lock blocks this thread until no other process holds the lock, and
                // throws OverlappingFileLockException if this JVM already holds an overlapping
                // one.
                lock = channel.lock()
                // Arguments run (kind, target, flag, extra), so the channel lands in target and
                // the lock in extra, the same slots releaseCrossProcessLock casts. The flag is not
                // stored.
                val result = AppComponents(14, channel, false, lock)
                return result
            } catch (error: Throwable) {
                // Only I/O failures, errors and overlapping locks are ignored
                if (error !is IOException && error !is Error && error !is OverlappingFileLockException) {
                    // Other throwables, such as runtime exceptions apart from
                    // OverlappingFileLockException, propagate unchanged.
                    throw error
                }
                Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", error)
                // The lock is released before the channel is closed, and each step swallows its
                // own IOException so a failed release still lets the close run.
                if (lock != null) {
                    try {
                        lock.release()
                    } catch (ignored: IOException) {
                    }
                }
                if (channel != null) {
                    try {
                        channel.close()
                    } catch (ignored: IOException) {
                    }
                }
                return null
            }
        }
    }

    /**
     * Kind 24 with a ConcurrentHashMap in target and a ReferenceQueue in extra; no when branch
     * tests for 24, so any callback takes its else path.
     */
    constructor() {
        kind = 24
        target = ConcurrentHashMap<Any?, Any?>()
        extra = ReferenceQueue<Any?>()
    }

    /**
     * Returns true only when the URI host equals one of the two staging scheme strings; for any
     * other host nothing runs and it returns false. A true result means the link was claimed, even
     * when it had no path segments.
     */
    fun handleDeepLink(
        intent: Intent,
        activity: HomeActivity,
        mapController: MapViewModel?,
        ignoreClick: Boolean,
        data: Uri
    ): Boolean {
        val host = data.host
        if (host != null && (
                host == activity.getString(R.string.urlscheme_staging)
                        || host == activity.getString(R.string.urlscheme_staging_subscription)
                )
        ) {
            val sessionState = AdSessionState.getInstance()
            AdLog.debug("w", "onAppOpenedFromDeepLink")
            // Set before any handling, so the next interstitial is suppressed whether or not the
            // service consumes the intent.
            sessionState.suppressNextInterstitial = true
            val manager = NotificationChannelManager.getInstance()
            val tag = NotificationChannelManager.TAG
            Logger2.debug(tag, "checkIntent")
            // The notification service gets the first chance; the activity is registered with the
            // manager only when the service declines.
            val handled = manager.service.handleIntent(activity, intent)
            if (handled) {
                Logger2.debug(tag, "checkIntent set intent null")
                // Empties extras, data, flags and action, then drops the intent, so later reads of
                // the activity intent see nothing of this link.
                if (activity.intent != null) {
                    activity.intent.removeExtra("key")
                    activity.intent.replaceExtras(Bundle())
                    activity.intent.setData(null)
                    activity.intent.setFlags(0)
                    activity.intent.setAction("")
                }
                activity.setIntent(null)
            } else {
                Logger2.debug(tag, "checkIntent register")
                manager.register(activity)
            }

            // Mirrors handled so the manager knows an action is waiting.
            manager.actionPending = handled

            Logger2.debug(tag, "checkIntent handled = $handled")
            // Path segments are read only when the service declined. For example a path of
            // /from/123 gives segments [from, 123].
            if (!handled) {
                val segments = data.pathSegments
                if (!segments.isEmpty()) {
                    Logger2.debug("h", "loading from deep link ${data.path}")
                    // With no cluster data yet, loading is deferred: loadNetworkStatus gets a
                    // kind-21 TaskRunnable that carries the segments. Otherwise loadFromSegments
                    // runs at once, because its cluster lookups need that data.
                    if ((target as RouteViewModel).clusterData.value == null) {
                        (target as RouteViewModel).loadNetworkStatus(
                            activity,
                            TaskRunnable(
                                this,
                                segments,
                                activity,
                                mapController,
                                21
                            )
                        )
                    } else {
                        this.loadFromSegments(segments, activity, mapController)
                    }
                }
            } else if (ignoreClick) {
                // Runs the pending action only when the service consumed the intent and the caller
                // asked for it.
                NotificationChannelManager.getInstance().executeIntent(activity)
            }
            return true
        }
        return false
    }

    /**
     * [onSubscribe] Passes the disposable on to the wrapped observer or holder.
     */
    override fun onSubscribe(disposable: Disposable) {
        // Kinds 22 and else forward to a SingleObserver in target, and 9 to a CompletableObserver.
        // Kind 7 stores the disposable in target with setOnce, which disposes a second one and
        // reports it. Kinds 15 and 16 use replace on extra, which swaps in the new disposable
        // without disposing the old one.
        when (kind) {

            22 -> {
                val value = target as SingleObserver<Any>
                value.onSubscribe(disposable)
            }

            7 -> DisposableHelper.setOnce(target as AtomicReference<Disposable>, disposable)
            9 -> (target as CompletableObserver).onSubscribe(disposable)
            16 -> DisposableHelper.replace(extra as AtomicReference<Disposable>, disposable)
            15 -> DisposableHelper.replace(extra as AtomicReference<Disposable>, disposable)
            else -> (target as SingleObserver<Any>).onSubscribe(disposable)
        }
    }

    /**
     * [onRoutingSuccess] Responds to success of routing request.
     */
    fun onRoutingSuccess(responseJson: JSONObject) {
        when (kind) {

            // Kind 0 posts the JSON to the MapViewModel in extra; postValue lets this run off the
            // main thread.
            DEFAULT_KIND -> {
                Logger2.debug("k", "departures routing success ]")
                val context = extra as MapViewModel
                context.getDeparturesData().postValue(responseJson)
            }

            else -> {
                val context1 = extra as DeparturesViewModel
                Logger2.debug(
                    "l",
                    "departures routing success [${context1.departuresLive
                        .hasActiveObservers()
                    }] [${context1.departuresLive.hasObservers()}]"
                )
                // The refresh time is posted before the departures, so both updates reach the main
                // thread in that order.
                context1.lastRefreshLive.postValue(System.currentTimeMillis())
                context1.departuresLive.postValue(responseJson)
            }
        }
    }

    /**
     * [onRoutingFailed] Responds to failure of routing request.
     */
    fun onRoutingFailed(reason: String?) {
        when (kind) {
            DEFAULT_KIND -> Logger2.debug("k", "departures routing failed [$reason]")
            else -> (target as RailDataCallback?)?.onDeparturesError(reason ?: "")
        }
    }

    /**
     * Expects a PushManager in extra and an okhttp Call in target whose request tag may be a
     * Context.
     */
    override fun onToken(token: String?) {
        val manager = extra as PushManager
        // Cleared before the token check, so it resets whether registration succeeded or not.
        manager.registered = false
        if (token != null) {
            val call = target as Call
            // tag() returns the request's Object tag, and the is-check guards the cast to Context.
            if (call.request().tag() != null && call.request().tag() is Context) {
                val value = call.request().tag() as Context?
                if (value != null) {
                    val editor = value.getSharedPreferences("firebasecounters", Context.MODE_PRIVATE).edit()
                    editor.putLong("last_check", System.currentTimeMillis())
                    // Only token.hashCode() and the check time are saved in firebasecounters,
                    // never the token itself.
                    editor.putInt("hash", token.hashCode())
                    editor.apply()
                }
            }

            val host = manager.listener
            // A listener only triggers a debug log here; it is not called.
            if (host != null) {
                AppLogger.logDebug("f", "onPushRegisterSuccess")
            }
        } else {
            AppLogger.logDebug("T4.c", "Token null for responseReceived")
        }
    }

    /**
     * Three-valued result. It returns null for anything other than a back-key release, including
     * the ACTION_DOWN of the same press. It returns false when extra holds no listener, and true
     * after the listener gets target as its view. A back press therefore yields null on DOWN, then
     * true on UP when a listener is set.
     */
    fun onBackKey(event: KeyEvent?): Boolean? {
        if (event != null && event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            val listener = extra as View.OnClickListener?
            if (listener == null) {
                return false
            } else {
                listener.onClick(target as ViewGroup?)
                return true
            }
        }
        return null
    }

    /**
     * [sendMessage] Send message.
     */
    @Throws(RemoteException::class)
    fun sendMessage(what: Int, data: Bundle?, replyTo: Messenger?) {
        // Message.obtain takes a pooled message. arg1 is always 1, and target must be a Messenger
        // whose send throws RemoteException when the receiving handler is gone.
        val message = Message.obtain()
        message.what = what
        message.arg1 = 1
        message.data = data
        message.replyTo = replyTo

        val messenger = target as Messenger
        messenger.send(message)
    }

    /**
     * [loadFromSegments] Responds to deep link
     */
    fun loadFromSegments(segments: List<String>, activity: AppCompatActivity, mapController: MapViewModel?) {
        // Scans segments left to right and stops at the first subscription, remoteconfig or
        // staging segment. The result is then chosen in order of priority: subscription or offer,
        // staging, remote config, an error dialog when no ids were found, and otherwise a route.
        Logger2.debug("h", "loadFromSegments")

        var isSubscription = false
        var stagingLoad = false
        var isOffer = false
        var offerYearly = false
        var offerYearlyTrial = false
        var remoteConfigLoad = false

        var fromId: String? = null
        var toId: String? = null

        for (i in segments.indices) {
            val seg = segments[i]
            if (seg == activity.getString(R.string.urlscheme_subscription)) {
                Logger2.debug("h", "subscription segment found")
                isSubscription = true
                break
            }
            // An offer segment does not stop the scan. The next segment sets the variant, so
            // [offer, yearlytrial] sets isOffer and offerYearlyTrial, and any other following
            // segment leaves both variant flags false.
            if (seg == "offer") {
                Logger2.debug("h", "offer segment found")
                isOffer = true
                if (i < segments.size - 1) {
                    if (segments[i + 1] == "yearlytrial") {
                        offerYearlyTrial = true
                    } else if (segments[i + 1] == "yearly") {
                        offerYearly = true
                    }
                }
            }
            if (seg == "remoteconfig") {
                Logger2.debug("h", "remoteconfig segment found")
                remoteConfigLoad = true
                break
            } else if (seg == "staging") {
                Logger2.debug("h", "stagingLoad segment found")
                stagingLoad = true
                break
            }
            if (seg == activity.getString(R.string.urlscheme_from)
                && i < segments.size - 1
            ) {
                // Keeps the text before the first ampersand, so a segment of 123&src=x gives 123.
                // The id segment is scanned again on the next pass as an ordinary segment.
                fromId = segments[i + 1].split("&")[0]
                Logger2.debug("h", "from id = $fromId")
            }
            if (seg == activity.getString(R.string.urlscheme_to)
                && i < segments.size - 1
            ) {
                toId = segments[i + 1].split("&")[0]
                Logger2.debug("h", "to id = $toId")
            }

        }

        if (isSubscription || isOffer) {
            BlendedAds.triggerBlendedInterstitial(activity, 3, null)
            Logger2.debug("h", "subscription load")
            AnalyticsManager.getInstance().logEvent("DeepLink_Launch", "type", "subscription")
            // Opens the subscription or offer screen 300 ms later on the main looper, after the
            // interstitial trigger.
            Handler(Looper.getMainLooper()).postDelayed(
                DeepLinkTask(
                    isSubscription,
                    activity,
                    mapController,
                    isOffer,
                    offerYearlyTrial,
                    offerYearly
                ), 300
            )
        } else if (stagingLoad) {
            Logger2.debug("h", "staging load")
            // Switches the global environment to staging; nothing else loads.
            EnvironmentHolder.environment = Environment.STG
        } else if (remoteConfigLoad) {
            Logger2.debug("h", "remote config load")
            // The listener is added before fetchWithRetry, so it is in place when the fetch
            // activates.
            RemoteConfig.getInstance().addOnActivateEventListener(StartupTask(22))
            AnalyticsManager.getInstance().updateUserProperty("feature_test", "true")
            RemoteConfig.getInstance().fetchWithRetry()
        } else if (fromId == null && toId == null) {
            // No special segment and no ids: the subscription dialog is shown with the tag
            // notificationFailure.
            val holder = AppContainer.instance.navigator
            SubscriptionDialogFragment().show(holder.fragmentManager, "notificationFailure")
        } else {
            var toIdLoad: String? = null
            if (fromId != null) {
                Logger2.debug("h", "set deep link from cluster")
                // The origin is dropped when it equals the current origin text, is unknown to the
                // network or is inactive. The casts need clusterData to hold a TransitNetwork,
                // which handleDeepLink ensures by loading it first.
                if ((fromId == (target as RouteViewModel).fromText) ||
                    (((target as RouteViewModel).clusterData.value as TransitNetwork).findCluster(fromId) == null) ||
                    (((target as RouteViewModel).clusterData.value as TransitNetwork).findCluster(fromId)!!.inactive)
                ) {
                    fromId = null
                } else {
                    (extra as MapViewModel).getBusType().value = LocationStatus.DEEP_LINK
                    // A copied state with from cleared is published, leaving the new origin to the
                    // delayed task.
                    val fromState = (target as RouteViewModel).copyState()
                    fromState.from = null
                    val observable = target as RouteViewModel
                    observable.state.value = fromState
                }
            }
            if (toId != null) {
                if ((toId == (target as RouteViewModel).endText) ||
                    (((target as RouteViewModel).clusterData.value as TransitNetwork).findCluster(toId) == null) ||
                    (((target as RouteViewModel).clusterData.value as TransitNetwork).findCluster(toId)!!.inactive)
                ) {
                    toId = null
                } else {
                    val fromState = (target as RouteViewModel).copyState()
                    fromState.to = null

                    // When the new destination equals the current origin, the origin is cleared
                    // too, so both ends cannot match.
                    if (toId == (target as RouteViewModel).fromText) fromState.from = null

                    (target as RouteViewModel).state.value = fromState
                    toIdLoad = toId
                }
            }

            // The analytics type reflects which ids survived validation: route for both, otherwise
            // from or to.
            if (fromId != null && toIdLoad != null) {
                AnalyticsManager.getInstance().logEvent("DeepLink_Launch", "type", "route")
            } else if (fromId != null) {
                AnalyticsManager.getInstance().logEvent("DeepLink_Launch", "type", "from")
            } else if (toIdLoad != null) {
                AnalyticsManager.getInstance().logEvent("DeepLink_Launch", "type", "to")
            }

            if (fromId != null || toIdLoad != null) {
                // Looper.myLooper() must be non-null, so this has to run on a looper thread. The
                // surviving ids are handed to Q0_2 1500 ms later.
                Handler(Looper.myLooper()!!).postDelayed(
                    Q0_2(this, AtomicReference(fromId), AtomicReference(toIdLoad), 5), 1500
                )
            }
        }
    }

    /**
     * [onDeepLinkReceived] Responds to deep link.
     */
    fun onDeepLinkReceived(
        intent: Intent?,
        mapController: MapViewModel?,
        viewModel: RouteViewModel?,
        activity: HomeActivity,
        ignoreClick: Boolean
    ) {
        // The trace spans the whole handling and is stopped at the end.
        val trace: Trace = FirebasePerformance.startTrace("onDeepLinkReceived")

        // loadFromSegments and the deep-link callbacks cast target to RouteViewModel and extra to
        // MapViewModel, so these must be set before any handling starts.
        this.extra = mapController
        this.target = viewModel

        if (intent == null) {
            // With no intent, the activity is only registered with the notification manager.
            NotificationChannelManager.getInstance().register(activity)
        } else {
            var handled = false
            Logger2.debug("h", "handleIntent valid intent")
            val action = intent.action
            Logger2.debug("h", "action = $action")
            val data = intent.data
            // The activity's intent is dropped before any handling, so handleDeepLink sees no
            // activity intent.
            activity.setIntent(null)

            // VIEW intents with data are handled, as are other actions with data except MAIN,
            // which is never treated as a link even when it carries data.
            if (Intent.ACTION_VIEW == action && data != null) {
                Logger2.debug("h", "data = $data")
                handled = handleDeepLink(intent, activity, mapController, ignoreClick, data)
            } else {
                if (Intent.ACTION_MAIN != action) {
                    Logger2.debug("h", "intent data is $data")
                    if (data != null) {
                        handled = handleDeepLink(intent, activity, mapController, ignoreClick, data)
                    }
                }
            }
            // Registration is the fallback for every intent that no handler claimed.
            if (!handled) {
                NotificationChannelManager.getInstance().register(activity)
            }
        }
        trace.stop()
    }

    constructor(kind: Int) {
        this.kind = kind
    }

    override fun onComplete() {
        // Kind 9 completes a CompletableObserver; every other kind, including 15 and 16, completes
        // a MaybeObserver in target.
        when (kind) {
            9 -> {
                val context1 = (target as CompletableObserver)
                context1.onComplete()
            }

            15 -> {
                (target as MaybeObserver<Any>).onComplete()
            }

            else -> {
                (target as MaybeObserver<Any>).onComplete()
            }
        }
    }

    /**
     * Response code 0 is BillingResponseCode.OK. On success it marks the wrapper connected, resets
     * the delay to 1000 ms and runs the pending Runnable in target, if any. On failure it
     * schedules a retry that carries that Runnable.
     */
    override fun onBillingSetupFinished(result: BillingResult) {
        val context = extra as billing.BillingClientWrapper
        Log.d("d", "onBillingSetupFinished. Setup finished. Response code: " + result.responseCode)
        val value = result.responseCode
        val context2 = target as Runnable?
        if (value == 0) {
            context.connected = (true)
            context.retryDelay = 1000L
            context2?.run()
        } else {
            Log.e("d", "startServiceConnection" + result.debugMessage)
            val handler = context.handler
            handler.postDelayed(
                billing.BillingRetryTask(
                    context,
                    context2,
                    0
                ), context.retryDelay
            )
            // Doubling follows the post, so each retry uses the old delay: 1000, 2000, 4000 and on
            // to 512000 ms, then 1024000 is capped to 900000 ms.
            context.retryDelay = min(context.retryDelay * 2L, 900000L)
        }
    }

    /**
     * Uses the same backoff as a failed setup, but the retry carries no pending Runnable.
     */
    override fun onBillingServiceDisconnected() {
        val context = extra as billing.BillingClientWrapper
        Log.d("d", "onBillingServiceDisconnected")
        context.connected = false
        val handler = context.handler
        handler.postDelayed(
            billing.BillingRetryTask(context, null, 0),
            context.retryDelay
        )
        context.retryDelay = min(context.retryDelay * 2L, 900000L)
    }

    override fun onSuccess(t: Any) {
        when (kind) {
            // Kind 7 delivers to the observer in extra, while its onSubscribe wrote to target.
            7 -> {
                val context = extra as SingleObserver<Any>
                context.onSuccess(t)
            }

            15 -> {
                val context = target as MaybeObserver<Any>
                context.onSuccess(t)
            }

            16 -> {
                (target as MaybeObserver<Any>).onSuccess(t)
            }

            22 -> {
                val context = target as SingleObserver<Any>
                context.onSuccess(t)
            }

            else -> {
                // The Consumer inside the SwitchingObservable runs before delivery. If it throws,
                // the downstream gets that error instead of the value and never sees onSuccess.
                val context1 = target as SingleObserver<Any>
                try {
                    ((extra as SwitchingObservable).extra as Consumer<Any>).accept(t)
                } catch (error: Throwable) {
                    ObfuscationUtils.rethrowFatal(error)
                    context1.onError(error)
                    return
                }
                context1.onSuccess(t)
            }
        }
    }

    override fun onError(e: Throwable) {
        when (kind) {
            7 -> {
                val context = extra as SingleObserver<Any>
                context.onError(e)
            }

            // If the Predicate in extra accepts the error, it is turned into completion. If that
            // check fails, downstream gets both errors combined.
            9 -> {
                val context1 = target as CompletableObserver
                val accepted: Boolean
                try {
                    accepted = (extra as Predicate<Throwable>).test(e)
                } catch (error: Throwable) {
                    ObfuscationUtils.rethrowFatal(error)
                    context1.onError(CompositeException(e, error))
                    return
                }
                // A Predicate that returns true for an IOException turns that IOException into
                // onComplete.
                if (accepted) context1.onComplete() else context1.onError(e)
            }

            15 -> {
                val context = target as MaybeObserver<Any>
                context.onError(e)
            }

            16 -> {
                (target as MaybeObserver<Any>).onError(e)
            }

            22 -> {
                // The Consumer is only a side step; downstream always gets an error, either the
                // original or a CompositeException of both.
                var failure = e
                try {
                    ((extra as SwitchingObservable).extra as Consumer<Throwable>).accept(e)
                } catch (error: Throwable) {
                    ObfuscationUtils.rethrowFatal(error)
                    failure = CompositeException(e, error)
                }
                (target as SingleObserver<Any>).onError(failure)
            }

            else -> {
                val context = target as SingleObserver<Any>
                context.onError(e)
            }
        }
    }

    /**
     * Argument order here is (extra, kind), unlike the other constructors that take kind first.
     */
    constructor(extra: Any?, kind: Int) {
        this.kind = kind
        this.extra = extra
    }

    /**
     * Order is kind, extra, target; the next constructor puts target before extra.
     */
    constructor(kind: Int, extra: Any?, target: Any?) {
        this.kind = kind
        this.extra = extra
        this.target = target
    }

    /**
     * The flag is accepted but not stored.
     */
    constructor(
        kind: Int,
        target: Any?,
        flag: Boolean,
        extra: Any?
    ) {
        this.kind = kind
        this.target = target
        this.extra = extra
    }

    /**
     * Only valid on a kind-14 instance from acquireCrossProcessLock. It releases the lock, then
     * closes the channel, and logs and swallows any IOException.
     */
    fun releaseCrossProcessLock() {
        try {
            (extra as FileLock).release()
            (target as FileChannel).close()
        } catch (e: IOException) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e)
        }
    }

}
