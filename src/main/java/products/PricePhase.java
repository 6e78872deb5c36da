package products;

/**
 * What every pricing phase has: its ISO 8601 period ("P1M", "P1Y", "P7D") and its price in
 * micros (0 for a free trial).
 */
public class PricePhase {
    public final String billingPeriod;
    /**
     * One currency unit is 1,000,000 micros, so 4.99 is 4990000.
     */
    public final long priceMicros;

    public PricePhase(String billingPeriod, long priceMicros) {
        this.billingPeriod = billingPeriod;
        this.priceMicros = priceMicros;
    }
}
