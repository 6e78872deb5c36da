package app.ads2;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

/**
 * Receives an interstitial's failure, display, readiness with its loaded manager, and dismissal,
 * and answers whether one is available and whether showing one is allowed now.
 */
public interface InterstitialController {
    void onInterstitialFailed();

    void onInterstitialShown(Context context);

    void onInterstitialReady(FragmentActivity activity, InterstitialManager adView, boolean shouldShowBlended);

    boolean isInterstitialAvailable();

    void onInterstitialDismissed(Context context);

    boolean isSafeToShow();
}
