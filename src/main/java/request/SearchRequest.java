package request;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.ConsumeParams;

/**
 * A billing request being built for a purchase token: kind 8 acknowledges the purchase whose
 * token is value, kind 10 consumes the one whose token is term.
 */
public final class SearchRequest {
    public final int kind;
    /**
     * Must be set before acknowledgeParams; kind 8 reads it.
     */
    public String value;
    /**
     * Must be set before consumeParams; kind 10 reads it.
     */
    public String term;

    public SearchRequest(int kind) {
        this.kind = kind;
    }

    public AcknowledgePurchaseParams acknowledgeParams() {
        return AcknowledgePurchaseParams.newBuilder().setPurchaseToken(value).build();
    }

    public ConsumeParams consumeParams() {
        return ConsumeParams.newBuilder().setPurchaseToken(term).build();
    }
}
