package androidx.constraintlayout.core.state;

import android.util.Log;

import app.ads2.AdGate;
import app.subscription2.SubscriptionManager;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.google.android.ump.ConsentInformation;

/**
 * The app's gate for refresh interstitials. Kind 29 is the gate itself; kinds 27 (normal refresh)
 * and 28 (blended refresh) hand the question on to the gate they wrap. Kind 8 hears the answer to
 * a purchase acknowledgement.
 */
public final class a_2 implements AdGate, AcknowledgePurchaseResponseListener {
    public final int kind;
    public final Object target;

    public a_2(int kind) {
        this.kind = kind;
        this.target = null;
    }

    public a_2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult result) {
        // Only the response code is logged. Nothing is retried and no state changes.
        Log.d("d", "onAcknowledgePurchaseResponse [" + result.getResponseCode() + "]");
    }

    @Override
    public boolean isAllowed() {
        switch (kind) {
            case 27:
            case 28:
                // A wrapper kind with a null target answers false and does not fall back to b().
                return target != null && ((AdGate) target).isAllowed();
            default:
                // Every kind other than 27 and 28, kind 8 included, uses the shared rule in b().
                return b();
        }
    }

    /**
     * A refresh interstitial may show unless consent is still required or the user owns a purchase
     * other than the ads-only one.
     */
    public static boolean b() {
        ConsentInformation consentInformation = com.bumptech.glide.d.N().consentInformation;
        // Missing consent information does not block ads. Only the REQUIRED status blocks them,
        // and every other status falls through to the purchase check.
        if (consentInformation != null && consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            return false;
        }
        return !SubscriptionManager.getInstance().hasNonAdsPurchase();
    }
}
