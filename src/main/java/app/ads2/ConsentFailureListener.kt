/*
 * Handles both UMP failures, a failed consent-info update and a failed form load. Each is logged
 * locally and remotely, then onConsentReady is still reported with the manager's current
 * ConsentInformation, so the caller goes on without a form.
 */
package app.ads2

import app.ads2.AdLog.debug
import app.ads2.AdLog.error
import app.ads2.AdLog.logRemote
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

private const val TAG = "r"

class ConsentFailureListener(@JvmField val callback: ConsentCallback?, @JvmField val consentManager: ConsentManager) :
    ConsentInformation.OnConsentInfoUpdateFailureListener,
    UserMessagingPlatform.OnConsentFormLoadFailureListener {
    override fun onConsentFormLoadFailure(formError: FormError) {
        error(TAG, "adConsentCheck OnConsentFormLoadFailureListener [" + formError.message + "]")
        logRemote(TAG, "loadForm error")
        // The reported information may be null if the manager never stored one.
        callback?.onConsentReady(consentManager.consentInformation)
    }

    override fun onConsentInfoUpdateFailure(formError: FormError) {
        debug(TAG, "onConsentInfoUpdateFailure [" + formError.message + "]")
        logRemote(TAG, "check consent error")
        callback!!.onConsentReady(consentManager.consentInformation)
    }
}
