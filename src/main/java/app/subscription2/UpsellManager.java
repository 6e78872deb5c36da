/*
 * Decides when subscription upsell screens should appear and opens them. Stored state lives in the
 * "subprefs" SharedPreferences: last view time, last known active subscription date,
 * subscribed-before and lapsed flags, a known-free-trial flag and a screen view count. The two
 * should* methods combine that state with RemoteConfig thresholds and session counts, and each
 * first calls saveSubscriptionState so the stored dates and flags match current purchases. The
 * show* methods build an argument Bundle with bar heights and source flags, often set
 * lastPurchaseId and pendingBundle on the SubscriptionManager singleton, and open a paywall or
 * subscription dialog fragment. The instance methods route billing queries into callbacks that
 * take this manager.
 */
package app.subscription2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import app.consent2.AppComponents;
import com.melvovio.isubway.advertising.AdManager;
import com.melvovio.isubway.advertising.BlendedAds;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeUpdateCallback;
import app.util.AppStartupHelperKt;
import app.config.RemoteConfig;

import java.util.concurrent.TimeUnit;

public final class UpsellManager {
    /**
     * Created lazily by getInstance with no locking, so first access belongs on a single thread.
     */
    public static UpsellManager instance;
    /**
     * Set by callers. While it is null, showAdvertisementIfEnabled does nothing.
     */
    public HomeActivity homeActivity;

    public static UpsellManager getInstance() {
        if (instance == null) {
            instance = new UpsellManager();
        }
        return instance;
    }

    /**
     * A null context only logs. The flag is never cleared in this class, so once set it stays
     * true.
     */
    public static void markFreeTrialUsed(Context context) {
        Logger2.debug("b0","saveUserHasHadFreeTrial");
        if (context != null) {
            // Mode 0 is Context.MODE_PRIVATE. apply() writes to disk asynchronously, but later
            // reads in this process already see the value.
            SharedPreferences.Editor preferencesEditor = context.getSharedPreferences("subprefs", 0).edit();
            preferencesEditor.putBoolean("known_free_trial", true);
            preferencesEditor.apply();
        }
    }

    /**
     * Takes no null check on context. The stored millis become the baseline for the day counts in
     * both should* methods.
     */
    public static void saveLastViewTime(Context context) {
        Logger2.debug("b0","saveUserSeenSubscriptionPages");
        SharedPreferences.Editor preferencesEditor = context.getSharedPreferences("subprefs", 0).edit();
        preferencesEditor.putLong("last_view", System.currentTimeMillis());
        preferencesEditor.apply();
    }

    /**
     * Subscribed path: records a used trial if the "v2_free_trial" purchase exists, stamps
     * known_active_sub_date with now, sets has_subscribed_before and clears the lapse flag.
     * Unsubscribed path: only records the change to lapsed.
     */
    public static void saveSubscriptionState(Context context) {
        if (SubscriptionManager.getInstance().hasPurchases()) {
            Logger2.debug("b0","saveUserSubscriptionState user subscribed");
            if (SubscriptionManager.getInstance().hasPurchase("v2_free_trial")) {
                markFreeTrialUsed(context);
            }
            Logger2.debug("b0", "saveUserCurrentlyKnownSubscriberDate");
            SharedPreferences.Editor preferencesEditor = context.getSharedPreferences("subprefs", 0).edit();
            preferencesEditor.putLong("known_active_sub_date", System.currentTimeMillis());
            preferencesEditor.putBoolean("has_subscribed_before", true);
            preferencesEditor.putBoolean("has_subscriber_lapsed", false);
            preferencesEditor.apply();
            return;
        }
        Logger2.debug("b0","saveUserSubscriptionState user not subscribed");
        // Exits unless the user subscribed before and is not yet marked lapsed. Never-subscribed
        // users and already-lapsed users write nothing.
        if (!context.getSharedPreferences("subprefs", 0).getBoolean("has_subscribed_before", false) || context.getSharedPreferences("subprefs", 0).getBoolean("has_subscriber_lapsed", false)) {
            return;
        }
        Logger2.debug("b0","saveUserLapsedState");
        SharedPreferences.Editor preferencesEditor2 = context.getSharedPreferences("subprefs", 0).edit();
        preferencesEditor2.putBoolean("has_subscriber_lapsed", true);
        preferencesEditor2.apply();
        // Fires once per lapse. The flag set above blocks later calls until a new active
        // subscription clears it.
        Analytics.logEvent("Sub_User_Status_Changed");
    }

