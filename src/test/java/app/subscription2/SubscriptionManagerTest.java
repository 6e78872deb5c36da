package app.subscription2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeActivityTest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class SubscriptionManagerTest {
    /** Each test starts billing anew, as a fresh process does. */
    @Before
    public void setUp() {
        // testPurchases is static; it is cleared so purchases from earlier tests do not carry
        // over.
        BillingClient.testPurchases.clear();
        // Dropping the singleton makes getInstance build a new manager that starts billing again.
        SubscriptionManager.instance = null;
    }

    @Test
    public void aPurchaseTheLicenceCheckRefusesLeavesTheUserUnpaid() throws Exception {
        // The test expects the licence check to refuse this purchase's signature, even though it
        // is purchased and acknowledged.
        BillingClient.testPurchases.add(new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"melvovio_monthly\",\"purchaseToken\":\"t-1\","
                + "\"purchaseState\":0,\"acknowledged\":true}", "c2lnbmF0dXJl"));
        HomeActivity home = HomeActivityTest.launchReturningUser();

        SubscriptionManager manager = SubscriptionManager.getInstance();
        assertEquals(3, manager.getState());
        assertFalse(manager.hasPurchases());
        assertFalse(manager.hasPurchase("melvovio_monthly"));
        assertFalse(manager.hasNonAdsPurchase());
        String[] first = new String[1];
        manager.getFirstPurchaseId(value -> first[0] = value);
        // With no accepted purchase, the first purchase id reported is "ads".
        assertEquals("ads", first[0]);
        assertEquals(View.VISIBLE, home.findViewById(R.id.upsell_bar).getVisibility());
    }

    @Test
    public void productQueryWithNoProductsOffersNoTrial() throws Exception {
        HomeActivityTest.launchReturningUser();
        // Array slots let the lambdas write results; null means no callback ran, so FALSE proves
        // the callback ran and offered no trial.
        Boolean[] trial = new Boolean[2];
        SubscriptionManager.querySubscriptions(z -> trial[0] = z);
        SubscriptionManager.queryInAppProducts(z -> trial[1] = z);
        // The query callbacks run on the main looper.
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.FALSE, trial[0]);
        assertEquals(Boolean.FALSE, trial[1]);
    }
}
