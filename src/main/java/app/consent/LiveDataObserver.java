/*
 * One Observer class serves several screens: kind selects how a changed LiveData value is cast and
 * which target receives it. Kinds 0 and 7 apply the new inset value to a layout directly. Kinds 1
 * to 4 and 6 ignore the value and let the target recompute from its own state, and kind 5 posts
 * work to the main thread. Kind 8 and every other value rebuild subscription purchase buttons. The
 * target is cast to the type its kind expects, so pairing a kind with the wrong target throws
 * ClassCastException on the first change.
 */
package app.consent;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import app.action.ActionRunnable;
import app.action.TransitNetwork;
import app.journey.RouteStepsFragment;
import app.logging.Logger2;
import app.places.ui.PlaceCardFragment;
import app.shortcuts.PdfMapFragment;
import app.subscription2.OfferDetails;
import app.subscription2.ProductDetails;
import app.subscription2.SubscriptionFragmentController;
import app.subscription2.SubscriptionManager;
import app.subscription2.SubscriptionPanel;

import com.melvovio.isubway.R;
import com.melvovio.isubway.onboarding.OnboardingActivity;

/** Forwards LiveData changes to the owner selected by {@code kind}. */
public final class LiveDataObserver implements Observer {
    /**
     * Any value other than 0 to 8, negative ones included, takes the default branch and treats
     * target as a SubscriptionFragmentController.
     */
    public final int kind;
    public final Object target;

