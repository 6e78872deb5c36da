package app.ads2;

import app.city.TransitHelper;

/**
 * Tracks consecutive load failures; CampaignLoadCallback resets the fields to a 5000 ms start
 * whenever an ad loads.
 */
public final class AdFailureBackoff {

    // Only do backoff if there have been this many consecutive failures
    private static final int FAIL_COUNT_THRESHOLD = 2;

    // Gives access to the shared instance
    public static final TransitHelper backoffLock = new TransitHelper(18);

    // Singleton
    public static volatile AdFailureBackoff instance;

    public int failureCount;
    public long backoffMillis;
    public long nextRetryAt;

    // Call when an ad failed to load
    public void onAdFailure() {
        AdLog.debug("AdFailureBackoff", "onAdFailure");
        failureCount++;
        // From the second consecutive failure the delay doubles each time: from 5000 ms it goes to
        // 10000, then 20000. The first failure leaves nextRetryAt unchanged.
        if (failureCount >= FAIL_COUNT_THRESHOLD) {
            backoffMillis *= 2;
            nextRetryAt = System.currentTimeMillis() + backoffMillis;
        }
    }
}
