package com.melvovio.isubway.app;

/**
 * Run once the ad SDKs have started: the banner and the interstitial check that were waiting for
 * them go ahead.
 */
public final class AdReadyListener implements Runnable {
    public final HomeActivity activity;

    public AdReadyListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The SDKs may finish after the home screen is gone; a destroyed activity gets no banner
        // setup.
        if (!activity.isDestroyed()) {
            activity.setUpAdBannerAndCheckInterstitial();
        }
    }
}
