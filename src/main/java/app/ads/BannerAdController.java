/*
 * A single Runnable that picks one of many small deferred tasks by an integer code: SDK callbacks
 * in the inmobi packages, interstitial preloading and showing, the banner refresh loop,
 * subscription and paywall screen updates, building SKU lists from remote config, and a few
 * library steps. The constructor only stores a target and a code, and run() casts the target to
 * whatever type that code's branch expects. Instances are meant to be posted to handlers or
 * executors. In case 16 the banner's own refreshTask is posted again, which keeps the refresh
 * repeating until the ad view or its context is gone or adInProgress is set.
 */
package app.ads;

import app.registry.CallbackRegistry;

import app.ads2.AdSessionState;
import app.ads2.AdLog;
import app.ads2.BlendedAdController;
import app.ads2.InterstitialRefreshManager;
import app.ads2.RefreshManager;

import app.busstops.RefreshTimerTask;

import app.connection.ValueList;
import app.consent2.AppComponents;


import app.subscription2.Analytics;
import app.subscription2.BillingLauncher;
import app.subscription2.Logger2;
import app.subscription2.PaywallDialogFragment;
import app.subscription2.PaywallPresenter;
import app.subscription2.ResultCallback;
import app.subscription2.SubscriptionCallback;
import app.subscription2.SubscriptionDialogFragment;
import app.subscription2.SubscriptionItem;
import app.subscription2.SubscriptionManager;
import app.subscription2.UpsellCallback;
import app.subscription2.YearlyCallback;

import billing.PricingPhase;
import billing.ProductDetails;
import billing.SubscriptionOffer;

import app.config.RemoteConfig;

import app.lifecycle.AdLifecycleBinder;

import listeners.CallbackWrapper;
import app.util.LibraryLambdas;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.compose.ui.text.input.TextInputServiceAndroid;
import androidx.constraintlayout.helper.widget.Carousel;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.room.InvalidationTracker;
import androidx.work.CoroutineWorker;

import com.inmobi.media.Y1_2;
import com.inmobi.media.a4_2;
import com.inmobi.media.d1_2;
import com.inmobi.media.ed;
import com.inmobi.media.fd;
import com.inmobi.media.h1_2;
import com.inmobi.media.k_2;
import com.inmobi.media.m0_2;
import com.inmobi.media.o1_2;
import com.inmobi.media.q1_2;
import com.inmobi.media.v4_2;
import com.inmobi.media.w3_2;
import com.inmobi.unifiedId.InMobiUnifiedIdInterface;
import com.inmobi.unifiedId.InMobiUnifiedIdService;
import com.inmobi.unifiedId.InMobiUserDataModel;
import com.melvovio.advertising.MelvovioBanner;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Each instance does one job, fixed at construction; reuse means posting the same object again, as
 * the banner refresh loop does.
 */
public final class BannerAdController implements Runnable {
   /**
    * Chooses the branch in run(): codes 0 to 28 each have their own case, and any other value,
    * negative ones included, falls to the default branch.
    */
   public final int action;
   /**
    * Its runtime type must match the cast in the chosen case, or run() throws ClassCastException;
    * only cases 18 and 19 check it for null.
    */
   public final Object target;

   /**
    * Nothing is checked here, so a wrong pairing of target and action shows up only when run()
    * executes.
    */
   public BannerAdController(Object target, int action) {
      this.action = action;
      this.target = target;
   }

