/*
 * Handles dismissal of a consent form. If the activity is still alive, it saves the consent data
 * and records consent when ads can be requested. It then logs a daily count of closed forms,
 * stores the consent status from the privacy config, loads the consent form again and starts a
 * remote config fetch with retry. Only after all of that does it report onConsentReady. Any
 * exception on that path goes to onConsentError instead, and a destroyed activity ends the handler
 * with neither callback.
 */
package app.ads2;

import android.app.Activity;
import android.os.Bundle;

import app.bundle.AppUtils;
import app.connection.ValueList;
import app.config.RemoteConfig;
import app.privacy.ConsentConfigs;
import app.support.AdInspectorCallback;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public final class ConsentFormListener implements ConsentForm.OnConsentFormDismissedListener {
    public final Activity activity;
    public final ConsentManager consentChecker;
    public final ConsentCallback callback;

    /**
     * The callback may be null; both places that use it check for null first.
     */
    public ConsentFormListener(ConsentManager manager, ConsentCallback consentCallback, Activity activity) {
        this.activity = activity;
        this.consentChecker = manager;
        this.callback = consentCallback;
    }

    @Override
    public void onConsentFormDismissed(FormError formError) {
        ConsentManager manager = this.consentChecker;
        ConsentCallback callback = this.callback;

        AdLog.debug("r", "adConsentCheck onConsentFormDismissed [" + formError + "]");
        AdLog.logRemote("r", "adConsentCheck onConsentFormDismissed [" + formError + "]");

        Activity activity = this.activity;
        // A destroyed activity skips every step, including the callback, so a caller waiting on it
        // hears nothing back.
        if (!activity.isDestroyed()) {
            try {
                manager.saveConsentData(activity);
                // Consent given through the form lets the banners waiting for it ask for ads.
                if (manager.consentInformation != null && manager.consentInformation.canRequestAds()) {
                    ValueList.saveConsent(activity, true);
                }

                Bundle bundle = new Bundle();
                // The counter under the event name is incremented, and the updated value is sent
                // with the event as "count".
                long updateCount = AdInspectorCallback.incrementDailyCounter(activity, "Ads_consent_closed_form");
                bundle.putLong("count", updateCount);
                AppUtils.logAnalyticsEvent(bundle, "Ads_consent_closed_form");

                // The activity is checked again before the privacy config is read from it; if it
                // is destroyed by now, only the status update is skipped and the remaining steps
                // still run.
                if (!activity.isDestroyed()) {
                    com.bumptech.glide.c.T();
                    ConsentConfigs selection = ConsentConfigs.getConfig(activity);

                    com.bumptech.glide.c.T();
                    String status = ConsentConfigs.getPrefEntry(selection);
                    AppUtils.setConsentStatus(status);
                }

                AdLog.debug("r", "adConsentCheck loadForm");
                // Both listeners for the reloaded form get a null callback, so results of this
                // reload never reach this listener's callback.
                UserMessagingPlatform.loadConsentForm(activity, new ConsentFormSuccessListener(manager, null, activity), new ConsentFailureListener(null, manager));

                RemoteConfig remoteConfig = RemoteConfig.getInstance();
                remoteConfig.fetchWithRetry();

                AdLog.debug("r", "adConsentCheck onConsentFormDismissed notify handled");
                AdLog.logRemote("r", "adConsentCheck onConsentFormDismissed notify handled");

                if (callback != null) {
                    ConsentInformation consentInformation = manager.consentInformation;
                    // The manager's consentInformation is passed as is and may be null.
                    callback.onConsentReady(consentInformation);
                }

            }
            catch (Exception e) {
                // Reached when any step above throws, including the save or the form reload;
                // onConsentReady is then never called for this dismissal.
                if (callback != null) {
                    callback.onConsentError(e);
                }
            }
        }
    }
}
