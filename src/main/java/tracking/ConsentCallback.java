package tracking;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.ump.ConsentInformation;

import app.ads2.ConsentManager;

/**
 * Runs once remote config is ready after onboarding: the ad-consent check for the activity, whose
 * form is shown where consent is still required. Kind 0 follows a subscriber's onboarding and kind
 * 1 a free user's; showSubscribeOffer records whether the subscribe offer was pending then.
 */
public final class ConsentCallback implements Runnable, app.ads2.ConsentCallback {
    public final FragmentActivity activity;
    public final boolean showSubscribeOffer;
    public final int kind;

    public ConsentCallback(Context context, boolean showSubscribeOffer, int kind) {
        // The context must be a FragmentActivity; any other context throws here.
        this.activity = (FragmentActivity) context;
        this.showSubscribeOffer = showSubscribeOffer;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // A destroyed activity skips the check, as it can show no form.
        if (!this.activity.isDestroyed()) {
            com.bumptech.glide.d.N().checkConsent(this.activity, this);
        }
    }

    @Override
    public final void onConsentReady(ConsentInformation info) {
        ConsentManager manager = com.bumptech.glide.d.N();
        // Only REQUIRED shows the form; null info does nothing. The activity is checked again
        // because it can go while consent loads.
        if (info != null && info.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED && !this.activity.isDestroyed()) {
            manager.showConsentForm(this.activity, null);
        }
    }

    @Override
    public final void onConsentNotNeeded(ConsentInformation info) {
    }

    @Override
    public final void onConsentError(Exception error) {
    }
}
