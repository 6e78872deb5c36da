/*
 * Bundles up to five untyped arguments with a mode number and, when run, casts them back to
 * perform one deferred action. Mode 0 lays out the two option cards of a PrivacyFragment, and mode
 * 2 forwards to a WorkManager step through LibraryLambdas. Mode 3 launches a Play Billing purchase
 * flow, and the remaining modes pass the slots to static methods of library classes. The caller
 * must put each argument in the slot its mode casts from. A wrong type shows up only as a
 * ClassCastException when run executes.
 */
package app.consent;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.work.WorkRequest;
import androidx.work.impl.OperationImpl;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkerUpdater;

import com.applovin.impl.a1_2;
import com.applovin.impl.mediation.MediationServiceImpl;
import com.applovin.impl.w2_2;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.inmobi.media.T1_2;
import com.inmobi.media.Y1_2;
import com.inmobi.media.Z1_2;

import app.ads.LayoutListener;
import billing.BillingClientWrapper;
import app.config.RemoteConfig;
import app.files.FileCallback;
import app.util.LibraryLambdas;

import java.util.ArrayList;

/**
 * Runs one of several deferred actions, selected by mode
 */
public final class MultiActionRunnable implements Runnable {
    /**
     * The slots are typed Object so one class can serve every mode; what each holds depends
     * entirely on mode.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    public final int mode;

    /**
     * A general constructor: the slots are stored in parameter order and interpreted by run
     * according to mode.
     */
    public MultiActionRunnable(Object first, Object second, Object third, Object fourth, Object fifth, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    /**
     * setup the row with privacy data
     */
    public MultiActionRunnable(PrivacyFragment owner, TextView column, ImageView imageView, TextView textView, ImageView secondColumn) {
        // This constructor fixes mode 0 and stores textView in third and imageView in fourth, the
        // reverse of the parameter order, because those are the slots run reads them from.
        this.mode = 0;
        this.first = owner;
        this.second = column;
        this.fourth = imageView;
        this.third = textView;
        this.fifth = secondColumn;
    }

    @Override
    public final void run() {
        Object second = this.second;
        Object first = this.first;
        Object third = this.third;
        Object fifth = this.fifth;
        Object fourth = this.fourth;
        switch (this.mode) {
            case 0: {
                PrivacyFragment owner = (PrivacyFragment) first;
                // Nothing happens if the fragment has no activity by the time this runs, for
                // example after it has been detached.
                if (owner.getActivity() != null) {
                    boolean swapColumns = RemoteConfig.getInstance().getBoolean("welcome_privacy_free_on_right");
                    TextView column = (TextView) second;
                    ImageView imageView = (ImageView) fourth;
                    TextView textView2 = (TextView) third;
                    ImageView imageView2 = (ImageView) fifth;
                    // the remote flag decides which side each row is set up on
                    if (swapColumns) {
                        // Card two always gets the second and fourth views, and card one always
                        // gets the third and fifth. The flag only swaps which card holds the terms
                        // row and which holds the privacy row.
                        owner.setupTermsRow(owner.optionCardTwo, column, imageView);
                        owner.setupPrivacyRow(owner.optionCardOne, textView2, imageView2);
                    } else {
                        owner.setupTermsRow(owner.optionCardOne, textView2, imageView2);
                        owner.setupPrivacyRow(owner.optionCardTwo, column, imageView);
                    }
                }
                return;
            }
            case 1:
                // The five slots are passed in order, each cast to its parameter type.
                Y1_2.a((Y1_2) first, (T1_2) second, (Handler) third, (Z1_2) fourth, (WebView) fifth);
                return;
            case 2:
                // WorkManager's enqueue step for a unique periodic request, private to WorkerUpdater.
                LibraryLambdas.run(WorkerUpdater.class, "enqueueUniquelyNamedPeriodic$lambda$4", null, first, second, third, fourth, fifth);
                return;
            case 3: {
                // Mode 3 slots, in order: the billing wrapper, an optional old purchase token, the
                // activity, the product details and an optional offer token.
                BillingClientWrapper wrapper = (BillingClientWrapper) first;
                StringBuilder builder = new StringBuilder("initiatePurchaseFlow Launching in-app purchase flow. Old purchase token? ");
                String oldPurchaseToken = (String) second;
                // Only whether an old token exists is logged, never the token itself.
                Log.d("d", builder.append(oldPurchaseToken != null).toString());
                FragmentActivity activity = (FragmentActivity) third;
                // With no activity, a warning is logged and the method returns without starting
                // any flow.
                if (activity == null) {
                    Log.w("d", "initiatePurchaseFlow activity is null - cannot purchase");
                } else {
                    BillingFlowParams.ProductDetailsParams.Builder skuBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
                    ProductDetails productDetails = (ProductDetails) fourth;
                    skuBuilder.setProductDetails(productDetails);
                    String offerToken = (String) fifth;
                    // The offer token is optional. Without it, the product details are sent alone.
                    if (offerToken != null) {
                        Log.d("d", "initiatePurchaseFlow added offer token");
                        skuBuilder.setOfferToken(offerToken);
                    }
                    // Each flow carries exactly one product: the list holds only the params built
                    // above.
                    ArrayList productDetailsParams = new ArrayList<>();
                    productDetailsParams.add(skuBuilder.build());
                    BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParams);
                    // With an old token, the launch is an upgrade of that purchase.
                    if (oldPurchaseToken != null) {
                        Log.d("d", "initiatePurchaseFlow old purchase token added, launching as upgrade");
                        flowBuilder.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldPurchaseToken(oldPurchaseToken).build());
                    }
                    BillingClient billingClient = wrapper.billingClient;
                    // launchBillingFlow returns a BillingResult saying whether the flow could
                    // start. The purchase outcome itself arrives through the client's purchases
                    // listener, not here.
                    BillingResult result = billingClient.launchBillingFlow(activity, flowBuilder.build());
                    Log.d("d", "initiatePurchaseFlow billing response [" + result.getResponseCode() + "] message [" + result.getDebugMessage() + "]");
                }
                return;
            }
            case 4:
                // Modes 4 and 5 and the default branch only cast their slots and forward them in
                // order.
                a1_2.i((a1_2) first, (View) second, (FrameLayout) third, (ViewTreeObserver) fourth, (LayoutListener) fifth);
                return;
            case 5:
                MediationServiceImpl.c((MediationServiceImpl) first, (w2_2) second, (com.applovin.impl.mediation.g) third,
                        (Activity) fourth, (com.applovin.impl.mediation.ads.a_2.a_3) fifth);
                return;
            default:
                com.vungle.ads.internal.load.f.a((com.vungle.ads.internal.load.e) first, (FileCallback) second,
                        (com.vungle.ads.internal.util.m_2) third, (com.vungle.ads.internal.downloader.j_2) fourth,
                        (com.vungle.ads.internal.executor.e) fifth);
        }
    }
}
