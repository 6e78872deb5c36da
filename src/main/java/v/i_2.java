package v;

/**
 * A pricing phase as the free-trial screens read it: a the display price, b the price in micros,
 * d the period, e the number of cycles, f the recurrence mode (2 finite, as Play numbers it).
 */
public class i_2 extends billing.PricingPhase {
    public final String a;
    public final long b;
    public final String d;
    public final int e;
    public final int f;

    public i_2(com.android.billingclient.api.ProductDetails.PricingPhase phase) {
        super(phase);
        this.a = this.formattedPrice;
        this.b = this.priceMicros;
        this.d = this.billingPeriod;
        // The number of cycles this phase lasts when the mode is finite.
        this.e = phase.getBillingCycleCount();
        // Play's mode 2 is finite: e cycles, then the next phase.
        this.f = phase.getRecurrenceMode();
    }
}