    /**
     * @param context The context in which the upsell was accessed, it will be used to store some information such as the time the user saw an upsell dialog
     * @return true if it's time to show a free trial upsell dialog now, false if the checks failed for any reason
     * */
    public static boolean shouldShowFreeTrialUpsell(Context context) {
        // Checks run in this order: active purchase, remote enable flag, recent subscription, the
        // exact session milestone, then elapsed days since the last view. The first two return
        // false before any prefs are read.
        Logger2.debug("b0","shouldUserSeeFreeTrialUpsell");
        // Must run first. For a user who just lapsed it keeps the stored known_active_sub_date,
        // which the recent-subscription check below relies on.
        saveSubscriptionState(context);
        if (SubscriptionManager.getInstance().hasPurchases()) {
            Logger2.debug("b0","shouldUserSeeFreeTrialUpsell user subscribed, so no");
            return false;
        } else if (!RemoteConfig.getInstance().getBoolean("subscription_upsell_enabled")) {
            Logger2.debug("b0","shouldUserSeeFreeTrialUpsell not enabled, so no");
            return false;
        } else {
            SharedPreferences sharedPreferences = context.getSharedPreferences("subprefs", 0);
            long storedLastView = sharedPreferences.getLong("last_view", 0L);
            long lastView = storedLastView;
            // With no stored view, the baseline becomes now and is saved. The timed branch then
            // cannot fire until more than frequencyDays whole days have passed.
            if (storedLastView == 0) {
                lastView = System.currentTimeMillis();
                saveLastViewTime(context);
            }
            long frequencyDays = RemoteConfig.getInstance().getLong("subscription_upsell_frequency_days");
            Logger2.debug("b0","shouldUserSeeFreeTrialUpsell remote value [" + frequencyDays + "]");
            long knownActiveSubDate = sharedPreferences.getLong("known_active_sub_date", 0L);
            // TimeUnit.DAYS.convert truncates toward zero, so 47 hours count as 1 day. With no
            // stored date the difference is huge, but the != 0 guard below ignores it.
            long daysSinceSubscribed = TimeUnit.DAYS.convert(System.currentTimeMillis() - knownActiveSubDate, TimeUnit.MILLISECONDS);
            // Holds off users whose subscription was last seen active within frequencyDays.
            // Example: frequency 3, last active 2 days ago, gives false.
            if (knownActiveSubDate != 0 && daysSinceSubscribed < frequencyDays) {
                Logger2.debug("b0","shouldUserSeeFreeTrialUpsell user was subbed [" + daysSinceSubscribed + "] days ago, so no");
                return false;
            } else {
                // Reads the session count through the context held by ConsentHolder.homeCallback,
                // not the context parameter, so that holder must already hold a
                // HomeUpdateCallback.
                long sessionCount = AppStartupHelperKt.getAppSessionCount(((HomeUpdateCallback) AppComponents.ConsentHolder.homeCallback).context);
                long initialSessions = RemoteConfig.getInstance().getLong("subscription_upsell_initial_sessions");
                Logger2.debug("b0","shouldUserSeeFreeTrialUpsell remote sessions value [" + initialSessions + "]");
                // Exact equality, so with a threshold of 3 only the third session qualifies. A
                // threshold of 0 turns this path off. This path ignores frequencyDays.
                if (initialSessions != 0 && sessionCount == initialSessions) {
                    Logger2.debug("b0","shouldUserSeeFreeTrialUpsell user has had [" + sessionCount + "] sessions, so yes");
                    SubscriptionManager.getInstance().lastPurchaseId = "Session_Upsell_Free";
                    Bundle bundle = new Bundle();
                    bundle.putLong("sessions", initialSessions);
                    SubscriptionManager.getInstance().pendingBundle = bundle;
                    return true;
                } else if (frequencyDays <= 0L) {
                    Logger2.debug("b0","shouldUserSeeFreeTrialUpsell time limit zero or less, so no");
                    return false;
                } else {
                    long currentTimeMillis = System.currentTimeMillis();
                    long daysSinceLastView = TimeUnit.DAYS.convert(currentTimeMillis - lastView, TimeUnit.MILLISECONDS);
                    // Strictly greater: with frequency 7, a last view 7.9 days ago truncates to 7
                    // and gives false, while 8 days gives true.
                    if (daysSinceLastView > frequencyDays) {
                        Logger2.debug("b0","shouldUserSeeFreeTrialUpsell user last seen [" + daysSinceLastView + "] days ago, so yes");
                        SubscriptionManager.getInstance().lastPurchaseId = "Timed_Upsell_Free";
                        Bundle bundle2 = new Bundle();
                        bundle2.putLong("time", frequencyDays);
                        SubscriptionManager.getInstance().pendingBundle = bundle2;
                        return true;
                    }
                    Logger2.debug("b0","shouldUserSeeFreeTrialUpsell user last seen [" + daysSinceLastView + "] days ago, so no");
                    return false;
                }
            }
        }
    }

