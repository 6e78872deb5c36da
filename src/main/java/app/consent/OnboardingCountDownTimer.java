/*
 * A countdown that ticks every second and does its work only in onFinish, acting on the data
 * object according to mode. Mode 0 treats data as a PrivacyFragment: it shows the subscribed state
 * and unregisters the billing listener. Mode 1 treats it as an ImpressionTimer that reports an
 * impression or auto-dismisses an in-app message. Any other mode treats it as an
 * InterstitialRefreshManager, shows an ad if its activity is alive, then cancels its refresh
 * timer. onTick does nothing in any mode.
 */
package app.consent;

import app.fiammodel.DismissListener;
import app.fiammodel.DismissType;

import android.app.Activity;
import android.os.CountDownTimer;

import androidx.fragment.app.FragmentActivity;

import app.ads2.AdLog;
import app.ads2.InterstitialRefreshManager;
import app.bundle.AppUtils;
import app.fiam.DisplayState;
import app.fiam.FiamDisplay;
import app.fiam.ImpressionTimer;
import app.fiamcallbacks.FiamCallbacks;
import app.fiamlogging.FiamLogger;
import app.logging.Logger2;
import app.subscription2.SubscriptionManager;

public final class OnboardingCountDownTimer extends CountDownTimer {
    /**
     * data is cast according to mode only when the timer finishes, so a mismatched type fails then
     * with a ClassCastException.
     */
    public final Object data;

    public final int mode;

    public OnboardingCountDownTimer(Object data, long millisInFuture, int mode) {
        // The tick interval is fixed at 1000 ms. For example, a 5000 ms timer ticks about once a
        // second and calls onFinish after roughly five seconds.
        super(millisInFuture, 1000L);
        this.mode = mode;
        this.data = data;
    }

    private final void pauseTick(long millis) {
    }

    private final void resetTick(long millis) {
    }

    private final void startTick(long millis) {
    }

    /**
     * A shortcut for mode 1 with an ImpressionTimer as the data.
     */
    public OnboardingCountDownTimer(long millisInFuture, ImpressionTimer impressionTimer) {
        super(millisInFuture, 1000L);
        this.mode = 1;
        this.data = impressionTimer;
    }

    @Override
    public final void onFinish() {
        Object owner = this.data;
        switch (this.mode) {
            case 0:
                PrivacyFragment owner4 = (PrivacyFragment) owner;
                // Both steps share one try. If showSubscribedState throws, the error is only
                // logged and removeListener is skipped.
                try {
                    Logger2.debug("r", "CountDownTimer finish");
                    owner4.showSubscribedState();
                    SubscriptionManager.getInstance().removeListener(owner4.billingListener);
                } catch (Exception e) {
                    Logger2.error("r", e.getLocalizedMessage());
                }
                return;
            case 1:
                ImpressionTimer impressionTimer = (ImpressionTimer) owner;
                // Kind 0 reports an impression; any other kind dismisses the message.
                switch (impressionTimer.kind) {
                    case 0:
                        // The impression is reported only when both a message and a listener are
                        // present; otherwise nothing happens.
                        if (impressionTimer.display.state.message != null) {
                            if (impressionTimer.display.state.listener != null) {
                                FiamLogger.debug("Impression timer onFinish for: " + impressionTimer.display.state.message.content.id);
                                ((FiamCallbacks) impressionTimer.display.state.listener).onImpression();
                            }
                        }
                        break;
                    default:
                        // The listener, if any, hears DismissType.AUTO before the display is
                        // dismissed.
                        if (impressionTimer.display.state.message != null) {
                            DismissListener listener = impressionTimer.display.state.listener;
                            if (listener != null) {
                                ((FiamCallbacks) listener).onDismiss(DismissType.AUTO);
                            }
                        }
                        FiamDisplay display = impressionTimer.display;
                        Activity displayActivity = display
                                .activity;
                        DisplayState displayState = display.state;
                        FiamLogger.info("Dismissing fiam");
                        displayState
                                .dismiss(displayActivity);
                        // Clearing the message and listener after dismissal means a later finish
                        // sees no message and does nothing more.
                        displayState.message = null;
                        displayState.listener = null;
                        break;
                }
                return;
            default:
                AdLog.debug("A", "interstitialCountDownTimer onFinish");
                AdLog.logRemote("A", "interstitialCountDownTimer onFinish");
                AppUtils.logAnalyticsEvent("Ads_Interstitial_Refresh_Count_Finish");

                InterstitialRefreshManager interstitialRefreshManager = (InterstitialRefreshManager) owner;
                // The ad is skipped if the activity reference is missing or cleared, or if no
                // listener is set.
                if (interstitialRefreshManager.activityRef == null || interstitialRefreshManager.activityRef.get() == null || interstitialRefreshManager.listener == null) {
                    AdLog.debug("A", "interstitialCountDownTimer skipped ad, null activity or listener");
                } else if (!((FragmentActivity) interstitialRefreshManager.activityRef.get()).isDestroyed()) {
                    AdLog.debug("A", "interstitialCountDownTimer Show ad");
                    AdLog.logRemote("A", "interstitialCountDownTimer Show ad");
                    interstitialRefreshManager.showCampaignNow();
                } else {
                    AdLog.debug("A", "interstitialCountDownTimer skipped ad, destroyed activity");
                }

                // The refresh timer is cancelled whether or not an ad was shown.
                if (interstitialRefreshManager.refreshTimer != null) {
                    interstitialRefreshManager.refreshTimer.cancel();
                }
        }
    }

    @Override
    public final void onTick(long millis) {

        // Ticks are ignored in every mode.
        switch (this.mode) {
            case 0:
                break;
            default:
        }
    }
}
