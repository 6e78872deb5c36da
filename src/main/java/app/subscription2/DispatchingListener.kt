/*
 * Routes callbacks from many unrelated listener interfaces to a single target object, and uses the
 * integer kind to pick the behaviour where one interface serves several targets. Each method casts
 * target to the type that its kind expects, so a listener built with a target of another type
 * fails with ClassCastException when it is called. The methods that have only one implementation
 * ignore kind: the OkHttp factory, the city tap handler, the cancel and commit steps, the fragment
 * result and the success path. The only state is the two constructor fields.
 */
package app.subscription2

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.arch.core.util.Function
import androidx.core.os.CancellationSignal
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.fragment.app.FragmentKt
import androidx.fragment.app.FragmentResultListener
import app.util.LibraryLambdas
import app.binding.LineBinding
import app.cities.CityInfo
import app.cities.CityListFragment
import app.cities.CityTapListener
import app.cities.downloadCityUpdate
import app.cities.findCityByName
import app.cities.getMultiCityList
import app.cities.logCitySwitch
import app.city.TransitHelper
import app.components.ProvidedComponent
import app.consent2.EventDispatchTask
import app.logging.Logger2
import app.providers.ProviderHolder
import app.results.ResultCallback
import app.scheduling.SchedulerConfig
import app.session2.IntentCompleter
import app.session2.SessionTaskHolder
import kotlinx.coroutines.CompletableDeferred
import app.sku.SkuBuilder
import app.tasks.TaskResult
import app.ui.callback.ValueConsumer
import app.ui.callback.ValueProvider
import app.upsell.UpsellResultListener
import com.applovin.impl.y4_2
import com.fasterxml.jackson.databind.deser.std.d0_2
import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStates
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.CrashlyticsRegistrar
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker
import com.melvovio.isubway.migration.MigrationActivity
import com.melvovio.subscription.library.SubscriptionTermsActivity
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import okhttp3.Call
import okhttp3.EventListener

/**
 * A shared listener that can be attached to multiple types of objects.
 *
 * It keeps track of the object it's attached to, and uses [kind] to determine the proper
 * listener behavior.
 */
