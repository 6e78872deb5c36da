package guidance;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;

import app.subscription2.Logger2;
import app.tooltip.TooltipManager;

import com.melvovio.isubway.R;

/**
 * Waits on a step-through leg and then points at the route button with the step-through tip,
 * which is shown once.
 */
public final class StepThruCountdownTimer extends CountDownTimer {
    public final TooltipManager manager;
    public final View anchor;
    public final Activity activity;

    public StepThruCountdownTimer(TooltipManager manager, long duration, View anchor, Activity activity) {
        // The interval equals the duration, so ticks are few; onTick does nothing and all the work
        // is in onFinish.
        super(duration, duration);
        this.manager = manager;
        this.anchor = anchor;
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        Logger2.debug("t", "stepThruCountdownTimer finished");
        // Skips when the screen is gone, the tip was already shown, or the anchor is not attached,
        // since a balloon needs its window token.
        if (activity.isDestroyed() || manager.isShown(5) || anchor.getWindowToken() == null) {
            return;
        }
        TooltipManager.createBalloon(activity, anchor.getContext(), R.string.stepthrough_tooltip, 6).build().showAlignTop(anchor);
        // Marked only after it is actually shown, so a skipped run leaves the tip unseen.
        manager.markShown(5);
    }
}
