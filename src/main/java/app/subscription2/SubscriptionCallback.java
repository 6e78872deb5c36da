/*
 * Completion and continue callbacks that SubscriptionDialogFragment implements for the purchase
 * flow.
 */
package app.subscription2;

public interface SubscriptionCallback {
    void onComplete();
    void onContinue();
}
