/*
 * Turns a billing product query into a yes/no answer for one of two listener kinds, chosen by
 * mode. In mode 0 the target is an UpsellCallback, and the answer is whether the first product's
 * first offer begins with a free phase that is followed by more phases. In any other mode the
 * target is a YearlyCallback, and the answer is whether that offer has more than one phase. Every
 * result or failure is wrapped in a task and posted to a Handler on the main looper, so the
 * listener runs on the UI thread.
 */
package app.subscription2;

import android.os.Handler;
import android.os.Looper;

import app.ads.DeferredActionTask;
import app.ads.DispatchRunnable;

import java.util.ArrayList;

public final class MainThreadDispatcher implements SessionCallback {
    /**
     * Only 0 is tested. Every other value takes the default branch in both methods.
     */
    public final int mode;
    /**
     * Cast when a callback fires, not when stored. A target of the wrong type for its mode throws
     * ClassCastException at that point.
     */
    public final Object target;

    public MainThreadDispatcher(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override // app.subscription2.SessionCallback
    public final void onSessionsLoaded(ArrayList arrayList) {
        switch (this.mode) {
            case 0:
                boolean hasFreeTrial = false;
                // An empty list skips the check and reports false.
                if (arrayList.size() > 0) {
                    billing.ProductDetails productDetails = (billing.ProductDetails)arrayList.get(0);
                    // An empty offerDetails or phase list, or a null along the chain, lands in the
                    // catch. The flag stays false and is still posted.
                    try {
                        ArrayList pricingPhasesList = ((billing.SubscriptionOffer) productDetails.offerDetails.get(0)).pricingPhases.phaseList;
                        // a free first phase followed by a paid one means a free trial
                        if (pricingPhasesList.size() > 1 && ((billing.PricingPhase) pricingPhasesList.get(0)).priceMicros == 0L) {
                            // Example: phases priced 0 then 4990000 micros give true. A lone phase
                            // priced 0 gives false, because the size must exceed 1.
                            hasFreeTrial = true;
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new DeferredActionTask(3, hasFreeTrial, (UpsellCallback)this.target));
                return;
            default:
                boolean hasMultiplePhases = false;
                if (arrayList.size() > 0) {
                    billing.ProductDetails productDetails1 = (billing.ProductDetails)arrayList.get(0);
                    try {
                        // Any second phase counts here, whatever the first phase costs.
                        if (((billing.SubscriptionOffer) productDetails1.offerDetails.get(0)).pricingPhases.phaseList.size() > 1) {
                            hasMultiplePhases = true;
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                Handler handler1 = new Handler(Looper.getMainLooper());
                handler1.post(new DeferredActionTask(4, hasMultiplePhases, (YearlyCallback)this.target));
                return;
        }
    }

    @Override // app.subscription2.SessionCallback
    public final void onFailed() {
        // Failures are posted too, with the same cast per mode, so the listener hears back on both
        // paths.
        switch (this.mode) {
            case 0:
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new DispatchRunnable((UpsellCallback)this.target, 18));
                return;
            default:
                Handler handler1 = new Handler(Looper.getMainLooper());
                handler1.post(new DispatchRunnable((YearlyCallback)this.target, 19));
                return;
        }
    }
}
