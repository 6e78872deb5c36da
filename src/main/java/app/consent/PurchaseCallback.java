/*
 * Adapts SubscriptionManager progress callbacks to five screens. kind chooses the branch, and
 * target, cast at callback time, is the receiver, so the pair must match: 0 PrivacyFragment, 1
 * ShortcutsFragment, 2 StationInfoFragment, 3 HomeActivity, any other value SideMenuFragment. The
 * HomeActivity log lines show what each callback carries: onProgress a purchase error, onDismiss2
 * billing setup, onReady a user cancel and onClose a purchases update. Kind 3 handles every
 * callback, while the other kinds react only to onClose, onDismiss2 or both.
 */
package app.consent;

import app.subscription2.ProgressListener;

import app.shortcuts.ShortcutsFragment;

import app.busstops.DispatchTask;
import app.busstops.StationInfoFragment;

import app.subscription2.SubscriptionManager;
import app.subscription2.UpsellManager;

import app.ads.DeferredActionTask;

import app.debug.SideMenuFragment;

import app.config.RemoteConfig;


import app.state.IapState;

import app.consent2.MapViewModel;

import app.subscription2.Logger2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeDeferredAction;
import com.melvovio.isubway.app.HomeDeferredTask;
import com.melvovio.isubway.onboarding.OnboardingManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PurchaseCallback implements ProgressListener {
    /**
     * Selects the switch branch in every callback; a value outside 0 to 3 takes the
     * SideMenuFragment branch.
     */
    public final int kind;
    /**
     * Receiver for the chosen branch; its runtime type must match kind, or the cast throws
     * ClassCastException.
     */
    public final Object target;

    public PurchaseCallback(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    // No-op callbacks
    private final void ignoreFirstEvent() {
    }

    private final void ignoreSecondEvent() {
    }

    private final void ignoreFirstFlag(boolean flag) {
    }

    private final void ignoreSecondFlag(boolean flag) {
    }

    private final void ignoreThirdFlag(boolean flag) {
    }

    private final void ignoreFourthFlag(boolean flag) {
    }

    private final void ignoreFirstCode(int code) {
    }

    private final void ignoreSecondCode(int code) {
    }

    private final void ignoreThirdCode(int code) {
    }

    private final void ignoreFourthCode(int code) {
    }

    private final void ignoreThirdEvent() {
    }

    private final void ignoreFourthEvent() {
    }

    private final void ignoreFifthEvent() {
    }

    private final void ignoreSixthEvent() {
    }

    @Override
    public final void onProgress(int errorCode) {
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
                return;
            // Only kind 3 reacts to an error, and only by logging it.
            case 3:
                int mode = HomeActivity.DEFAULT_MODE;
                Logger2.log("HomeActivity", "onPurchaseError");
                return;
            default:
                return;
        }
    }

    @Override
    public final void onDismiss2() {
        // Kind 1 and the default branch refresh their screens' subscription UI; kinds 0 and 2
        // ignore billing setup.
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                return;
            case 1:
                ((ShortcutsFragment) obj).updateUpsellVisibility();
                return;
            case 2:
                return;
            case 3:
                int mode = HomeActivity.DEFAULT_MODE;
                Logger2.log("HomeActivity", "onBillingSetup");
                HomeActivity homeActivity = (HomeActivity) obj;
                // Stops billingTrace, then posts HomeDeferredTask kind 6 to the main looper after
                // the remote delay in seconds converted to ms, e.g. 3 becomes 3000; Handler treats
                // a negative delay as 0.
                homeActivity.billingTrace.stop();
                new Handler(Looper.getMainLooper()).postDelayed(new HomeDeferredTask(homeActivity, 6), RemoteConfig.getInstance().getLong("firebase_in_app_message_show_delay_seconds") * 1000L);
                return;
            default:
                ((SideMenuFragment) obj).updateSubscriptionButtons();
                return;
        }
    }

    @Override
    public final void onToggle(boolean enabled) {
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
                return;
            // Forwards the flag to DeferredActionTask on the UI thread, passing this callback
            // along.
            case 3:
                ((HomeActivity) this.target).runOnUiThread(new DeferredActionTask(6, enabled, this));
                return;
            default:
                return;
        }
    }

    @Override
    public final void onReady() {
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
                return;
            case 3:
                int mode = HomeActivity.DEFAULT_MODE;
                Logger2.log("HomeActivity", "onUserCancelled");
                return;
            default:
                return;
        }
    }

    @Override
    public final void onClose() {
        boolean hasPurchases;
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                Logger2.log("r", "onPurchasesUpdated in Privacy fragment, we're ready");
                // Order matters: the subscribed state is shown first, then the fallback timer is
                // cancelled, then this listener is removed, so later purchase updates do not show
                // the state again.
                PrivacyFragment privacyFragment = (PrivacyFragment) obj;
                privacyFragment.showSubscribedState();
                privacyFragment.countdownTimer.cancel();
                SubscriptionManager.getInstance().removeListener(this);
                return;
            case 1:
                Logger2.log("y", "onPurchasesUpdated - setup special offer row");
                ((ShortcutsFragment) obj).updateUpsellVisibility();
                return;
            case 2:
                // The condition reduces to hasNonAdsPurchase(): if that is true both sides hold,
                // and if it is false the right side fails. The departures list is therefore
                // refreshed only for a non-ads purchase.
                if ((!SubscriptionManager.getInstance().hasPurchases() || SubscriptionManager.getInstance().hasNonAdsPurchase()) && SubscriptionManager.getInstance().hasNonAdsPurchase()) {
                    ((StationInfoFragment) obj).departuresAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            case 3:
                int mode = HomeActivity.DEFAULT_MODE;
                Logger2.log("HomeActivity", "onPurchasesUpdated");
                HomeActivity homeActivity = (HomeActivity) obj;
                // The UI update is posted with HomeDeferredAction kind 2; the state and analytics
                // work below runs on the calling thread.
                homeActivity.runOnUiThread(new HomeDeferredAction(this, 2));
                IapState.getInstance().getClass();
                Logger2.log("a", "setIapStatus");
                IapState state = IapState.getInstance();
                if (SubscriptionManager.getInstance().hasPurchases()) {
                    hasPurchases = true;
                } else {
                    hasPurchases = false;
                }
                // IapState.subscribed mirrors whether any purchase is present at this moment.
                state.subscribed = hasPurchases;
                Context applicationContext = homeActivity.getApplicationContext();
                Logger2.log("a0", "updateFirebaseUserProperties");
                if (applicationContext != null) {
                    boolean isSubscriber = SubscriptionManager.getInstance().hasPurchases();
                    UpsellManager.getInstance().getClass();
                    boolean subscribedBefore = applicationContext.getSharedPreferences("subprefs", 0).getBoolean("has_subscribed_before", false);
                    String subscriberStatus;
                    // Status is 'subscriber' when purchases exist now, else 'lapsed' when the
                    // subprefs flag has_subscribed_before is set, else 'non_subscriber'.
                    if (isSubscriber) {
                        subscriberStatus = "subscriber";
                    } else if (subscribedBefore) {
                        subscriberStatus = "lapsed";
                    } else {
                        subscriberStatus = "non_subscriber";
                    }
                    Logger2.log("a0", "updateFirebaseUserProperties sub status [" + subscriberStatus + "]");
                    AnalyticsManager.getInstance().updateUserProperty("mxd_subscriber_status", subscriberStatus);
                    if (SubscriptionManager.getInstance().hasPurchases()) {
                        // Walks the purchases in list order and each purchase's f() product ids in
                        // order. For ids ['remove_ads', 'standard_monthly'] the result is
                        // 'gifted', because remove_ads comes first in the list. Null ids are
                        // skipped; with no match the type stays null and the user property is left
                        // untouched.
                        Iterator iterator = ((List) SubscriptionManager.getInstance().purchases).iterator();
                        String subscriptionType;
                        // The first recognised product id decides the subscription type
                        findType:
                        while (true) {
                            if (!iterator.hasNext()) {
                                subscriptionType = null;
                                break;
                            }
                            Purchase purchase = (Purchase) iterator.next();
                            if (purchase.f().size() > 0) {
                                for (String productId : (ArrayList<String>) purchase.f()) {
                                    if (productId == null) {
                                        continue;
                                    }
                                    if (productId.equals("standard_weekly")) {
                                        subscriptionType = "weekly";
                                        break findType;
                                    }
                                    // Several product ids share a type: four map to monthly, six
                                    // to yearly, two to lifetime and five to gifted.
                                    if (productId.equals("standard_monthly") || productId.equals("v2_monthly")
                                            || productId.equals("melvovio_monthly")
                                            || productId.equals("v2_monthly_inc_offers")) {
                                        subscriptionType = "monthly";
                                        break findType;
                                    }
                                    if (productId.equals("standard_quarterly")) {
                                        subscriptionType = "quarterly";
                                        break findType;
                                    }
                                    if (productId.equals("standard_annually") || productId.equals("v2_annual")
                                            || productId.equals("v2_free_trial") || productId.equals("melvovio_annual")
                                            || productId.equals("ads_only_yearly")
                                            || productId.equals("v2_annual_inc_offers")) {
                                        subscriptionType = "yearly";
                                        break findType;
                                    }
                                    if (productId.equals("lifetime_subscription")
                                            || productId.equals("lifetime_migrated")) {
                                        subscriptionType = "lifetime";
                                        break findType;
                                    }
                                    if (productId.equals("remove_ads") || productId.equals("first_last")
                                            || productId.equals("tube_exits")
                                            || productId.equals("lifetime_saver")
                                            || productId.equals("discount_lifetime_saver")) {
                                        subscriptionType = "gifted";
                                        break findType;
                                    }
                                }
                            }
                        }
                        com.google.android.material.datepicker.e.n("updateFirebaseUserProperties sub type [", subscriptionType, "]", "a0");
                        if (subscriptionType != null) {
                            AnalyticsManager.getInstance().updateUserProperty("mxd_subscriber_type", subscriptionType);
                        }
                    }
                    SharedPreferences counters = applicationContext.getSharedPreferences("firebasecounters", 0);
                    // The session count comes from the firebasecounters preferences, defaults to
                    // 0, and is sent as a decimal string.
                    AnalyticsManager.getInstance().updateUserProperty("Sessions_since_install", "" + counters.getLong("numberOfSessions", 0L));
                    Logger2.log("a0", "updateFirebaseUserProperties done");
                }
                // Skipped once the activity is destroyed; otherwise DispatchTask kind 1 runs on a
                // new background thread with the launch view model and the onboarding manager.
                if (!homeActivity.isDestroyed()) {
                    MapViewModel launchManager = homeActivity.launchManager;
                    OnboardingManager manager = OnboardingManager.getInstance();
                    new Thread(new DispatchTask(launchManager, manager, homeActivity, 1)).start();
                }
                return;
            default:
                // Refreshes the subscription buttons before loading the sub offer.
                SideMenuFragment sideMenuFragment = (SideMenuFragment) obj;
                sideMenuFragment.updateSubscriptionButtons();
                Logger2.log("h", "onPurchasesUpdated - setup special offer row");
                sideMenuFragment.loadSubOffer();
                return;
        }
    }
}
