package app.subscription2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.debug.DebugFragment;
import app.debug.SideMenuFragment;
import app.debug.SideMenuFragmentTest;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeActivityTest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PaywallDialogFragmentTest {

    /**
     * One subscription offer with a single GBP pricing phase. Micros are the price times
     * 1,000,000: £19.99 gives 19990000.
     */
    private static ProductDetails subscription(String id, String plan, String period, String price, long micros) throws Exception {
        return new ProductDetails("{\"productId\":\"" + id + "\",\"type\":\"subs\",\"title\":\"" + id + "\",\"subscriptionOfferDetails\":[{\"basePlanId\":\""
                + plan + "\",\"offerIdToken\":\"tok-" + id + "\",\"pricingPhases\":[{\"formattedPrice\":\"" + price + "\",\"priceAmountMicros\":" + micros
                + ",\"priceCurrencyCode\":\"GBP\",\"billingPeriod\":\"" + period + "\",\"recurrenceMode\":1}]}]}");
    }

    /** The store's products; billing starts with the home screen, with the app's own licence key. */
    @Before
    public void setUp() throws Exception {
        // testProducts is static and shared between tests; it is cleared so every test starts with
        // these four, in this order.
        BillingClient.testProducts.clear();
        BillingClient.testProducts.add(subscription("melvovio_annual", "p1y", "P1Y", "£19.99", 19990000));
        BillingClient.testProducts.add(subscription("melvovio_monthly", "p1m", "P1M", "£2.99", 2990000));
        BillingClient.testProducts.add(subscription("ads_only_yearly", "p1yao", "P1Y", "£4.99", 4990000));
        // The lifetime product is a one-time purchase, so it carries oneTimePurchaseOfferDetails
        // rather than subscription offers.
        BillingClient.testProducts.add(new ProductDetails("{\"productId\":\"lifetime_subscription\",\"type\":\"inapp\",\"title\":\"Lifetime\","
                + "\"oneTimePurchaseOfferDetails\":{\"formattedPrice\":\"£49.99\",\"priceAmountMicros\":49990000,\"priceCurrencyCode\":\"GBP\"}}"));
    }

    @Test
    public void upsellBarOpensThePaywallWithTheStoreProductsAndAnUnavailablePurchaseLeavesTheUserFree() throws Exception {
        HomeActivity home = HomeActivityTest.launchReturningUser();
        home.findViewById(R.id.buySubscription).performClick();
        AppHost.settle(1000);
        // The paywall is looked up by the fragment tag the app gives it.
        PaywallDialogFragment paywall = (PaywallDialogFragment) home.getSupportFragmentManager().findFragmentByTag("A");
        // The dialog has its own window, which needs marking visible just as the activity's does.
        AppHost.showWindow(paywall.getDialog().getWindow());
        AppHost.settle(500);
        View root = paywall.getView();
        // There is one pager page per paywall item.
        assertEquals(paywall.items.size(), paywall.viewPager.getAdapter().getItemCount());
        // Option 1 is the lifetime product, 2 annual, 3 monthly, and "other" the ads-only yearly
        // plan.
        assertEquals("£49.99", price(root, R.id.option_1_button));
        assertEquals("£19.99", price(root, R.id.option_2_button));
        assertEquals("£2.99", price(root, R.id.option_3_button));
        assertEquals("£4.99", price(root, R.id.option_other_button));

        root.findViewById(R.id.option_3_button).performClick();
        AppHost.settle(500);
        root.findViewById(R.id.continue_button).performClick();
        // The overlay shows at once on continue, before the looper has run.
        assertEquals(View.VISIBLE, root.findViewById(R.id.purchase_overlay).getVisibility());
        AppHost.settle(1500);
        // Once the purchase fails, the overlay is hidden and continue comes back; the paywall
        // stays open and no non-ads purchase is recorded.
        assertEquals(View.GONE, root.findViewById(R.id.purchase_overlay).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.continue_button).getVisibility());
        assertTrue(paywall.isAdded());
        assertFalse(SubscriptionManager.getInstance().hasNonAdsPurchase());
    }

    @Test
    public void debugScreensFreeTrialOfferShowsTheTrialAndAnUnavailableTrialLeavesTheUserFree() throws Exception {
        // Replaces the annual product (index 0) with an offer whose first phase is free for P7D at
        // 0 micros, followed by £19.99 per year.
        BillingClient.testProducts.set(0, new ProductDetails("{\"productId\":\"melvovio_annual\",\"type\":\"subs\",\"title\":\"melvovio_annual\",\"subscriptionOfferDetails\":["
                + "{\"basePlanId\":\"p1y\",\"offerId\":\"freetrial\",\"offerIdToken\":\"tok-trial\",\"pricingPhases\":[{\"formattedPrice\":\"Free\",\"priceAmountMicros\":0,"
                + "\"billingPeriod\":\"P7D\"},{\"formattedPrice\":\"£19.99\",\"priceAmountMicros\":19990000,\"priceCurrencyCode\":\"GBP\",\"billingPeriod\":\"P1Y\"}]}]}"));
        HomeActivity home = HomeActivityTest.launchReturningUser();
        SideMenuFragment menu = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof SideMenuFragment) menu = (SideMenuFragment) f;
        }
        // The debug screen is reached through five long presses on the side menu title, then the
        // primary button.
        for (int i = 0; i < 5; i++) menu.requireView().findViewById(app.debug.R.id.side_menu_title).performLongClick();
        menu.primaryFab.performClick();
        AppHost.settle(500);
        DebugFragment debug = (DebugFragment) home.getSupportFragmentManager().findFragmentByTag("debug");
        SideMenuFragmentTest.debugButton(debug, "In App Products").performClick();
        SideMenuFragmentTest.debugButton(debug, "Open Free Trial Screen").performClick();
        AppHost.settle(1000);
        // The free trial screen is looked up by the fragment tag the app gives it.
        SubscriptionDialogFragment offer = (SubscriptionDialogFragment) home.getSupportFragmentManager().findFragmentByTag("w");
        AppHost.showWindow(offer.getDialog().getWindow());
        AppHost.settle(500);
        View root = offer.getView();
        String trial = ((TextView) root.findViewById(R.id.free_trial_text)).getText().toString();
        // The text must state both the trial length (7) and the price that follows it.
        assertTrue(trial, trial.contains("7") && trial.contains("£19.99"));

        root.findViewById(R.id.free_trial_button_container).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.purchase_overlay).getVisibility());
        AppHost.settle(1500);
        assertEquals(View.GONE, root.findViewById(R.id.purchase_overlay).getVisibility());
        assertTrue(offer.isAdded());
        assertFalse(SubscriptionManager.getInstance().hasNonAdsPurchase());
    }

    private static String price(View root, int option) {
        return ((TextView) root.findViewById(option).findViewById(R.id.priceView)).getText().toString();
    }
}