    /**
     * @param context The context in which the upsell was accessed, it will be used to store some information such as the time the user saw an upsell dialog
     * @return 0 if no upsell screen should be shown, otherwise 1 or 2 for the kind of upsell screen to show
     * */
    public static int shouldShowUpsell(Context context) {
        // Returns 0 for no upsell, or 1 or 2 when a screen should appear. Up to the
        // recent-subscription check it matches shouldShowFreeTrialUpsell, then it adds a one-time
        // session milestone and short-term and long-term regimes.
        Logger2.debug("b0","shouldUserSeeUpsell");
        saveSubscriptionState(context);
        if (SubscriptionManager.getInstance().hasPurchases()) {
            Logger2.debug("b0","shouldUserSeeUpsell user subscribed, so no");
            return 0;
        } else if (!RemoteConfig.getInstance().getBoolean("subscription_upsell_enabled")) {
            Logger2.debug("b0","shouldUserSeeUpsell not enabled, so no");
            return 0;
        } else {
            SharedPreferences sharedPreferences = context.getSharedPreferences("subprefs", 0);
            long lastSeen = sharedPreferences.getLong("last_view", 0L);
            // Same baseline rule as the free-trial check. A first-ever call counts 0 days since
            // the last view.
            if (lastSeen == 0) {
                lastSeen = System.currentTimeMillis();
                saveLastViewTime(context);
            }
            long frequencyDays = RemoteConfig.getInstance().getLong("subscription_upsell_frequency_days");
            Logger2.debug("b0","shouldUserSeeUpsell remote value [" + frequencyDays + "]");
            long knownActiveSubDate = sharedPreferences.getLong("known_active_sub_date", 0L);
            long daysSinceSubscribed = TimeUnit.DAYS.convert(System.currentTimeMillis() - knownActiveSubDate, TimeUnit.MILLISECONDS);
            if (knownActiveSubDate != 0 && daysSinceSubscribed < frequencyDays) {
                Logger2.debug("b0","shouldUserSeeUpsell user was subbed [" + daysSinceSubscribed + "] days ago, so no");
                return 0;
            }
            // Makes the milestone fire at most once, because it is written true below and this
            // class never clears it.
            boolean hasSeenUpsell = sharedPreferences.getBoolean("has_seen_upsell_since_first_session", false);
            // This count comes from the "SubsFlowPreferences" file key newFlowSessionCount, a
            // different source from the one the free-trial check uses.
            long sessionCount = ((HomeUpdateCallback) AppComponents.ConsentHolder.homeCallback).context.getSharedPreferences("SubsFlowPreferences", 0).getLong("newFlowSessionCount", 0);
            long initialSessions = RemoteConfig.getInstance().getLong("subscription_upsell_initial_sessions");
            Logger2.debug("b0","shouldUserSeeUpsell remote sessions value [" + initialSessions + "]");
            if (initialSessions != 0 && sessionCount == initialSessions && !hasSeenUpsell) {
                Logger2.debug("b0","shouldUserSeeUpsell user has had [" + sessionCount + "] sessions, so yes");
                SubscriptionManager.getInstance().lastPurchaseId = "Session_Upsell_Free";
                Bundle bundle = new Bundle();
                bundle.putLong("sessions", initialSessions);
                SubscriptionManager.getInstance().pendingBundle = bundle;
                Logger2.debug("b0","saveUserSeenFirstUpsellSinceFirstSession");
                SharedPreferences.Editor preferencesEditor = context.getSharedPreferences("subprefs", 0).edit();
                preferencesEditor.putBoolean("has_seen_upsell_since_first_session", true);
                preferencesEditor.apply();
                // In the after-onboarding free-trial case the result is always 1, and
                // SubscriptionManager.initialized is set true only if no trial is recorded.
                // Otherwise a recorded trial gives 1 and no recorded trial gives 2.
                if (SubscriptionManager.isFreeTrialAfterOnboarding()) {
                    if (!context.getSharedPreferences("subprefs", 0).getBoolean("known_free_trial", false)) {
                        SubscriptionManager.initialized = true;
                    }
                    return 1;
                } else if (context.getSharedPreferences("subprefs", 0).getBoolean("known_free_trial", false)) {
                    return 1;
                } else {
                    return 2;
                }
            }
            // Every path past the milestone leaves initialized false.
            SubscriptionManager.initialized = false;
            long shortTermMaxCount = RemoteConfig.getInstance().getLong("short_term_subscription_upsell_max_count");
            long shortTermSessions = RemoteConfig.getInstance().getLong("short_term_subscription_upsell_frequency_sessions");
            long longTermSessions = RemoteConfig.getInstance().getLong("long_term_subscription_upsell_frequency_sessions");
            long shortTermDays = RemoteConfig.getInstance().getLong("short_term_subscription_upsell_frequency_days");
            long longTermDays = RemoteConfig.getInstance().getLong("long_term_subscription_upsell_frequency_days");
            // Incremented only by showSubscriptionUpsellCountingViews. It decides which regime
            // applies below.
            long viewCount = sharedPreferences.getLong("subscription_screen_view_count", 0L);
            long daysSinceLastView = TimeUnit.DAYS.convert(System.currentTimeMillis() - lastSeen, TimeUnit.MILLISECONDS);
            // frequencyDays serves here only as an on/off switch. The regimes below use their own
            // day thresholds.
            if (frequencyDays <= 0L) {
                Logger2.debug("b0","shouldUserSeeUpsell time limit zero or less, so no");
                return 0;
            } else if (shortTermMaxCount <= 0L) {
                Logger2.debug("b0","shouldUserSeeUpsell days & sessions zero or less, so no again");
                return 0;
            } else if (viewCount < shortTermMaxCount) {
                SubscriptionManager.initialized = false;
                Logger2.debug("b0","shouldUserSeeUpsell short term max count - [" + viewCount + "] number of views, so maybe short term");
                if (sessionCount < shortTermSessions || daysSinceLastView < shortTermDays) {
                    Logger2.debug("b0","shouldUserSeeUpsell user last seen [" + daysSinceLastView + "] days ago, so no");
                    return 0;
                }
                Logger2.debug("b0","shouldUserSeeUpsell sessions & days short term on or over limit, so yes");
                return 1;
            } else {
                Logger2.debug("b0","shouldUserSeeUpsell short term max count - [" + viewCount + "] number of views, so maybe long term");
                // Same rule with the long-term thresholds. Once the short-term max is reached,
                // every later decision uses these.
                if (sessionCount < longTermSessions || daysSinceLastView < longTermDays) {
                    Logger2.debug("b0","shouldUserSeeUpsell user last seen [" + daysSinceLastView + "] days ago, so no");
                    return 0;
                }
                Logger2.debug("b0","shouldUserSeeUpsell sessions & days long term on or over limit, so yes");
                return 1;
            }
        }
    }

