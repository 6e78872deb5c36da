package callbacks;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

/**
 * Answer of a purchases query whose result only matters to the subscription manager: the billing
 * wrapper has already stored the held purchases and told the manager's listeners before this runs,
 * so there is nothing left to do with it (kind 6, after onboarding).
 */
public final class PurchaseListener implements PurchasesResponseListener {
    public final int kind;

    /**
     * kind is stored but never read by this class.
     */
    public PurchaseListener(int kind) {
        this.kind = kind;
    }

    /**
     * Ignores both the result and the purchases, for any response code.
     */
    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
    }
}
