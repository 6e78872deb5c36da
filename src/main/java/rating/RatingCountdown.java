package rating;

import android.os.CountDownTimer;

import app.subscription2.Logger2;
import app.util.AppStartupHelperKt;

import com.melvovio.isubway.app.HomeActivity;

import java.lang.ref.WeakReference;

/**
 * Counts ten seconds on the plain map and then shows the rating prompt, unless the activity has
 * gone in the meantime. Any interaction that cancels the countdown keeps the prompt away.
 */
public final class RatingCountdown extends CountDownTimer {
    public final RatingPromptController controller;
    public final WeakReference<HomeActivity> activityRef;

    public RatingCountdown(RatingPromptController controller, WeakReference<HomeActivity> activityRef) {
        // Ten seconds in all, ticking every second; the ticks only log.
        super(10000L, 1000L);
        this.controller = controller;
        this.activityRef = activityRef;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Logger2.debug("c", "rating countdown " + millisUntilFinished);
    }

    @Override
    public void onFinish() {
        // Cleared first, so the controller holds no finished timer even when the activity is gone.
        controller.countdown = null;
        // Weak, so the timer keeps no closed activity alive; a finishing one gets no prompt.
        HomeActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            AppStartupHelperKt.showRatingPrompt(activity);
        }
    }
}
