/*
 * Notifies of an interstitial's failure, display and dismissal, without a context.
 */
package app.ads2;

public interface InterstitialListener {
    void onInterstitialFailed();

    void onInterstitialShown();

    void onInterstitialDismissed();
}
