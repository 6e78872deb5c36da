/*
 * Drives the success side of the UMP consent flow in two stages. When a consent-info update
 * succeeds, onConsentInfoUpdateSuccess either starts loading the form with a fresh instance of
 * this class plus a ConsentFailureListener, or, with no form available, saves not-required consent
 * and reports ready. When the form loads, onConsentFormLoadSuccess stores it on the shared
 * ConsentManager and branches on the current consent status. It writes app preferences only while
 * the activity is alive.
 */
package app.ads2

import app.ads2.AdLog.debug
import app.ads2.AdLog.logRemote
import android.app.Activity
import app.bundle.AppUtils
import app.connection.ValueList
import app.privacy.ConsentConfigs
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform

private const val TAG = "r"

class ConsentFormSuccessListener(
    @JvmField val consentManager: ConsentManager,
    @JvmField val callback: ConsentCallback?,
    @JvmField val activity: Activity
) :
    ConsentInformation.OnConsentInfoUpdateSuccessListener,
    UserMessagingPlatform.OnConsentFormLoadSuccessListener {

    /**
     * Argument order used by ConsentManager.checkConsent; it forwards to the primary constructor.
     */
    constructor(consentManager: ConsentManager, activity: Activity, callback: ConsentCallback?) :
        this(consentManager, callback, activity)

    override fun onConsentFormLoadSuccess(form: ConsentForm) {
        // Kept on the shared manager so hasConsentForm and showConsentForm can use it later.
        consentManager.consentForm = form

        debug(TAG, "loadConsentForm loadForm loaded [${consentManager.consentInformation?.consentStatus}]")
        logRemote(TAG, "loadConsentForm loadForm loaded [${consentManager.consentInformation?.consentStatus}]")

        if (callback != null) {
            // Sent on every form load before the status is read, including when consent is
            // REQUIRED.
            callback.onConsentNotNeeded(consentManager.consentInformation)
        }
        // call consentInformation.getConsentStatus() again
        val consentInformation = consentManager.consentInformation ?: return
        when (consentInformation.consentStatus) {
            // No ready callback here; the loaded form stays on the manager for showConsentForm.
            ConsentInformation.ConsentStatus.REQUIRED -> {
                debug(TAG, "loadConsentForm loadForm required")
                logRemote(TAG, "loadForm required")
            }

            ConsentInformation.ConsentStatus.OBTAINED -> {
                debug(TAG, "loadConsentForm loadForm obtained")
                logRemote(TAG, "loadForm obtained")
                // Preferences are written only for a live activity, while the ready callback below
                // fires either way.
                if (!activity.isDestroyed) {
                    com.bumptech.glide.c.T()
                    val config = ConsentConfigs.getConfig(activity)
                    debug(TAG, "loadForm obtained. config = $config")
                    com.bumptech.glide.c.T()
                    AppUtils.setConsentStatus(ConsentConfigs.getPrefEntry(config))
                    // Consent given: the banners waiting for it may ask for ads.
                    ValueList.saveConsent(activity, false)
                }
                callback?.onConsentReady(consentManager.consentInformation)
            }

            ConsentInformation.ConsentStatus.NOT_REQUIRED -> {
                debug(TAG, "loadConsentForm loadForm not required")
                logRemote(TAG, "loadForm not required")
                if (!activity.isDestroyed) {
                    com.bumptech.glide.c.T()
                    AppUtils.setConsentStatus(ConsentConfigs.getPrefEntry(ConsentConfigs.NOT_REQUIRED))
                    // No consent needed: the banners waiting for it may ask for ads.
                    ValueList.saveConsent(activity, false)
                }
                callback?.onConsentReady(consentManager.consentInformation)
            }

            // Reported as ready without saving any consent status.
            ConsentInformation.ConsentStatus.UNKNOWN -> {
                debug(TAG, "loadConsentForm loadForm unknown")
                logRemote(TAG, "loadForm unknown")
                callback?.onConsentReady(consentManager.consentInformation)
            }

            else -> {
            }
        }
    }

    override fun onConsentInfoUpdateSuccess() {
        debug(TAG, "adConsentCheck onConsentInfoUpdateSuccess")
        // Any exception from reading the information is reported as onConsentError and ends the
        // handling.
        val consentInformation: ConsentInformation? = try {
            consentManager.consentInformation
        } catch (e: Exception) {
            callback!!.onConsentError(e)
            return
        }
        try {
            // A fresh listener pair with the same manager, callback and activity routes the load
            // result to onConsentFormLoadSuccess or to the failure listener.
            if (consentInformation != null && consentInformation.isConsentFormAvailable) {
                debug(TAG, "adConsentCheck onConsentInfoUpdateSuccess isConsentFormAvailable")

                debug(TAG, "adConsentCheck loadForm")

                // load consent form
                UserMessagingPlatform.loadConsentForm(
                    activity,
                    ConsentFormSuccessListener(consentManager, callback, activity),
                    ConsentFailureListener(
                        callback, consentManager
                    )
                )
                return
            }
            // Without a form the status is saved as NOT_REQUIRED, as in the not-required branch of
            // onConsentFormLoadSuccess.
            if (!activity.isDestroyed) {
                com.bumptech.glide.c.T()
                AppUtils.setConsentStatus(ConsentConfigs.getPrefEntry(ConsentConfigs.NOT_REQUIRED))
                ValueList.saveConsent(activity, false)
            }
            debug(TAG, "adConsentCheck onConsentInfoUpdateSuccess no form available")
            logRemote(TAG, "check consent no form")
            callback!!.onConsentReady(consentManager.consentInformation)
        } catch (e: Exception) {
            // Catches failures from starting the form load or from writing preferences.
            callback!!.onConsentError(e)
        }
    }
}
