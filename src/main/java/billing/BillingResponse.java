package billing;

import com.android.billingclient.api.BillingResult;

/**
 * The answer code of a billing query (0 is success), as the product listeners read it.
 */
public final class BillingResponse {
    public final int responseCode;
    public final String debugMessage;

    /**
     * Both values are read once, when the response is built, and do not follow result afterwards.
     */
    public BillingResponse(BillingResult result) {
        this.responseCode = result.getResponseCode();
        this.debugMessage = result.getDebugMessage();
    }
}
