package app.subscription2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.R;
import java.security.KeyPair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaywallDialogFragmentTest {

    private static ProductDetails subscription(String id, String plan, String period, String price, long micros) throws Exception {
        return new ProductDetails("{\"productId\":\"" + id + "\",\"type\":\"subs\",\"title\":\"" + id + "\",\"subscriptionOfferDetails\":[{\"basePlanId\":\""
                + plan + "\",\"offerIdToken\":\"tok-" + id + "\",\"pricingPhases\":[{\"formattedPrice\":\"" + price + "\",\"priceAmountMicros\":" + micros
                + ",\"priceCurrencyCode\":\"GBP\",\"billingPeriod\":\"" + period + "\",\"recurrenceMode\":1}]}]}");
    }

    private KeyPair keys;

    @Before
    public void setUp() throws Exception {
        BillingClient.testPurchases.clear();
        BillingClient.testProducts.clear();
        BillingClient.testFlowPurchase = null;
        BillingClient.testProducts.add(subscription("melvovio_annual", "p1y", "P1Y", "£19.99", 19990000));
        BillingClient.testProducts.add(subscription("melvovio_monthly", "p1m", "P1M", "£2.99", 2990000));
        BillingClient.testProducts.add(subscription("ads_only_yearly", "p1yao", "P1Y", "£4.99", 4990000));
        BillingClient.testProducts.add(new ProductDetails("{\"productId\":\"lifetime_subscription\",\"type\":\"inapp\",\"title\":\"Lifetime\","
                + "\"oneTimePurchaseOfferDetails\":{\"formattedPrice\":\"£49.99\",\"priceAmountMicros\":49990000,\"priceCurrencyCode\":\"GBP\"}}"));
        keys = SubscriptionManagerTest.initWithNewKey();
    }

    @Test
    public void upsellShowsTheStoreProductsAndAnUnpaidPurchaseLeavesTheUserFree() throws Exception {
        PaywallDialogFragment paywall = showUpsell();
        View root = paywall.getView();
        assertEquals(paywall.items.size(), paywall.viewPager.getAdapter().getItemCount());
        assertEquals("£49.99", price(root, R.id.option_1_button));
        assertEquals("£19.99", price(root, R.id.option_2_button));
        assertEquals("£2.99", price(root, R.id.option_3_button));
        assertEquals("£4.99", price(root, R.id.option_other_button));

        root.findViewById(R.id.option_3_button).performClick();
        AppHost.settle(500);
        root.findViewById(R.id.continue_button).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.purchase_overlay).getVisibility());
        AppHost.settle(1500);
        assertEquals(View.GONE, root.findViewById(R.id.purchase_overlay).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.continue_button).getVisibility());
        assertTrue(paywall.isAdded());
        assertFalse(SubscriptionManager.getInstance().isPremium());
    }

    @Test
    public void paidPurchaseFinishesItsAnimationAndClosesThePaywallAsPremium() throws Exception {
        PaywallDialogFragment paywall = showUpsell();
        View root = paywall.getView();
        BillingClient.testFlowPurchase = SubscriptionManagerTest.purchase(keys, "melvovio_monthly", true);
        root.findViewById(R.id.option_3_button).performClick();
        AppHost.settle(500);
        root.findViewById(R.id.continue_button).performClick();
        AppHost.settle(6000);
        assertTrue(SubscriptionManager.getInstance().isPremium());
        assertFalse(paywall.isAdded());
    }

    @Test
    public void freeTrialOfferShowsTheTrialAndAnUnpaidTrialLeavesTheUserFree() throws Exception {
        BillingClient.testProducts.set(0, new ProductDetails("{\"productId\":\"melvovio_annual\",\"type\":\"subs\",\"title\":\"melvovio_annual\",\"subscriptionOfferDetails\":["
                + "{\"basePlanId\":\"p1y\",\"offerId\":\"freetrial\",\"offerIdToken\":\"tok-trial\",\"pricingPhases\":[{\"formattedPrice\":\"Free\",\"priceAmountMicros\":0,"
                + "\"billingPeriod\":\"P7D\"},{\"formattedPrice\":\"£19.99\",\"priceAmountMicros\":19990000,\"priceCurrencyCode\":\"GBP\",\"billingPeriod\":\"P1Y\"}]}]}"));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        UpsellManager.showFreeTrialAfterRemoteTrigger(activity, 24, 48);
        AppHost.settle(1000);
        SubscriptionDialogFragment offer = (SubscriptionDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("w");
        AppHost.showWindow(offer.getDialog().getWindow());
        AppHost.settle(500);
        View root = offer.getView();
        String trial = ((TextView) root.findViewById(R.id.free_trial_text)).getText().toString();
        assertTrue(trial, trial.contains("7") && trial.contains("£19.99"));

        root.findViewById(R.id.free_trial_button_container).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.purchase_overlay).getVisibility());
        AppHost.settle(1500);
        assertEquals(View.GONE, root.findViewById(R.id.purchase_overlay).getVisibility());
        assertTrue(offer.isAdded());
        assertFalse(SubscriptionManager.getInstance().isPremium());
    }

    private PaywallDialogFragment showUpsell() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        UpsellManager.showSubscriptionUpsellFromUserInteraction(activity, 24, 48, "SideMenu");
        AppHost.settle(1000);
        PaywallDialogFragment paywall = (PaywallDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("A");
        AppHost.showWindow(paywall.getDialog().getWindow());
        AppHost.settle(500);
        return paywall;
    }

    private static String price(View root, int option) {
        return ((TextView) root.findViewById(option).findViewById(R.id.priceView)).getText().toString();
    }
}
