package rating;

import android.os.CountDownTimer;

import app.subscription2.Logger2;

/**
 * Tracks whether this session has shown the user a route or step card, which makes them eligible
 * for the rating prompt, and holds the countdown that leads to the prompt.
 */
public final class RatingPromptController {
    /**
     * Starts false with each controller and is never reset here.
     */
    public boolean hasSeenRouteCard = false;
    /**
     * Null when no countdown runs; RatingCountdown clears it on finish.
     */
    public CountDownTimer countdown;

    public final void actionThatTriggersRatingsPromptThisSession() {
        Logger2.debug("c", "actionThatTriggersRatingsPromptThisSession");
        hasSeenRouteCard = true;
    }
}