class DispatchingListener(
  @JvmField val target: Any,
  @JvmField val kind: Int,
) : OnApplyWindowInsetsListener,
    InputConnectionCompat.OnCommitContentListener,
    FragmentResultListener, CancellationSignal.OnCancelListener,
    Function<Any?, Any?>,
    com.applovin.impl.sdk.c.b_2,
    UpsellResultListener,
    ValueConsumer,
    Continuation<Any?, Any?>,
    OnSuccessListener<Any?>,
    ResultCallback,
    OnCompleteListener<Any?>,
    CityTapListener,
    EventListener.Factory {

  /**
   * Pairs an executor target with kind 24.
   */
  constructor(target: ScheduledThreadPoolExecutor, unused: SchedulerConfig) : this(target, 24)

  override fun a(event: com.applovin.impl.sdk.c.a_2) {
    com.applovin.impl.sdk.d.b(target as com.applovin.impl.sdk.d, event)
  }

  override fun apply(obj: Any?): Any? {
    return com.applovin.impl.sdk.ad.b_2.a(target as com.applovin.impl.sdk.ad.e, obj as y4_2)
  }

  /**
   * Kinds 7 and 8 forward the provider to static helpers. Every kind other than 7, 8, 23 and 24
   * stores the provided value, cast to ProvidedComponent, in the holder's current reference.
   */
  override fun consume(provider: ValueProvider) {
    when (kind) {
      7 -> {
        CrashlyticsNativeComponentDeferredProxy.b(target as CrashlyticsNativeComponentDeferredProxy, provider)
      }
      8 -> {
        RemoteConfigDeferredProxy.a(target as CrashlyticsRemoteConfigListener, provider)
      }
      23 -> {
        val holder = target as ProviderHolder
        // No provided value can be cast to the expected type here.
        if (provider.get() != null) {
          throw ClassCastException()
        }
        // This line runs only when the provider yields null, so it clears current.
        holder.current.set(null)
      }
      24 -> {
        provider.get()!!
        throw ClassCastException()
      }
      else -> {
        // A null provided value passes the nullable cast and clears current.
        val holder = target as ProviderHolder
        holder.current.set(provider.get() as ProvidedComponent?)
      }
    }
  }

  /**
   * Kind 6 delegates to a static registrar helper. Any other kind returns the target itself,
   * whatever binding is passed in.
   */
  override fun create(event: LineBinding): Any {
    return when (kind) {
      6 -> CrashlyticsRegistrar.a(target as CrashlyticsRegistrar, event)
      else -> target
    }
  }

  /** As an OkHttp event listener factory, the target listener hears every call. */
  override fun create(call: Call): EventListener = target as EventListener

  /**
   * Tapping the active city defers to the fragment. Tapping any other city logs the switch, marks
   * that city selected in the adapter and starts its download.
   */
  override fun onCityTapped(city: CityInfo) {
    val fragment = target as CityListFragment
    Logger2.log("j", "cityInfo tapped [" +
      city.name +
      "]")
    TransitHelper.getInstance()
    val activeCity = TransitHelper.getActiveCity(fragment.context)
    // The tapped name is compared with the stored active city name, and equal names take the
    // current-city path.
    if (city.name == activeCity) {
      fragment.onCurrentCityTapped()
    } else {
      // The previous city is looked up and passed along with the tapped city only when some city
      // is already active.
      if (activeCity != null) {
        val cities =
          getMultiCityList(fragment.context!!)
        TransitHelper.getInstance()
        val activeCity2 =
          TransitHelper.getActiveCity(fragment.context)
        d0_2.v(findCityByName(activeCity2, cities), fragment.context, city)
      }

      logCitySwitch(fragment.context!!, city)
      if (fragment.context != null) {
        city.selected = true
        fragment.adapter.updateCityInfo(city)
        // The download gets the fragment's handler and a SkuBuilder that holds the fragment and
        // the tapped city.
        downloadCityUpdate(fragment.context!!, city, fragment.downloadHandler, SkuBuilder(5, fragment, city))
      }
    }
  }

  /**
   * Kind 0 pads the terms screen's toolbar by the top system-bar inset. Any other kind pushes the
   * top and bottom insets into the migration view model. The same insets object is always
   * returned, so the method does not consume the insets.
   */
  override fun onApplyWindowInsets(
    v: View,
    windowInsets: WindowInsetsCompat,
  ): WindowInsetsCompat {
    when (kind) {
      0 -> {
        val activity = target as SubscriptionTermsActivity
        val t_b_size = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top
        val b_s_size = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
        Logger2.log("SubscriptionTermsActivity",
          "setOnApplyWindowInsetsListener [$t_b_size] [$b_s_size]")
        // When both insets are zero, nothing changes and the listener stays attached for a later
        // call. For example, top 63 and bottom 0 pads the toolbar top by 63 and then clears the
        // toolbar's listener, so the padding is applied only once.
        if (t_b_size != 0 || b_s_size != 0) {
          activity.toolbar.setPadding(0, t_b_size, 0, 0)
          Logger2.log("SubscriptionTermsActivity", "setOnApplyWindowInsetsListener set")
          activity.toolbar.setOnApplyWindowInsetsListener(null)
        }
      }
      else -> {
        val t_b_size = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top
        val b_s_size = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
        Logger2.log("MigrationActivity",
          "setOnApplyWindowInsetsListener [$t_b_size] [$b_s_size]")
        if (t_b_size != 0 || b_s_size != 0) {
          Logger2.log("MigrationActivity", "setOnApplyWindowInsetsListener set")
          // lifetime receives the top inset and subscriptions receives the bottom inset. Each
          // update is skipped while the view model is null.
          val activity = target as MigrationActivity
          if (activity.viewModel != null) {
            activity.viewModel!!.lifetime.setValue(t_b_size)
          }
          if (activity.viewModel != null) {
            activity.viewModel!!.subscriptions.setValue(b_s_size)
          }
        }
      }
    }
    return windowInsets
  }

  override fun onCancel() {
    // The fragment library's operation cancel step; its class is internal to that library, so the
    // step is run by name.
    LibraryLambdas.run(target.javaClass, "cancel", target)
  }

  override fun onCommitContent(
    inputContentInfo: InputContentInfoCompat,
    flags: Int,
    opts: Bundle?,
  ): Boolean {
    // The library's own commit step, private to InputConnectionCompat.
    return LibraryLambdas.call(InputConnectionCompat::class.java, "lambda\$createOnCommitContentListenerUsingPerformReceiveContent\$0", null, target as View, inputContentInfo, flags, opts) as Boolean
  }

  /**
   * Kinds 17, 18, 19 and 26 run fixed actions, and only kind 26 reads the task's outcome. Every
   * other kind copies the task's outcome into a CompletableDeferred.
   */
  override fun onComplete(task: Task<Any?>) {
    when (kind) {
      18 -> {
        (target as SessionTaskHolder).completionSource.trySetResult(null)
      }
      // cancel(false) prevents a run that has not started and does not interrupt one that is
      // already running.
      19 -> {
        (target as ScheduledFuture<*>).cancel(false)
      }
      17 -> {
        IntentCompleter.complete(target as Intent)
      }
      26 -> {
        val locationAvailable: Boolean
        val dispatchTask = target as EventDispatchTask
        // Reading task.result throws if the task failed. That exception lands in the catch block,
        // which reports location as unavailable.
        try {
          val locationSettingsResponse =
            task.result as LocationSettingsResponse?
          if (locationSettingsResponse != null) {
            val locationSettingsStates: LocationSettingsStates? =
              locationSettingsResponse.locationSettingsStates
            // A null states object throws NullPointerException here, and the catch block also
            // treats that as unavailable.
            locationAvailable = locationSettingsStates!!.isLocationUsable
          } else {
            locationAvailable = false
          }
          dispatchTask.setLocationAvailable(locationAvailable)
        } catch (e: Exception) {
          e.printStackTrace()
          dispatchTask.setLocationAvailable(false)
        }
      }
      else -> {
        // The exception is checked first. A failed task completes the deferred exceptionally, a
        // cancelled task cancels it, and a successful task completes it with its result, which may
        // be null.
        val exception = task.exception
        @Suppress("UNCHECKED_CAST")
        val t = target as CompletableDeferred<Any?>
        if (exception == null) {
          if (task.isCanceled) {
            t.cancel(null)
          } else {
            t.complete(task.result)
          }
        } else {
          t.completeExceptionally(exception)
        }
      }
    }
  }

  /**
   * Passes the request key and result bundle to the stored two-argument lambda through a static
   * helper.
   */
  override fun onFragmentResult(
    requestKey: String,
    result: Bundle,
  ) {
    FragmentKt.a(target as (String, Bundle) -> Unit, requestKey, result)
  }

  override fun onSuccess(o: Any?) {
    com.vungle.ads.internal.platform.a_2.b(target as com.vungle.ads.internal.platform.a_2, o as AppSetIdInfo?)
  }

  /**
   * Kinds 9 to 12 hand the task to static helpers. Kind 16 turns a result Bundle into a token
   * string or an IOException. Any other kind returns the result of the target task and ignores the
   * task passed in.
   */
  @Throws(Exception::class)
  override fun then(task: Task<Any?>): Any? {
    return when (kind) {
      9 -> SessionReportingCoordinator.b(target as SessionReportingCoordinator, task)
      10 -> com.google.firebase.crashlytics.internal.common.Utils.a(target as CountDownLatch, task)
      11 -> CrashlyticsWorker.d(target as Runnable, task)
      12 -> CrashlyticsWorker.e(target as SuccessContinuation<*, *>, task)
      16 -> {
        // getResult(IOException) rethrows an IOException failure as it is, instead of wrapping it.
        val bundle = task.getResult(IOException::class.java) as Bundle?
        if (bundle != null) {
          // The keys are checked in this order: registration_id, then unregistered, then error.
          // The first key that is present decides the outcome.
          val registrationId = bundle.getString("registration_id")
          if (registrationId == null) {
            val unregistered = bundle.getString("unregistered")
            if (unregistered == null) {
              val error = bundle.getString("error")
              // An error value of RST becomes INSTANCE_ID_RESET, and any other error text becomes
              // the message. For example, an error of TIMEOUT throws IOException("TIMEOUT").
              if ("RST" == error) {
                throw IOException("INSTANCE_ID_RESET")
              }
              if (error != null) {
                throw IOException(error)
              }
              // A bundle with none of the three keys is logged with a stack trace and reported as
              // SERVICE_NOT_AVAILABLE, the same result as a null bundle.
              Log.w("FirebaseMessaging", "Unexpected response: $bundle", Throwable())
              throw IOException("SERVICE_NOT_AVAILABLE")
            }
            unregistered
          } else {
            registrationId
          }
        } else {
          throw IOException("SERVICE_NOT_AVAILABLE")
        }
      }
      else -> {
        (target as Task<*>).result as TaskResult?
      }
    }
  }
}
