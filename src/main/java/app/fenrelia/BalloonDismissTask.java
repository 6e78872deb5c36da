package app.fenrelia;

import com.skydoves.balloon.Balloon;

/**
 * Holds one Balloon and dismisses it each time it runs.
 */
public final class BalloonDismissTask implements Runnable {

    public BalloonDismissTask(Balloon balloon) {
        super();
        this.balloon = balloon;
    }

    @Override
    public final void run() {
        this.balloon.dismiss();
    }

    public final Balloon balloon;
}