    /**
     * Opens SubscriptionDialogFragment with the free-trial offer. The fragment is built even when
     * the activity is null or not resumed, and is then simply not shown.
     */
    public static void showFreeTrialAfterRemoteTrigger(FragmentActivity currentActivity, int statusBarHeight, int navBarHeight) {
        Logger2.debug("b0","showFreeTrialIfAllowedAfterRemoteUpsellTrigger user hasn't had a free trial before, show the free trial screen");
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromOnboarding", false);
        bundle.putBoolean("offerFreeTrial", true);
        bundle.putBoolean("fromRemoteUpsell", true);
        bundle.putInt("statusBarHeight", statusBarHeight);
        bundle.putInt("navigationBarHeight", navBarHeight);
        final DialogFragment subscriptionDialogFragment = SubscriptionDialogFragment.create(bundle);
        if (currentActivity != null && currentActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            subscriptionDialogFragment.show(currentActivity.getSupportFragmentManager(), "w");
        }
    }

    /**
     * Same arguments, but opens PaywallDialogFragment. currentActivity must be non-null, since its
     * lifecycle is read without a check.
     */
    public static void showFreeTrialExperimentAfterRemoteTrigger(FragmentActivity currentActivity, int statusBarHeight, int navBarHeight) {
        Logger2.debug("b0","showFreeTrialExperimentAfterRemoteUpsellTrigger user hasn't had a free trial before, show the free trial screen");
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromOnboarding", false);
        bundle.putBoolean("offerFreeTrial", true);
        bundle.putBoolean("fromRemoteUpsell", true);
        bundle.putInt("statusBarHeight", statusBarHeight);
        bundle.putInt("navigationBarHeight", navBarHeight);
        final DialogFragment ensureDialogFragment = PaywallDialogFragment.create(bundle);
        if (currentActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            ensureDialogFragment.show(currentActivity.getSupportFragmentManager(), "A");
        }
    }

