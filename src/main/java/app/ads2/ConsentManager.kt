/*
 * Holds the UMP consent state and drives the consent flow. checkConsent fetches a
 * ConsentInformation and requests an update, and its listeners write back consentInformation and
 * consentForm. showConsentForm later shows the stored form after logging analytics, and
 * saveConsentData persists the status and timestamps to the GDPR preferences. The companion offers
 * a shared instance slot and reads IABTCF-prefixed values from the default shared preferences.
 */
package app.ads2

import app.ads2.AdLog.debug
import app.ads2.AdLog.logRemote
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.preference.PreferenceManager
import app.bundle.AppUtils
import app.support.AdInspectorCallback
import campaigns.AdInitNotifier
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.Locale

private const val TAG = "r"

class ConsentManager : AdInitNotifier {
    @JvmField
    var consentInformation: ConsentInformation? = null

    @JvmField
    var consentForm: ConsentForm? = null

    fun checkConsent(activity: Activity, listener: ConsentCallback) {
        debug(TAG, "adConsentCheck")
        logRemote(TAG, "check consent")

        val params = ConsentRequestParameters.Builder()
            .build()
        val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        // Stored before the request so the listeners can read it back through this manager.
        this.consentInformation = consentInformation
        consentInformation?.requestConsentInfoUpdate(
            activity,
            params,
            ConsentFormSuccessListener(
                this,
                activity, listener
            ),
            ConsentFailureListener(
                listener, this
            )
        )
    }

    fun hasConsentForm(): Boolean {
        return consentForm != null
    }

    fun requestConsent(activity: Activity?, listener: ConsentCallback) {
        // A null activity returns at once, and the listener is never called.
        checkConsent(activity ?: return, listener)
    }

    fun showConsentForm(activity: Activity, callback: ConsentCallback?): Boolean {
        val consentForm = this.consentForm
        // Both must exist, so before a form has loaded nothing is shown and false is returned.
        if (consentForm != null && consentInformation != null) {
            debug(TAG, "adConsentCheck loadForm required")
            logRemote(TAG, "adConsentCheck loadForm required")

            // Log an analytics event for showing the consent form
            val consentExtras = Bundle()
            val consentPrefs = activity.getSharedPreferences("GDPR", Context.MODE_PRIVATE)
            val last = consentPrefs.getLong("google_consent_date_last", 0L)
            // Whole days since the last save, rounded down: a save 3.5 days ago is 302400000 ms,
            // which divided by 86400000 gives 3. With no saved time the value is 0.
            val daysSince = if (last == 0L) 0L else (System.currentTimeMillis() - last) / 86400000
            consentExtras.putLong("days", daysSince)
            consentExtras.putLong("sessions", consentPrefs.getLong("sessions_since_consent", 0L))
            // add daily count
            consentExtras.putLong(
                "count",
                AdInspectorCallback.incrementDailyCounter(activity, "Ads_consent_show_form").toLong()
            )
            AppUtils.logAnalyticsEvent(consentExtras, "Ads_consent_show_form")
            logRemote(TAG, "show consent form")

            // Show the consent form.
            this.consentForm?.show(activity, ConsentFormListener(this, callback, activity))
            // True means the form was asked to show; the outcome reaches the callback through
            // ConsentFormListener.
            return true
        }
        return false
    }

    fun saveConsentData(context: Context) {
        debug(TAG, "saveConsentGrantData")
        val consentPrefs = context.getSharedPreferences("GDPR", Context.MODE_PRIVATE)
        val prefEditor = consentPrefs.edit()
        val cDate = Calendar.getInstance().time
        // Locale.ROOT keeps the formatted digits and text independent of the device locale.
        val sdf = SimpleDateFormat("dd-MM-yyyy HH:mm:ss ZZZ", Locale.ROOT)
        val formattedDate = sdf.format(cDate)
        // Without consent information nothing is applied, not even the timestamps.
        val consentInformation = consentInformation ?: return
        prefEditor.putInt("google_consent", consentInformation.consentStatus)
        // The first save stores one timestamp; each later save appends ", " and the new one, so
        // the string keeps the whole history.
        if (consentPrefs.getString("google_consent_date", "") == "") {
            prefEditor.putString("google_consent_date", formattedDate)
            debug(TAG, "saveConsentGrantData consent time $formattedDate")
        } else {
            debug(TAG, "saveConsentGrantData append new time $formattedDate")
            prefEditor.putString(
                "google_consent_date",
                consentPrefs.getString("google_consent_date", "") + ", " + formattedDate
            )
        }
        logRemote(TAG, "Save consent date $formattedDate")
        // Read back by showConsentForm for its days count, while the session count restarts at
        // zero.
        prefEditor.putLong("google_consent_date_last", System.currentTimeMillis())
        prefEditor.putLong("sessions_since_consent", 0L)
        // apply updates the preferences in memory and writes them to disk asynchronously.
        prefEditor.apply()
    }

    companion object {
        /**
         * Null until a caller assigns it; nothing in this class sets it.
         */
        @JvmField
        var instance: ConsentManager? = null

        /** The stored TCF consent string the debug screen shows; null before any consent. */
        @JvmStatic
        fun getTcfString(context: Context?): String? =
            context?.let { PreferenceManager.getDefaultSharedPreferences(it).getString("IABTCF_TCString", null) }

        /**
         * @param context The context used to access shared preferences.
         * @return A map of IABTCF-related preferences, where keys are the preference names and values are the preference values.
         */
        @JvmStatic
        fun getIabTcfEntries(context: Context): LinkedHashMap<String, Any?> {
            // Access the default shared preferences
            val sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context)

            // Get all preferences and their values
            val allPreferences: MutableMap<String, *> = sharedPreferences.all

            // Create a map to hold stored IABTCF preferences and their values
            val iabtcfPreferences = LinkedHashMap<String, Any?>()

            // Iterate through all preferences and filter stored IABTCF preferences
            for ((key, value) in allPreferences) {
                // The match ignores case, so keys such as "iabtcf_x" also match.
                if (key.startsWith("IABTCF", ignoreCase = true)) {
                    iabtcfPreferences[key] = value
                }
            }

            // The LinkedHashMap keeps the entries in the order getAll iterated them.
            return iabtcfPreferences
        }
    }
}
