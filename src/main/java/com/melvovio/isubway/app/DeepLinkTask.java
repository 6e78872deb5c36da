/*
 * Runnable that opens one subscription upsell using the view model's selected stop and status
 * count, choosing the variant from flags fixed at construction. The deep-link prompt wins over
 * everything else; otherwise nothing happens unless shouldShow is true, and then the alternate
 * flag is checked before the interstitial flag. Any exception is printed and dropped, so a failure
 * does not escape run.
 */
package com.melvovio.isubway.app;

import androidx.appcompat.app.AppCompatActivity;

import app.consent2.MapViewModel;

import app.subscription2.UpsellManager;

public final class DeepLinkTask implements Runnable {

    public final boolean isAlternate;
    public final boolean isDeepLink;
    public final boolean isInterstitial;
    public final AppCompatActivity activity;
    public final MapViewModel viewModel;
    public final boolean shouldShow;

    /**
     * Argument order differs from field order: the first flag becomes isDeepLink and the fifth
     * becomes isAlternate.
     */
    public DeepLinkTask(boolean isDeepLinkPurchasePrompt, AppCompatActivity activity, MapViewModel viewModel, boolean shouldShow, boolean isForceAlternatePrompt, boolean isInterstitial) {

        this.isDeepLink = isDeepLinkPurchasePrompt;
        this.activity = activity;
        this.viewModel = viewModel;
        this.shouldShow = shouldShow;
        this.isAlternate = isForceAlternatePrompt;
        this.isInterstitial = isInterstitial;
    }

    @Override
    public final void run() {

        AppCompatActivity activity2 = this.activity;

        try {

            if (isDeepLink) {
                UpsellManager.getInstance().showSubscriptionUpsellFromUserInteraction(activity2, this.viewModel.getSelectedStop().getValue(), this.viewModel.getStatusCount().getValue(), "DeepLink");
            } else if (shouldShow) {
                if (isAlternate) {
                    // The two booleans and the source tag vary by branch: the alternate branch
                    // passes false, true, "Deeplink"; the interstitial branch passes true, false,
                    // "IAM"; the plain branch passes false, false, "IAM".
                    UpsellManager.getInstance().showSubscriptionOffer(activity2, this.viewModel.getSelectedStop().getValue(), this.viewModel.getStatusCount().getValue(), false, true, "Deeplink");
                } else {
                    if (isInterstitial) {
                        UpsellManager.getInstance().showSubscriptionOffer(activity2, this.viewModel.getSelectedStop().getValue(), this.viewModel.getStatusCount().getValue(), true, false, "IAM");
                    } else {
                        UpsellManager.getInstance().showSubscriptionOffer(activity2, this.viewModel.getSelectedStop().getValue(), this.viewModel.getStatusCount().getValue(), false, false, "IAM");
                    }
                }


            }

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

}