    /**
     * Stores offerId as lastPurchaseId and clears pendingBundle, so values left by an earlier
     * should* call don't carry over.
     */
    public static void showOnboardingSubscriptionUpsell(FragmentActivity currentActivity, boolean offerFreeTrial, int statusBarHeight, int navBarHeight, String offerId) {
        Bundle bundle = new Bundle();
        Logger2.debug("b0","showSubscriptionUpsellFromOnboarding heights[" + statusBarHeight + "][" + navBarHeight + "]");
        bundle.putBoolean("fromOnboarding", true);
        bundle.putBoolean("fromRemoteUpsell", false);
        bundle.putBoolean("offerFreeTrial", offerFreeTrial);
        bundle.putInt("statusBarHeight", statusBarHeight);
        bundle.putInt("navigationBarHeight", navBarHeight);
        SubscriptionManager.getInstance().lastPurchaseId = offerId;
        SubscriptionManager.getInstance().pendingBundle = null;
        final DialogFragment ensureDialogFragment = PaywallDialogFragment.create(bundle);
        if (currentActivity != null && currentActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            ensureDialogFragment.show(currentActivity.getSupportFragmentManager(), "A");
        }
    }

    /**
     * The view count rises before the lifecycle check, so it grows even when the dialog is not
     * shown. That count moves shouldShowUpsell from short-term to long-term thresholds.
     */
    public static void showSubscriptionUpsellCountingViews(FragmentActivity currentActivity, int statusBarHeight, int navBarHeight) {
        Logger2.debug("b0","showSubscriptionUpsellFromRemoteTrigger from remote trigger");
        Logger2.debug("b0","saveSubscriptionViewsCount");
        SharedPreferences sharedPreferences = currentActivity.getSharedPreferences("subprefs", 0);
        SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
        preferencesEditor.putLong("subscription_screen_view_count", sharedPreferences.getLong("subscription_screen_view_count", 0L) + 1L);
        preferencesEditor.apply();
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromOnboarding", false);
        bundle.putBoolean("fromRemoteUpsell", true);
        bundle.putInt("statusBarHeight", statusBarHeight);
        bundle.putInt("navigationBarHeight", navBarHeight);
        final DialogFragment ensureDialogFragment = PaywallDialogFragment.create(bundle);
        if (currentActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            ensureDialogFragment.show(currentActivity.getSupportFragmentManager(), "A");
        }
    }

