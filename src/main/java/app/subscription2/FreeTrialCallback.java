/*
 * Decides what follows a remote upsell trigger once free-trial eligibility is known. An eligible
 * user sees the free trial screen only if the "known_free_trial" preference flag is unset, there
 * is no "v2_free_trial" purchase, and a mandatory upsell does not block it. Every other path,
 * including a false result, falls back to showAdvertisementIfEnabled on the UpsellManager
 * singleton.
 */
package app.subscription2;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

public final class FreeTrialCallback implements UpsellCallback {

    public final UpsellManager host;
    public final FragmentActivity activity;
    /**
     * trigger and requestCode are only passed through unchanged to
     * showFreeTrialAfterRemoteTrigger.
     */
    public final int trigger;
    public final int requestCode;

    public FreeTrialCallback(UpsellManager host, FragmentActivity activity,
                             int trigger, int requestCode) {
        this.host = host;
        this.activity = activity;
        this.trigger = trigger;
        this.requestCode = requestCode;
    };

    @Override
    public final void onResult2(boolean allowed) {
        Logger2.log("b0", "showFreeTrialIfAllowedAfterRemoteUpsellTrigger allowed [" + allowed + "]");
        if (allowed) {
            // Both checks must pass: the preference read defaults to false when the key is
            // missing, and the purchase lookup covers users whose flag was never written locally.
            if (!activity.getSharedPreferences("subprefs", Context.MODE_PRIVATE).getBoolean("known_free_trial", false)
                    && !SubscriptionManager.getInstance().hasPurchase("v2_free_trial")) {
                // a mandatory upsell only shows the free trial when explicitly allowed
                if (SubscriptionManager.isSubscriptionUpsellEnabled() && !SubscriptionManager.freeTrialAllowedWithUpsell) {
                    UpsellManager.getInstance().showAdvertisementIfEnabled();
                } else {
                    UpsellManager.showFreeTrialAfterRemoteTrigger(activity, trigger, requestCode);
                }
            } else {
                Logger2.log("b0",
                        "showFreeTrialIfAllowedAfterRemoteUpsellTrigger user has had a free trial before, skip the free trial screen");
                UpsellManager.getInstance().showAdvertisementIfEnabled();
            }
        } else {
            Logger2.log("b0",
                    "showFreeTrialIfAllowedAfterRemoteUpsellTrigger user is not eligible for a free trial, skip the screen");
            UpsellManager.getInstance().showAdvertisementIfEnabled();
        }
    }
}
