package app.subscription2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionManagerTest {
    private KeyPair keys;

    @Before
    public void setUp() throws Exception {
        BillingClient.testPurchases.clear();
        keys = initWithNewKey();
    }

    /** A fresh SubscriptionManager whose licence key is a new key pair's public half; the pair signs test purchases. */
    static KeyPair initWithNewKey() throws Exception {
        SubscriptionManager.instance = null;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        SubscriptionManager.init(RuntimeEnvironment.getApplication(),
                Base64.encodeToString(publicKey.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        return keys;
    }

    private Purchase purchase(String productId, boolean signed) throws Exception {
        return purchase(keys, productId, signed);
    }

    /** A purchase of the product, signed with the store's key when signed is set. */
    static Purchase purchase(KeyPair keys, String productId, boolean signed) throws Exception {
        String json = "{\"orderId\":\"GPA.1\",\"productId\":\"" + productId + "\",\"purchaseToken\":\"t-" + productId
                + "\",\"purchaseState\":0,\"acknowledged\":true}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json.getBytes(StandardCharsets.UTF_8));
        String signature = signed ? Base64.encodeToString(signer.sign(), Base64.NO_WRAP) : "c2lnbmF0dXJl";
        return new Purchase(json, signature);
    }

    @Test
    public void billingStandInLeavesEveryCallerUnpaid() {
        SubscriptionManager manager = SubscriptionManager.getInstance();
        List<String> events = new ArrayList<>();
        manager.addListener(new ProgressListener() {
            public void onProgress(int current) { events.add("error"); }
            public void onDismiss2() { events.add("setup"); }
            public void onToggle(boolean state) {}
            public void onClose() { events.add("purchases"); }
            public void onReady() { events.add("cancel"); }
        });
        assertEquals(2, manager.connectionState);
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("setup", "purchases"), events);
        assertEquals(3, manager.getState());
        assertFalse(manager.hasPurchases());
        assertFalse(manager.isPremium());
        assertFalse(manager.isAdFree());
        assertFalse(manager.isActive());
        assertFalse(manager.hasHadFreeTrial());
        assertFalse(manager.hasStandardSubscription());
        String[] first = new String[1];
        manager.getFirstPurchaseId(value -> first[0] = value);
        assertEquals("ads", first[0]);
    }

    @Test
    public void onlyASignedPurchaseMakesTheAppPremium() throws Exception {
        SubscriptionManager manager = SubscriptionManager.getInstance();
        ShadowLooper.idleMainLooper();
        BillingClient.testPurchases.add(purchase("melvovio_annual", false));
        manager.queryPurchases(null);
        ShadowLooper.idleMainLooper();
        assertFalse(manager.hasPurchases());

        BillingClient.testPurchases.add(purchase("melvovio_monthly", true));
        boolean[] answered = new boolean[1];
        manager.queryPurchases((result, purchases) -> answered[0] = purchases.size() == 1);
        ShadowLooper.idleMainLooper();
        assertTrue(answered[0]);
        assertTrue(manager.hasPurchases());
        assertTrue(manager.isPremium());
        assertTrue(manager.isAdFree());
        assertTrue(manager.hasStandardSubscription());
        assertTrue(manager.hasPurchase("melvovio_monthly"));
        assertFalse(manager.hasPurchase("melvovio_annual"));
        String[] first = new String[1];
        manager.getFirstPurchaseId(value -> first[0] = value);
        assertEquals("melvovio_monthly", first[0]);
    }

    @Test
    public void adsOnlyPlanRemovesAdsButIsNotPremium() throws Exception {
        BillingClient.testPurchases.add(purchase("ads_only_yearly", true));
        SubscriptionManager manager = SubscriptionManager.getInstance();
        ShadowLooper.idleMainLooper();
        assertTrue(manager.isAdFree());
        assertTrue(manager.hasAdsOnlyYearly());
        assertFalse(manager.isPremium());

        manager.consume("t-ads_only_yearly");
        ShadowLooper.idleMainLooper();
        assertFalse(manager.isAdFree());
    }

    @Test
    public void productQueryWithNoProductsOffersNoTrial() {
        ShadowLooper.idleMainLooper();
        Boolean[] trial = new Boolean[2];
        SubscriptionManager.querySubscriptions(z -> trial[0] = z);
        SubscriptionManager.queryInAppProducts(z -> trial[1] = z);
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.FALSE, trial[0]);
        assertEquals(Boolean.FALSE, trial[1]);
    }
}
