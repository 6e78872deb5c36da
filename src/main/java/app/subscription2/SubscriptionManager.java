/*
 * Keeps one shared record of the user's billing purchases and answers questions about what was
 * bought. init gives the singleton a BillingClientWrapper built from the decoded license key and
 * the purchase-update handler. The wrapper keeps its own cached purchases, while this class holds
 * the purchases list and a synchronized list of progress listeners. Product and offer queries and
 * purchase refreshes are handed to the wrapper as tasks, and their results come back through
 * callbacks. Lookups such as hasPurchase and getPlanPeriod read the held purchases and product
 * details, so they reflect only what has been read so far.
 */
package app.subscription2;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import billing.BillingClientWrapper;
import billing.BillingRetryTask;
import app.config.RemoteConfig;
import app.service.TaskCallback;
import products.OfferInfo;
import products.PricePhase;
import products.ProductInfo;
import app.consent2.TaskRunnable;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class SubscriptionManager {
    /**
     * Products listed here that are not subscriptions count as "legacy" in getPlanPeriod; any
     * other one-time product counts as "lifetime".
     */
    public static final String[] PRODUCT_IDS = {"remove_ads", "first_last", "tube_exits", "lifetime_saver", "discount_lifetime_saver"};
    public static final String TAG = SubscriptionManager.class.getSimpleName();

    /** Where the paywall being shown was opened from, and the detail. */
    public static String upsellSource;
    public static String upsellSourceDetail;
    /**
     * Starts empty rather than null, and getLastPurchaseId still maps a null back to "".
     */
    public static String lastPurchaseId = "";
    public static SubscriptionManager instance;
    public final TaskCallback purchaseUpdateHandler;
    /**
     * A synchronized list makes each single call atomic, but a check followed by a change (as in
     * addListener and removeListener), or an iteration, must hold its lock.
     */
    public final List listeners;
    public BillingClientWrapper billingClient;
    /**
     * Set to 1 by the constructor and to 2 by init; getState gives the meaning of each value.
     */
    public int connectionState;
    /**
     * Declared as a collection but created as an ArrayList, and the readers below cast it to List.
     */
    public AbstractCollection purchases;
    public static boolean initialized = false;
    public static Bundle pendingBundle = null;
    /**
     * Lets the free trial show even while the upsell is mandatory.
     */
    public static boolean freeTrialAllowedWithUpsell = false;

    public SubscriptionManager() {
        this.connectionState = 1;
        this.purchases = new ArrayList();
        this.listeners = Collections.synchronizedList(new ArrayList());
        // This handler is handed to the BillingClientWrapper in init, so it exists before any
        // client does.
        this.purchaseUpdateHandler = new TaskCallback(this, 7);
    }

    /**
     * Locking around contains and add keeps two threads from both adding the same listener; a
     * listener already present is not added twice.
     */
    public final void addListener(final ProgressListener progressListener) {
        synchronized (this.listeners) {
            if (!this.listeners.contains(progressListener)) {
                this.listeners.add(progressListener);
            }
        }
    }

    public final void consume(final String purchaseToken) {
        this.billingClient.consumeProduct(purchaseToken);
    }

    /**
     * True as soon as any string in f() of a held purchase equals one of thirteen plan ids; null
     * strings are skipped. Only the purchases list is read, not the client's cache. A purchase
     * holding "ads_only_yearly" counts here too.
     */
    public final boolean hasStandardSubscription() {
        for (final Object item : (List) this.purchases) {
            final Purchase purchase = (Purchase) item;
            for (final String s : (ArrayList<String>) purchase.f()) {
                if (s != null) {
                    if (s.equals("standard_monthly") || s.equals("standard_quarterly") || s.equals("standard_annually") || s.equals("v2_monthly") || s.equals("melvovio_annual") || s.equals("melvovio_monthly") || s.equals("melvovio") || s.equals("v2_annual") || s.equals("v2_free_trial") || s.equals("standard_weekly") || s.equals("ads_only_yearly") || s.equals("v2_monthly_inc_offers") || s.equals("v2_annual_inc_offers")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final List getPurchases() {
        return (List) this.purchases;
    }

    /**
     * With no billing client (init not yet run), the handler is told of failure at once. Otherwise
     * the subscription ids and a new empty in-app list go to a TaskRunnable that the wrapper runs.
     * The binding carries the one-time ids, the handler and its weak reference for the result.
     */
    public final void querySkuDetails(final SessionCallback purchaseErrorHandler, final ArrayList<String> subs, final ArrayList<String> oneTimes) {
        Logger2.debug(SubscriptionManager.TAG, "getListOfAvailableSubscriptions subs[" + subs.size() + "] oneTimes[" + oneTimes.size() + "]");
        WeakReference weakReference = new WeakReference(purchaseErrorHandler);
        BillingClientWrapper billingClientWrapper = this.billingClient;
        if (billingClientWrapper == null) {
            if (weakReference.get() != null) {
                ((SessionCallback) weakReference.get()).onFailed();
                return;
            }
            return;
        }
        ArrayList inapps = new ArrayList();
        ListenerBinding listenerBinding = new ListenerBinding(this, oneTimes, purchaseErrorHandler, weakReference);
        TaskRunnable offerProductRunnable = new TaskRunnable(billingClientWrapper, subs, inapps, listenerBinding, 10);
        billingClientWrapper.runTask(offerProductRunnable);
    }

    /**
     * Gathers the strings of every held purchase in list order and passes on the first, or "ads"
     * when there are none; the callback is called once, before this method returns. Example:
     * purchases [["v2_monthly"], ["remove_ads"]] give "v2_monthly".
     */
    public final void getFirstPurchaseId(StringCallback stringCallback) {
        ArrayList arrayList = new ArrayList();
        for (Object item : (List) this.purchases) {
            arrayList.addAll(((Purchase) item).f());
        }
        if (arrayList.size() > 0) {
            stringCallback.onValue((String) arrayList.get(0));
        } else {
            stringCallback.onValue("ads");
        }
    }

    /**
     * Forgets the held purchases of a product (the debug screen's unsubscribe action), so it
     * counts as not bought until the purchases are read again.
     */
    public final void unsubscribe(String productId) {
        // Removing through the iterator avoids the ConcurrentModificationException that removing
        // inside a for-each loop would throw. A purchase whose f() holds the id is dropped whole,
        // along with any other ids it carries.
        for (Iterator iterator = this.billingClient.cachedPurchases.iterator(); iterator.hasNext(); ) {
            if (((Purchase) iterator.next()).f().contains(productId)) {
                iterator.remove();
            }
        }
        for (Iterator iterator = this.purchases.iterator(); iterator.hasNext(); ) {
            if (((Purchase) iterator.next()).f().contains(productId)) {
                iterator.remove();
            }
        }
    }

    /**
     * The client's cache is checked first, then the purchases list. billingClient is read with no
     * null check, so init must have run first.
     */
    public final boolean hasPurchase(final String s) {
        for (final Object item : this.billingClient.cachedPurchases) {
            if (((Purchase) item).f().contains(s)) {
                return true;
            }
        }
        if (this.purchases != null) {
            for (final Object item2 : (List) this.purchases) {
                if (((Purchase) item2).f().contains(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads only the purchases list, and is true if any purchase's strings include
     * "ads_only_yearly".
     */
    public final boolean hasAdsOnlyYearly() {
        for (final Object item : (List) this.purchases) {
            final Purchase purchase = (Purchase) item;
            for (final String s : (ArrayList<String>) purchase.f()) {
                if (s.equals("ads_only_yearly")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getLastPurchaseId() {
        return lastPurchaseId != null ? lastPurchaseId : "";
    }

    // Short label for a product's billing period; one-time products map to "legacy" or "lifetime".
    public static String getPlanPeriod(ProductInfo productInfo, String productId, String basePlanId) {
        // This check uses productInfo.productId, not the productId argument.
        if (!"subs".equalsIgnoreCase(productInfo.productType)) {
            for (String id : PRODUCT_IDS) {
                if (id.equals(productInfo.productId)) {
                    return "legacy";
                }
            }
            return "lifetime";
        }
        // The offer used is the first one findOffers returns for the product and base plan.
        OfferInfo offer = (OfferInfo) Analytics.findOffers(productInfo, productId, basePlanId).get(0);
        if (offer == null) {
            return "unknown";
        }
        ArrayList phases = offer.pricingPhases.phaseList;
        String period = ((PricePhase) androidx.compose.foundation.layout.a_2.i(phases, 1)).billingPeriod;
        String suffix = ((PricePhase) phases.get(0)).priceMicros == 0L ? "_FT" : "";
        if ("P1W".equals(period)) {
            return "1W" + suffix;
        }
        if ("P1M".equals(period)) {
            return "1M" + suffix;
        }
        if ("P3M".equals(period)) {
            return "3M" + suffix;
        }
        if ("P6M".equals(period)) {
            return "6M" + suffix;
        }
        if ("P1Y".equals(period)) {
            return "12M" + suffix;
        }
        if ("P1YAO".equals(period)) {
            return "12M_Remove_Ads" + suffix;
        }
        return period;
    }

    /**
     * Created on the first call and shared afterwards; init fills in its billing client.
     */
    public static SubscriptionManager getInstance() {
        if (instance == null) {
            instance = new SubscriptionManager();
        }
        return instance;
    }

    /**
     * Must run before any query, since querySkuDetails, hasPurchase and the others rely on
     * billingClient. The key is decoded with Base64 default flags and read as UTF-8 text. Calling
     * this again replaces the client.
     */
    public static void init(Context applicationContext, String licenseKeyBase64) {
        SubscriptionManager manager = getInstance();
        manager.getClass();
        byte[] decoded = Base64.decode(licenseKeyBase64, 0);
        String appLicenseKey = new String(decoded, StandardCharsets.UTF_8);
        manager.billingClient = new BillingClientWrapper(applicationContext, manager.purchaseUpdateHandler, appLicenseKey);
        manager.connectionState = 2;
    }

    public static boolean isFreeTrialAfterOnboarding() {
        return RemoteConfig.getInstance().getBoolean("offer_free_trial_after_onboarding");
    }

    public static boolean isSubscriptionUpsellEnabled() {
        return RemoteConfig.getInstance().getBoolean("subscription_upsell_enabled");
    }

    /**
     * Sends one id in the subscription list, chosen by Analytics.useAltOffer, with an empty
     * one-time list; the dispatcher relays the result to the listener.
     */
    public static void queryInAppProducts(YearlyCallback offersResultListener) {
        ArrayList offerProducts = new ArrayList();
        if (Analytics.useAltOffer) {
            offerProducts.add(Analytics.altOffer.productId);
        } else {
            offerProducts.add(Analytics.defaultOffer.productId);
        }
        MainThreadDispatcher poster = new MainThreadDispatcher(offersResultListener, 1);
        ArrayList hiddenOfferProducts = new ArrayList();
        getInstance().querySkuDetails(poster, offerProducts, hiddenOfferProducts);
    }

    /**
     * Queries only the upsell offer's product, as a subscription.
     */
    public static void querySubscriptions(UpsellCallback upsellResultListener) {
        ArrayList products = new ArrayList();
        products.add(Analytics.upsellOffer.productId);
        MainThreadDispatcher poster = new MainThreadDispatcher(upsellResultListener, 0);
        ArrayList oneTimes = new ArrayList();
        getInstance().querySkuDetails(poster, products, oneTimes);
    }

    /**
     * True once any held purchase carries a string other than "ads_only_yearly". Example: a
     * purchase with ["ads_only_yearly", "v2_monthly"] gives true, and one with only
     * ["ads_only_yearly"] gives false. An empty list gives false.
     */
    public final boolean hasNonAdsPurchase() {
        if (((List) this.purchases).size() > 0) {
            for (final Object item : (List) this.purchases) {
                final Purchase purchase = (Purchase) item;
                for (final String s : (ArrayList<String>) purchase.f()) {
                    if (!s.equals("ads_only_yearly")) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    public final boolean hasPurchases() {
        return ((List) this.purchases).size() > 0;
    }

    public final void removeListener(final ProgressListener progressListener) {
        synchronized (this.listeners) {
            if (this.listeners.contains(progressListener)) {
                this.listeners.remove(progressListener);
            }
        }
    }

    /**
     * Skipped unless a client exists and reports that it is connected.
     */
    public final void retryConnection() {
        BillingClientWrapper billingClientWrapper = this.billingClient;
        if (billingClientWrapper != null && billingClientWrapper.connected) {
            billingClientWrapper.runTask(new BillingRetryTask(billingClientWrapper, 1));
        }
    }

    /**
     * Reads the held purchases again; the listeners hear the update and then the given listener.
     * Without a billing client nothing is asked.
     */
    public final void queryPurchases(PurchasesResponseListener purchasesResponseListener) {
        BillingClientWrapper billingClientWrapper = this.billingClient;
        if (billingClientWrapper != null) {
            billingClientWrapper.runTask(new BillingRetryTask(billingClientWrapper, purchasesResponseListener));
        }
    }

    /**
     * The connection state: 1 none, 2 requested (a billing client exists), 3 ready (the held
     * purchases are known).
     * Kept: 30 first-commit calls use this name (lines-kept limit).
     */
    public final int getState() {
        return connectionState;
    }

    /**
     * Runs the task once the held purchases are known: at once in state 3, else when the next
     * purchase update arrives.
     */
    public final void runWhenReady(final Runnable task) {
        if (connectionState == 3) {
            task.run();
            return;
        }
        // The listener ignores every event but onClose. It removes itself before running the task,
        // so later broadcasts no longer reach it.
        addListener(new ProgressListener() {
            @Override
            public void onProgress(int current) {
            }

            @Override
            public void onDismiss2() {
            }

            @Override
            public void onToggle(boolean state) {
            }

            @Override
            public void onClose() {
                removeListener(this);
                task.run();
            }

            @Override
            public void onReady() {
            }
        });
    }
}
