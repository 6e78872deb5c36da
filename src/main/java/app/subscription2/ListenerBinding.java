/*
 * Binds four untyped slots to several unrelated listener interfaces, so one class can serve as the
 * callback for each of them. Each override casts the slots to the types its target expects and
 * forwards them, in a fixed order, to a single static method. Only the interface method that is
 * invoked decides what the slots mean. The constructor caller must therefore fill them with
 * matching types, or the casts throw ClassCastException. In the billing role, owner is the
 * SubscriptionManager, callback is the list of one-time SKUs, data is a SessionCallback and ref is
 * a WeakReference to a SessionCallback.
 */
package app.subscription2;

import android.app.Activity;

import com.applovin.impl.d2_2;
import com.applovin.impl.j2_2;
import com.applovin.impl.k2_2;
import com.applovin.impl.sdk.AppLovinAdServiceImpl;
import com.applovin.mediation.MaxDebuggerAdUnitDetailActivity;
import com.applovin.sdk.AppLovinAdLoadListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import util.StringUtils;
import app.consent2.TaskRunnable;
import billing.BillingClientWrapper;
import registration.RegistrationTask;
import billing.BillingResponse;
import billing.ProductDetails;

public final class ListenerBinding implements 
    billing.BillingProductListener, 
    com.applovin.impl.d.b_2, 
    k2_2.a_2, 
    com.applovin.impl.sdk.d.a_2, 
    com.applovin.impl.sdk.c.c_2 {

    /**
     * The meaning of each slot depends on the role; see the casts in each override.
     */
    public final Object owner;
    public final Object callback;
    public final Object data;
    public final Object ref;
    
    public ListenerBinding(Object owner, Object callback, Object data, Object ref) {
        this.owner = owner;
        this.callback = callback;
        this.data = data;
        this.ref = ref;
    }

    @Override
    public void a(Activity activity) {
        // In this role ref is cast to the SDK object, and the incoming activity must be a
        // MaxDebuggerAdUnitDetailActivity.
        com.applovin.impl.sdk.j_2 sdkContext = (com.applovin.impl.sdk.j_2) this.ref;
        MaxDebuggerAdUnitDetailActivity detailActivity = (MaxDebuggerAdUnitDetailActivity) activity;
        com.applovin.impl.h_2.b((j2_2)owner, (com.applovin.impl.j_2)callback, (com.applovin.impl.k_2)data, sdkContext, detailActivity);
    }

    @Override
    public void a(d2_2 event, j2_2 info) {
        // Here owner is cast to h_2, whereas the single-activity overload casts owner to j2_2, so
        // the same slot holds different types per role.
        com.applovin.impl.h_2.c((com.applovin.impl.h_2)owner, (com.applovin.impl.sdk.j_2)callback, (com.applovin.impl.j_2)data, (com.applovin.impl.k_2)ref, event, info);
    }

    @Override
    public void a(com.applovin.impl.sdk.ad.b_2 ad) {
        AppLovinAdServiceImpl.h((AppLovinAdServiceImpl)owner, (AppLovinAdLoadListener)callback, (JSONObject)data, (com.applovin.impl.q_2)ref, ad);
    }

    @Override
    public void a(com.applovin.impl.sdk.ad.b_2 ad, String message) {
        com.applovin.impl.sdk.d.a((com.applovin.impl.sdk.d)owner, (com.applovin.impl.sdk.d.a_2)callback, (com.applovin.impl.sdk.c.a_2)data, (com.applovin.impl.q_2)ref, ad, message);
    }

    @Override
    public void onSubscriptionsLoaded(BillingResponse result, ArrayList products) {
        SubscriptionManager manager = (SubscriptionManager) owner;

        int responseCode = result.responseCode;
        String TAG = SubscriptionManager.TAG;
        // The session callback is held weakly, so get() can return null once it has been
        // collected; each use checks for that first.
        WeakReference<SessionCallback> callback2 = (WeakReference)ref;

        // A response code of 0 counts as success; any other code goes to the failure branch and
        // calls onFailed.
        if (responseCode == 0) {
            Logger2.log(TAG, "getListOfAvailableSubscriptions onSkuDetailsResponse OK");

            // The loop only logs each product as "[sku] [price]" and does not filter or change the
            // list.
            Iterator iter = products.iterator();
            while (true) {
                if (!iter.hasNext()) {
                    break;
                }
                ProductDetails productDetails = (ProductDetails) iter.next();
                StringBuilder msg = new StringBuilder("getListOfAvailableSubscriptions subs details [")
                        .append(productDetails.sku).append("] [");
                StringUtils.appendAndLog(msg, productDetails.price, "]", TAG);
            }

            // The callback slot holds the one-time SKUs; when that list is empty, the subscription
            // products alone go straight to onSessionsLoaded.
            ArrayList oneTimeSkus = (ArrayList) callback;
            if (oneTimeSkus.size() <= 0) {
                Logger2.log(TAG, "getListOfAvailableSubscriptions return result");
                SessionCallback sessionCallback = callback2.get();
                if (sessionCallback != null) {
                    sessionCallback.onSessionsLoaded(products);
                }
            } else {
                // one-time products are fetched before the combined list is handed back
                Logger2.log(TAG, "getListOfAvailableSubscriptions request one time purchases");
                Logger2.log(TAG, "getListOfAvailableIaps");
                // This weak reference wraps the data slot, a separate SessionCallback from the one
                // already held weakly in ref.
                WeakReference<SessionCallback> shimRef = new WeakReference<>((SessionCallback) data);
                BillingClientWrapper client = manager.billingClient;
                ArrayList acc = new ArrayList();
                // The continuation receives the weak callback and the already loaded subscription
                // products.
                RegistrationTask runnable = new RegistrationTask(19, shimRef, products);
                // The task runs on the billing client with a fresh, empty accumulator list and the
                // one-time SKUs, so the result arrives asynchronously and not from this method.
                client.executeTask(new TaskRunnable(client, acc, oneTimeSkus, runnable, 10));
            }
        } else {
            Logger2.log(TAG, "getListOfAvailableSubscriptions onSkuDetailsResponse Failed");
            if (callback2.get() != null) {
                callback2.get().onFailed();
            }
        }
    }
}
