package app.ads.vungle

import android.content.Context
import com.google.ads.mediation.vungle.VungleMediationAdapter
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.vungle.ads.E_2
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleError
import com.vungle.ads.o_2
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A singleton class to manage the initialization of Vungle SDK. It ensures that the SDK
 * initialization is started only once even if the initialize method is called multiple times.
 */
object VungleInitializer : o_2 {
    init {
        VungleAds.setIntegrationName(
            VungleAds.WrapperFramework.admob,
            "7.4.3.1".replace('.', '_')
        )
    }

    val initializing = AtomicBoolean(false)

    /**
     * Callbacks that wait for the single running initialization. Access is not synchronized, only
     * the flag is atomic.
     */
    val pendingCallbacks: MutableList<InitCallback> = ArrayList()


    /**
     * Sets the COPPA status if it has been determined. Otherwise, COPPA status will be left
     * unknown.
     */
    fun setCoppaStatus(childDirectedTreatment: Int) {
        when (childDirectedTreatment) {
            RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE -> E_2.setCOPPAStatus(true)
            RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE -> E_2.setCOPPAStatus(false)
            else -> {
                /* Don't set COPPA status if the status is unknown. */
            }
        }
    }

    /** Initialize Vungle SDK. */
    fun initialize(appId: String, context: Context, initCompletionHandler: InitCallback) {
        // If the SDK is already initialized, the caller is answered at once and not queued.
        if (VungleAds.isInitialized()) {
            initCompletionHandler.onInitSucceeded()
            return
        }

        // Initialization is started only once when the initialize method is called multiple times.
        if (initializing.getAndSet(true)) {
            // Already initializing: wait for the running initialization to finish.
            pendingCallbacks.add(initCompletionHandler)
            return
        }

        val requestConfiguration = MobileAds.getRequestConfiguration()
        val ageRestrictedStatus = requestConfiguration.tagForChildDirectedTreatment
        // COPPA status is applied before init so the SDK starts with it.
        setCoppaStatus(ageRestrictedStatus)

        // The first caller's handler is added before init is started, so a callback that fires
        // synchronously inside init reaches it.
        pendingCallbacks.add(initCompletionHandler)
        VungleAds.init(
            context,
            appId,
            this
        )
    }

    /** Vungle SDK calls [onError] callback if there's an error occurred during its initialization. */
    override fun onError(vungleError: VungleError) {
        val error = VungleMediationAdapter.getAdError(vungleError)
        for (callback in pendingCallbacks) {
            callback.onInitFailed(error)
        }
        pendingCallbacks.clear()
        // Allow a later call to start initialization again.
        initializing.set(false)
    }

    /**
     * Vungle SDK calls [onSuccess] callback when the SDK is initialized successfully.
     */
    override fun onSuccess() {
        for (callback in pendingCallbacks) {
            callback.onInitSucceeded()
        }
        pendingCallbacks.clear()
        // Allow a later call to start initialization again.
        initializing.set(false)
    }
}