    public LiveDataObserver(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onChanged(Object obj) {
        Object obj2 = this.target;
        switch (this.kind) {
            case 0:
                Integer num = (Integer) obj;
                OnboardingActivity onboardingActivity = (OnboardingActivity) obj2;
                int i = OnboardingActivity.startStep;
                try {
                    // The Xiaomi check ignores case. On those devices the layout is shown and its
                    // height set to the new value in pixels; on others it is hidden. Any exception
                    // in this block is logged and the change is dropped.
                    if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                        onboardingActivity.findViewById(R.id.xiaomiLayout).setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) onboardingActivity.findViewById(R.id.xiaomiLayout).getLayoutParams();
                        layoutParams.height = num.intValue();
                        onboardingActivity.findViewById(R.id.xiaomiLayout).setLayoutParams(layoutParams);
                    } else {
                        onboardingActivity.findViewById(R.id.xiaomiLayout).setVisibility(View.GONE);
                    }
                    return;
                } catch (Exception e) {
                    Logger2.error("OnboardingActivity", e.getLocalizedMessage());
                    return;
                }
            case 1:
                Integer num2 = (Integer) obj;
                ((CitySelectFragment) obj2).updateBottomMargin();
                return;
            case 2:
                Integer num3 = (Integer) obj;
                ((LocationFragment) obj2).updateBottomMargin();
                return;
            case 3:
                Integer num4 = (Integer) obj;
                ((NotificationsFragment) obj2).updateBottomMargin();
                return;
            case 4:
                Integer num5 = (Integer) obj;
                ((PrivacyFragment) obj2).updateMargins();
                return;
            case 5:
                TransitNetwork transitNetwork = (TransitNetwork) obj;
                // The network value is not used. Posting to the main looper runs the action after
                // the current message, even when this is already the main thread.
                new Handler(Looper.getMainLooper()).post(new ActionRunnable((PlaceCardFragment) obj2, 2));
                return;
            case 6:
                Integer num6 = (Integer) obj;
                ((RouteStepsFragment) obj2).updatePeekHeight();
                return;
            case 7:
                Integer num7 = (Integer) obj;
                PdfMapFragment pdfMapFragment = (PdfMapFragment) obj2;
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) pdfMapFragment.container.getLayoutParams();
                // Top margin is the action bar dimension plus the new value, e.g. 56 + 24 = 80 px;
                // start and end margins are kept and the bottom margin is reset to 0.
                layoutParams2.setMargins(layoutParams2.getMarginStart(), pdfMapFragment.getResources().getDimensionPixelSize(R.dimen.actionBar) + num7.intValue(), layoutParams2.getMarginEnd(), 0);
                pdfMapFragment.container.setLayoutParams(layoutParams2);
                return;
            case 8:
                ProductDetails productDetails = (ProductDetails) obj;
                SubscriptionPanel subscriptionPanel = (SubscriptionPanel) obj2;
                subscriptionPanel.getClass();
                try {
                    Logger2.log("E", "refreshButtons");
                    // The changed value is not read; each option is bound against the selection
                    // read back from selectedOptionLiveData. Null options are skipped, and options
                    // without sku details have their view hidden.
                    for (ProductDetails productDetails2 : subscriptionPanel.options) {
                        if (productDetails2 != null) {
                            if (productDetails2.skuDetails != null) {
                                Logger2.log("E", "refreshButtons valid sku, populate");
                                productDetails2.bind((ProductDetails) subscriptionPanel.selectedOptionLiveData.getValue(), subscriptionPanel.hostFragment.getContext());
                            } else {
                                Logger2.log("E", "refreshButtons invalid sku, populate");
                                View view = productDetails2.view;
                                if (view != null) {
                                    view.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    // With products loaded, the loading bar gives way to the primary button.
                    // Otherwise only the button is hidden, and the loading bar keeps its current
                    // visibility.
                    if (subscriptionPanel.hasSkus()) {
                        Logger2.log("E", "upgradeButton visible");
                        subscriptionPanel.loadingBar.setVisibility(View.GONE);
                        subscriptionPanel.primaryButton.setVisibility(View.VISIBLE);
                        subscriptionPanel.primaryButton.setText(R.string.continue_button);
                        return;
                    }
                    Logger2.log("E", "upgradeButton gone, invalid subs");
                    subscriptionPanel.primaryButton.setVisibility(View.GONE);
                    return;
                } catch (Exception e2) {
                    // On any exception the primary button is hidden if it exists, leaving the
                    // panel without a purchase button.
                    e2.printStackTrace();
                    View view2 = subscriptionPanel.primaryButton;
                    if (view2 != null) {
                        view2.setVisibility(View.GONE);
                        return;
                    }
                    return;
                }
            default:
                OfferDetails offerDetails = (OfferDetails) obj;
                SubscriptionFragmentController subscriptionFragmentController = (SubscriptionFragmentController) obj2;
                subscriptionFragmentController.getClass();
                try {
                    Logger2.log("U", "refreshButtons");
                    // Same rebuild as kind 8, for SubscriptionFragmentController and bound against
                    // selectedProduct.
                    for (OfferDetails offerDetails2 : subscriptionFragmentController.products) {
                        if (offerDetails2 != null) {
                            if (offerDetails2.skuDetails != null) {
                                Logger2.log("U", "refreshButtons valid sku, populate");
                                offerDetails2.bind((OfferDetails) subscriptionFragmentController.selectedProduct.getValue());
                            } else {
                                Logger2.log("U", "refreshButtons invalid sku, populate");
                                View view3 = offerDetails2.view;
                                if (view3 != null) {
                                    view3.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    if (subscriptionFragmentController.hasLoadedSkus()) {
                        Logger2.log("U", "upgradeButton visible");
                        subscriptionFragmentController.progressBar.setVisibility(View.GONE);
                        subscriptionFragmentController.actionButton.setVisibility(View.VISIBLE);
                        subscriptionFragmentController.actionButton.setText(R.string.continue_button);
                        // The condition reduces to !welcomeFlow || !upsellEnabled, so the restore
                        // button keeps its state only when welcomeFlow is true and the upsell is
                        // enabled. For example, the welcome flow with the upsell on keeps it, and
                        // the welcome flow with the upsell off hides it. The same test is repeated
                        // in both paths below.
                        if (!subscriptionFragmentController.welcomeFlow && SubscriptionManager.isSubscriptionUpsellEnabled() || !SubscriptionManager.isSubscriptionUpsellEnabled()) {
                            subscriptionFragmentController.restoreButton.setVisibility(View.GONE);
                        }
                        return;
                    }
                    Logger2.log("U", "upgradeButton gone, invalid subs");
                    // Without loaded products the action button is hidden, but the progress bar is
                    // left as is.
                    subscriptionFragmentController.actionButton.setVisibility(View.GONE);
                    if (!subscriptionFragmentController.welcomeFlow && SubscriptionManager.isSubscriptionUpsellEnabled() || !SubscriptionManager.isSubscriptionUpsellEnabled()) {
                        subscriptionFragmentController.restoreButton.setVisibility(View.GONE);
                    }
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    // On failure the restore button is changed only if the action button exists.
                    View view4 = subscriptionFragmentController.actionButton;
                    if (view4 != null) {
                        view4.setVisibility(View.GONE);
                        if (!subscriptionFragmentController.welcomeFlow && SubscriptionManager.isSubscriptionUpsellEnabled() || !SubscriptionManager.isSubscriptionUpsellEnabled()) {
                            subscriptionFragmentController.restoreButton.setVisibility(View.GONE);
                        }
                        return;
                    }
                    return;
                }
        }
    }
}
