package app.subscription2;

import androidx.fragment.app.FragmentActivity;

/**
 * Starts the purchase of a product from a paywall button.
 */
public interface SubscriptionManagerProvider {
    /**
     * The offerToken selects which offer of product is bought.
     */
    void launchFlow(FragmentActivity activity, billing.ProductDetails product, String offerToken);
}