    /**
     * Same dialog as the counting variant, but it leaves the view count unchanged and tolerates a
     * null activity.
     */
    public static void showSubscriptionUpsellFromRemoteTrigger(FragmentActivity currentActivity, int statusBarHeight, int navBarHeight) {
        Logger2.debug("b0","showSubscriptionUpsellFromRemoteTrigger from remote trigger");
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromOnboarding", false);
        bundle.putBoolean("fromRemoteUpsell", true);
        bundle.putInt("statusBarHeight", statusBarHeight);
        bundle.putInt("navigationBarHeight", navBarHeight);
        final DialogFragment ensureDialogFragment = PaywallDialogFragment.create(bundle);
        if (currentActivity != null && currentActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            ensureDialogFragment.show(currentActivity.getSupportFragmentManager(), "A");
        }
    }

    /**
     * Shows immediately with no lifecycle check. It resets both Analytics offer flags to false and
     * passes only the bar heights.
     */
    public static void showSubscriptionUpsellFromUserInteraction(FragmentActivity currentActivity, int statusBarHeight, int navBarHeight, String offerId) {
        Logger2.debug("b0","showSubscriptionUpsellFromUserInteraction show upsell screen");
        Bundle bundle = new Bundle();
        bundle.putInt("statusBarHeight", statusBarHeight);
        bundle.putInt("navigationBarHeight", navBarHeight);
        Analytics.yearlyOffer = false;
        Analytics.freeTrialOffer = false;
        SubscriptionManager.getInstance().lastPurchaseId = offerId;
        SubscriptionManager.getInstance().pendingBundle = null;
        PaywallDialogFragment.create(bundle).show(currentActivity.getSupportFragmentManager(), "A");
    }

    /**
     * After a remote-triggered paywall: asks billing whether the trial offer has a free phase, and
     * FreeTrialCallback then shows the free-trial screen or moves on.
     */
    public final void showFreeTrialIfAllowedAfterRemoteUpsellTrigger(FragmentActivity activity, int statusBarHeight, int navBarHeight) {
        Logger2.debug("b0","showFreeTrialIfAllowedAfterRemoteUpsellTrigger");
        // FreeTrialCallback receives this manager, the activity and the heights, and carries on
        // once the query answers.
        SubscriptionManager.querySubscriptions(new FreeTrialCallback(this, activity, statusBarHeight, navBarHeight));
    }

    /**
     * The interstitial runs only when homeActivity is set and AdManager.initialized is true.
     */
    public final void showAdvertisementIfEnabled() {
        HomeActivity activity = this.homeActivity;
        if (activity != null && AdManager.initialized) {
            BlendedAds.triggerBlendedInterstitial(activity, 2, BlendedAds.getInstance());
        }
    }

    /**
     * Opens no dialog directly. It builds the offer Bundle, records the offer type in Analytics
     * and lastPurchaseId, then hands the Bundle to OffersUpsellCallback through a billing query.
     */
    public final void showSubscriptionOffer(FragmentActivity fragmentActivity, int statusBarHeight, int navBarHeight, boolean isYearly, boolean offerFreeTrial, String offerId) {
        Bundle bundle = new Bundle();
        Logger2.debug("b0","showSubscriptionUpsellFromOnboarding heights[" + statusBarHeight + "][" + navBarHeight + "]");
        bundle.putInt("statusBarHeight", statusBarHeight);
        bundle.putInt("navigationBarHeight", navBarHeight);
        bundle.putBoolean("presentOffer", true);
        bundle.putBoolean("isYearly", isYearly);
        bundle.putBoolean("offerFreeTrial", offerFreeTrial);
        SubscriptionManager.getInstance().lastPurchaseId = offerId;
        SubscriptionManager.getInstance().pendingBundle = null;
        Analytics.yearlyOffer = isYearly;
        Analytics.freeTrialOffer = offerFreeTrial;
        // A free-trial offer queries subscriptions. Any other offer queries in-app products. Both
        // results go to the same callback type.
        if (offerFreeTrial) {
            SubscriptionManager.getInstance().querySubscriptions(new OffersUpsellCallback(this, bundle, fragmentActivity, statusBarHeight, navBarHeight));
        } else {
            SubscriptionManager.getInstance().queryInAppProducts(new OffersUpsellCallback(this, bundle, fragmentActivity, statusBarHeight, navBarHeight));
        }
    }
}
