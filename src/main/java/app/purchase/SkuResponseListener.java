package app.purchase;

import app.connection.ValueList;
import app.subscription2.ResultCallback;
import app.subscription2.SessionCallback;
import app.subscription2.SubscriptionManager;

import java.util.ArrayList;

/**
 * Asks billing for the details of the product ids a plan screen sells; the screen gets them, or
 * the failure, through its SessionCallback.
 */
public class SkuResponseListener implements ResultCallback {
    public final SessionCallback screen;

    public SkuResponseListener(SessionCallback screen) {
        this.screen = screen;
    }

    @Override
    public final void onSkusReady(ValueList skus) {
        // Both lists of the pair go to billing as they come. The screen hears back only through
        // its SessionCallback.
        SubscriptionManager.getInstance().querySkuDetails(this.screen, (ArrayList<String>) skus.first, (ArrayList<String>) skus.second);
    }
}
