package app.fenrelia;

import com.skydoves.balloon.Balloon;

/**
 * Holds one Balloon and calls its c() each time it runs.
 */
public final class BalloonDismissTask implements Runnable {

    public BalloonDismissTask(Balloon balloon) {
        super();
        this.balloon = balloon;
    }

    @Override
    public final void run() {
        this.balloon.c();
    }

    public final Balloon balloon;
}