   @Override
   public final void run() {
      Object target = this.target;
      switch(this.action) {
      case 0:
         Y1_2.a((WebView)target);
         return;
      case 1:
         a4_2.a((a4_2)target);
         return;
      case 2:
         com.inmobi.media.b_2.b((com.inmobi.media.b_2)target);
         return;
      case 3:
         d1_2.b((k_2)target);
         return;
      case 4:
         d1_2.b((String)target);
         return;
      case 5:
         ed.a((fd)target);
         return;
      case 6:
         h1_2.a((h1_2)target);
         return;
      case 7:
         com.inmobi.media.l0_2.a((m0_2)target);
         return;
      case 8:
         o1_2.a((o1_2)target);
         return;
      case 9:
         q1_2.a((q1_2)target);
         return;
      case 10:
         v4_2.a((w3_2)target);
         return;
      case 11: {
         AdLifecycleBinder binder = (AdLifecycleBinder)target;
         // Wraps the binder in a CallbackWrapper with code 24 and hands it to the binder's
         // registry, so the real work runs later through that registry rather than on this
         // thread's stack.
         CallbackWrapper wrapper = new CallbackWrapper(binder, 24);
         ((CallbackRegistry)binder.registry).execute(wrapper);
         return;
      }
      case 12:
         InMobiUnifiedIdService.a((InMobiUserDataModel)target);
         return;
      case 13:
         InMobiUnifiedIdService.b((InMobiUnifiedIdInterface)target);
         return;
      case 14: {
         RefreshManager listener = (RefreshManager)target;
         AdLog.debug("j", "onInterstitialDismissed Ad dismissed - request next ad");
         Reference activityRef = listener.activityRef;
         // Preloads the next interstitial only while the activity is still reachable and caching
         // is not turned off remotely. The flag is read again below to tell the two failure
         // reasons apart: with activityRef null and the flag false, only the third log line is
         // written.
         if (activityRef != null && activityRef.get() != null && !RemoteConfig.getInstance().getBoolean("ad_interstitial_caching_disabled")) {
            BlendedAdController.getInstance().preLoadCampaign((FragmentActivity)listener.activityRef.get(), listener);
         } else if (RemoteConfig.getInstance().getBoolean("ad_interstitial_caching_disabled")) {
            AdLog.debug("j", "onInterstitialDismissed ad caching disabled");
         } else {
            AdLog.debug("j", "onInterstitialDismissed Ad dismissed - cannot request next ad due to app state");
         }
         return;
      }
      case 15:
         ((InterstitialRefreshManager)((RefreshTimerTask)target).target).showCampaignNow();
         return;
      case 16: {
         MelvovioBanner banner = (MelvovioBanner)target;
         AdLog.debug("MelvovioBanner", "startAdvertRefreshHandler run()");
         View adView = banner.adView;
         // With no view or no context nothing is posted again, so the refresh loop stops here for
         // good.
         if (adView != null && adView.getContext() != null) {
            // While adInProgress is true the banner is rechecked instead, and the loop is not
            // rescheduled.
            if (!AdSessionState.getInstance().adInProgress) {
               // A new ad is requested only when an interstitial is allowed and consent is given,
               // but the rescheduling below happens even when no request was made.
               if (AdSessionState.getInstance().canShowInterstitial()) {
                  AppComponents.getInstance();
                  Context context = banner.adView.getContext();
                  if (ValueList.isConsentGiven(context)) {
                     AdLog.debug("MelvovioBanner", "startAdvertRefreshHandler requestAdvert");
                     AdLog.info("MelvovioBanner", "ad refresh request");
                     banner.requestAdvert();
                  }
               }
               BannerAdController refreshTask = banner.refreshTask;
               if (refreshTask != null) {
                  Handler refreshHandler = banner.refreshHandler;
                  AppComponents.getInstance();
                  Context context = banner.adView.getContext();
                  int delayMs;
                  // Before consent is given, retry quickly; otherwise use the configured refresh seconds
                  if (!ValueList.isConsentGiven(context)) {
                     AdLog.debug("MelvovioBanner", "getRefreshTime [pre GDPR]");
                     delayMs = 2000;
                  } else if (banner.refreshSeconds == 0) {
                     delayMs = 22000;
                  } else {
                     AdLog.debug("MelvovioBanner", "getRefreshTime [" + banner.refreshSeconds + "]");
                     delayMs = banner.refreshSeconds * 1000;
                  }
                  // Posting the same refreshTask object again is what makes the refresh repeat.
                  refreshHandler.postDelayed(refreshTask, delayMs);
               }
            } else {
               AdLog.debug("MelvovioBanner", "startAdvertRefreshHandler remove ads purchased");
               banner.checkBannerShouldDisplay();
            }
         }
         return;
      }
      case 17:
         ((RefreshManager)((RefreshTimerTask)target).target).showInterstitialNow();
         return;
      case 18: {
         UpsellCallback callback = (UpsellCallback)target;
         // Both callback cases report a negative result (false) and do nothing when no callback
         // was supplied.
         if (callback != null) {
            callback.onResult2(false);
         }
         return;
      }
      case 19: {
         YearlyCallback callback = (YearlyCallback)target;
         if (callback != null) {
            callback.onResult(false);
         }
         return;
      }
      case 20: {
         BillingLauncher launcher = (BillingLauncher)target;
         // The launcher is finished before its host is told. The host must implement
         // SubscriptionCallback, or the cast below fails.
         launcher.finish();
         Fragment listener = (Fragment)launcher.host;
         if (listener != null) {
            ((SubscriptionCallback)listener).onComplete();
         }
         return;
      }
      case 21: {
         PaywallDialogFragment dialog = (PaywallDialogFragment)target;
         // Takes the measured height of the root view before the layout update. On Android
         // getHeight() is 0 until the view has been laid out, so this runs as a posted task.
         dialog.height = dialog.rootView.getHeight();
         dialog.updateLayout();
         return;
      }
      case 22: {
         SubscriptionDialogFragment dialog = (SubscriptionDialogFragment)target;
         dialog.height = dialog.rootView.getHeight();
         dialog.updateLayout();
         return;
      }
      case 23: {
         PaywallPresenter presenter = (PaywallPresenter)target;
         // With no trial product, the offer container is hidden and the flow continues with ads.
         ProductDetails product = presenter.trialProduct == null ? null : presenter.trialProduct.productDetails;
         Logger2.debug("S", "refreshButtons sku [" + product + "]");
         if (product == null) {
            Logger2.debug("S", "refreshButtons but have no sku, can't offer user a free trial today");
            presenter.container.setVisibility(View.GONE);
            presenter.continueWithAds();
         } else {
            presenter.container.setVisibility(View.VISIBLE);
            List offers = product.subscriptionOffers;
            // Any failure, such as an empty offers list or an unknown product type, is only
            // printed. The container has already been made visible by then, and the texts may be
            // set only in part.
            try {
               // The last pricing phase of the first offer gives the full recurring price. For
               // example, phases [trial "P3D", full "P1Y"] give size 2, so the trial branch is
               // taken with that last price.
               ArrayList phases = ((SubscriptionOffer)offers.get(0)).pricingPhases.phases;
               String fullPrice = ((PricingPhase)phases.get(phases.size() - 1)).formattedPrice;
               String bottomText = presenter.priceText.getContext().getString(2131820669);
               Logger2.debug("S", "refreshButtons bottom says [" + bottomText + "]");
               presenter.priceText.setText(bottomText);
               // The default is kept when the period can't be read. "P14D" has '4' at index 2, not
               // 'D', so it shows 3 days.
               int trialDays = 3;
               // More than one phase means an introductory phase comes before the full price, so
               // the subscribe button is shown.
               if (phases.size() > 1) {
                  presenter.subscribeButton.setVisibility(View.VISIBLE);
                  String trialPeriod = ((PricingPhase)phases.get(0)).billingPeriod;
                  Logger2.debug("S", "refreshButtons trial free period = " + trialPeriod);
                  // Only a single-digit day period such as "P7D" is read
                  if (trialPeriod.length() > 2 && trialPeriod.charAt(2) == 'D' && Character.isDigit(trialPeriod.charAt(1))) {
                     trialDays = Integer.parseInt(trialPeriod.substring(1, 2));
                  }
                  Logger2.debug("S",
                        "refreshButtons top says ["
                        + presenter.titleText.getContext().getString(2131820798, Integer.valueOf(trialDays), fullPrice) + "]");
                  TextView topLabel = presenter.titleText;
                  topLabel.setText(topLabel.getContext().getString(2131820798, Integer.valueOf(trialDays), fullPrice));
                  return;
               }
               Logger2.debug("S", "refreshButtons 1 phase");
               presenter.subscribeButton.setVisibility(View.GONE);
               String price;
               // Products whose type is not "subs" (compared without case) use their one-time
               // offer price with no period suffix.
               if (!"subs".equalsIgnoreCase(product.productType)) {
                  price = product.getOneTimeOffer().formattedPrice;
               } else {
                  ArrayList lastPhases = ((SubscriptionOffer)offers.get(0)).pricingPhases.phases;
                  PricingPhase lastPhase = (PricingPhase)lastPhases.get(lastPhases.size() - 1);
                  int period;
                  // Maps the billing period to an index that picks the suffix string. For example,
                  // "P3M" maps to 1 and appends the second suffix, and any unlisted period maps to
                  // -1 and leaves the bare price.
                  switch (lastPhase.billingPeriod) {
                     case "P1M":
                        period = 0;
                        break;
                     case "P1W":
                        period = 4;
                        break;
                     case "P1Y":
                        period = 3;
                        break;
                     case "P3M":
                        period = 1;
                        break;
                     case "P6M":
                        period = 2;
                        break;
                     default:
                        period = -1;
                        break;
                  }
                  price = lastPhase.formattedPrice;
                  if (period == 0) {
                     price = price + " " + presenter.titleText.getContext().getString(2131821280);
                  } else if (period == 1) {
                     price = price + " " + presenter.titleText.getContext().getString(2131821285);
                  } else if (period == 2) {
                     price = price + " " + presenter.titleText.getContext().getString(2131821286);
                  } else if (period == 3) {
                     price = price + " " + presenter.titleText.getContext().getString(2131821291);
                  } else if (period == 4) {
                     price = price + " " + presenter.titleText.getContext().getString(2131821288);
                  }
               }
               Logger2.debug("S", "price = " + price);
               presenter.titleText.setText(price);
               return;
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
         return;
      }
      case 24: {
         // Builds the SKU lists for the subscription screen: it tries remote config first and
         // falls back to the built-in defaults.
         String remote = RemoteConfig.getInstance().getString("subscription_screen_format");
         Logger2.debug("y", "getSkus, remote config ready");
         Logger2.debug("y", "getSkus, remote = [" + remote + "]");
         boolean remotesValid = false;
         // An empty remote value skips validation, so remotesValid stays false and no JSON is
         // parsed.
         if (remote.length() > 0) {
            try {
               // A check that throws is treated the same as one that returns false: both log a
               // warning and send the same analytics event.
               if (Analytics.hasValidRemoteSkus()) {
                  Logger2.debug("y", "getSkus remotes are valid");
                  remotesValid = true;
               } else {
                  Logger2.warn("y", "remote config parse issue, warn analytics");
                  Analytics.logEvent("WARNING_remote_subscriptions_invalid");
               }
            } catch (Exception e) {
               e.printStackTrace();
               Logger2.warn("y", "remote config parse issue, warn analytics");
               Analytics.logEvent("WARNING_remote_subscriptions_invalid");
            }
         } else {
            Logger2.debug("y", "getSkus, remote config had no info, skip to defaults");
         }
         // The first list holds subscription ids and the second holds one-time product ids; both
         // start empty.
         ValueList skus = new ValueList(11);
         ArrayList subscriptionIds = new ArrayList<>();
         skus.first = subscriptionIds;
         ArrayList productIds = new ArrayList<>();
         skus.second = productIds;
         if (remotesValid) {
            Logger2.debug("y", "getSkus valid remotes, open json");
            try {
               JSONObject object = new JSONObject(remote);
               // Slots are read in the order left, center, right. Type "subscription" goes to the
               // first list and any other type to the second, and a slot without android_id is
               // skipped. If parsing fails partway, the ids already added are kept.
               if (object.has("left")) {
                  JSONObject jsonObject = object.getJSONObject("left");
                  if (jsonObject.has("android_id")) {
                     if ("subscription".equals(jsonObject.getString("type"))) {
                        subscriptionIds.add(jsonObject.getString("android_id"));
                     } else {
                        productIds.add(jsonObject.getString("android_id"));
                     }
                  }
               }
               if (object.has("center")) {
                  JSONObject jsonObject = object.getJSONObject("center");
                  if (jsonObject.has("android_id")) {
                     if ("subscription".equals(jsonObject.getString("type"))) {
                        subscriptionIds.add(jsonObject.getString("android_id"));
                     } else {
                        productIds.add(jsonObject.getString("android_id"));
                     }
                  }
               }
               if (object.has("right")) {
                  JSONObject jsonObject = object.getJSONObject("right");
                  if (jsonObject.has("android_id")) {
                     if ("subscription".equals(jsonObject.getString("type"))) {
                        subscriptionIds.add(jsonObject.getString("android_id"));
                     } else {
                        productIds.add(jsonObject.getString("android_id"));
                     }
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
               Logger2.warn("y", "getSkus open json exception, fallback");
            }
         } else {
            Logger2.warn("y", "getSkus invalid json, fallback");
         }
         int size = ((ArrayList)skus.first).size();
         // The defaults are used only when both lists are empty. For example, valid JSON whose
         // slots all lack android_id still ends up with the defaults.
         if (((ArrayList)skus.second).size() + size == 0) {
            SubscriptionManager.getInstance();
            // Each default item typed "subs" (compared without case) goes to the subscription
            // list, and every other item goes to the product list.
            for (SubscriptionItem item : new ArrayList<>(Arrays.asList(Analytics.defaultSkus))) {
               boolean isSubscription = "subs".equalsIgnoreCase(item.type);
               String sku = item.productId;
               if (isSubscription) {
                  ((ArrayList)skus.first).add(sku);
                  continue;
               }
               ((ArrayList)skus.second).add(sku);
            }
         }
         Logger2.debug("y", "getSkus send skus");
         ((ResultCallback)target).onSkusReady(skus);
         return;
      }
      case 25:
         TextInputServiceAndroid.a((TextInputServiceAndroid)target);
         return;
      // Cases 26, 27 and the default run library steps those libraries keep private.
      case 26:
         LibraryLambdas.run(Carousel.class, "lambda$updateItems$0", (Carousel)target);
         return;
      case 27:
         LibraryLambdas.run(Fragment.class, "lambda$performCreateView$0", (Fragment)target);
         return;
      case 28:
         ((InvalidationTracker)target).refreshRunnable.run();
         return;
      default:
         // Reached for code 29 and above and for negative codes, so only a CoroutineWorker target
         // is valid for those.
         LibraryLambdas.run(CoroutineWorker.class, "_init_$lambda$0", null, (CoroutineWorker)target);
         return;
      }
   }
}
