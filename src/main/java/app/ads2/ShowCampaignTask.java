/*
 * Decides whether a campaign for HomeActivity may be shown, and shows it. Action 0 runs the
 * checks: the activity must be alive, no ad may be in progress, the suppress flag must be clear
 * and consent must be given. The last show time must also be older than
 * AdSettings.interstitialBackOff seconds and outside the 30-second window. When all checks pass,
 * it posts a copy of itself with action 1 to the activity's UI thread. Any other action calls the
 * manager's showCampaignNow with the campaign as the listener and an empty source.
 */
package app.ads2;

import android.content.Context;
import android.content.SharedPreferences;

import app.connection.ValueList;
import app.settings.AdSettings;
import com.melvovio.isubway.advertising.BlendedAds;
import com.melvovio.isubway.app.HomeActivity;

import java.util.Date;

public final class ShowCampaignTask implements Runnable {
    /**
     * 0 runs the checks; every other value goes straight to the show.
     */
    public final int action;
    public final InterstitialManager2 manager;
    public final HomeActivity activity;
    /**
     * Passed to showCampaignNow as its InterstitialListener, so it receives the campaign's
     * failure, show and dismissal events.
     */
    public final BlendedAds campaign;

    public ShowCampaignTask(InterstitialManager2 manager, HomeActivity activity, BlendedAds campaign, int action) {
        this.action = action;
        this.manager = manager;
        this.activity = activity;
        this.campaign = campaign;
    }

    @Override
    public void run() {
        BlendedAds campaign = this.campaign;
        HomeActivity activity = this.activity;
        InterstitialManager2 manager = this.manager;

        switch (this.action) {
            case 0:
                AdLog.debug("z", "shouldShowInterstitial");

                boolean shouldShow = true;

                boolean destroyed = activity.isDestroyed();
                if (destroyed) {
                    AdLog.debug("z", "shouldShowInterstitial activity destoryed, skip");
                    shouldShow = false;
                }
                else {
                    AdSessionState state = AdSessionState.getInstance();
                    // All three must hold; if any of them fails, showing is declined in the else
                    // branch below.
                    if (!state.adInProgress && !state.suppressNextInterstitial
                            && ValueList.getInstance().isConsentGiven(activity)) {
                        // Check that the backoff has elapsed since last interstitial
                        SharedPreferences sharedPreferences = activity.getSharedPreferences("z", Context.MODE_PRIVATE);
                        long campaignTime = sharedPreferences.getLong("LAST_CAMPAIGN_TIME", 0);

                        int interstitialBackOff = AdSettings.interstitialBackOff;
                        AdLog.debug("z", "getInterstitialBackOff [" + interstitialBackOff + "]");

                        // 0 means no show time has been saved yet; saveLastInterstitialTime is
                        // then called and this check declines.
                        if (campaignTime == 0) {
                            AdLog.debug("z", "First launch, giving the user " + interstitialBackOff + " minutes before showing campaign");

                            InterstitialManager2.saveLastInterstitialTime(activity);

                            AdLog.debug("z", "shouldShowInterstitial, false");
                            AdLog.logRemote("z", "shouldShowInterstitial, false");

                            shouldShow = false;
                        }
                        else {
                            long now = new Date().getTime();
                            long then = new Date(campaignTime).getTime();

                            // Integer division truncates to whole seconds before the comparison.
                            // For example, 125,900 ms gives 125 s, which a 120-second backoff
                            // allows and a 180-second backoff declines.
                            long diff = (now - then) / 1000; // convert to seconds
                            AdLog.debug("z", Long.toString(diff) + " seconds since last campaign");
                            AdLog.debug("z", interstitialBackOff + " second backoff is set");

                            if (diff < interstitialBackOff) {
                                shouldShow = false;
                            }

                            AdLog.debug("z", "shouldShowInterstitial, " + shouldShow);

                            // This 30-second check can only turn the answer to false; it runs even
                            // when the backoff has already declined.
                            if (InterstitialManager2.hasJustShownInterstitial(activity)) {
                                AdLog.debug("z", "interstitial has only just been shown");
                                shouldShow = false;
                                AdLog.debug("z", "shouldShowInterstitial, false");
                                AdLog.logRemote("z", "shouldShowInterstitial, false");
                            }
                            else {
                                AdLog.logRemote("z", "shouldShowInterstitial, " + shouldShow);
                            }
                        }
                    }
                    else {
                        // Any failed precondition declines, including the case where an ad is in
                        // progress.
                        shouldShow = false;

                        // Consent is queried again only to choose the log message.
                        if (!ValueList.getInstance().isConsentGiven(activity)) {
                            AdLog.debug("z", "interstitial blocked because no GDPR consent granted");
                        }

                        // The suppress flag is one-shot: it is cleared here, so it blocks only one
                        // check, even when another condition also failed.
                        if (state.suppressNextInterstitial) {
                            AdLog.debug("z", "reset suppress flag");
                            state.suppressNextInterstitial = false;
                        }

                        AdLog.debug("z", "shouldShowInterstitial, false");
                        AdLog.logRemote("z", "shouldShowInterstitial, false");
                    }
                }

                if (shouldShow) {
                    AdLog.logRemote("z", "showCampaignIfAllowed true");
                    // The new task keeps the same manager, activity and campaign, and its action 1
                    // falls into the default branch.
                    activity.runOnUiThread(new ShowCampaignTask(manager, activity, campaign, 1));
                }
                else {
                    AdLog.logRemote("z", "showCampaignIfAllowed false");
                }

                break;
            default:
                // showCampaignNow itself drops the request when the activity is destroyed.
                manager.showCampaignNow(activity, campaign,"");
                break;
        }
    }
}
