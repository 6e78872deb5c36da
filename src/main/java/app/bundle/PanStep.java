package app.bundle;

import com.melvovio.svg.library.MapPoint;

/**
 * Told by the bridge when JavaScript has finished one step of an animated pan; it queues the next
 * step unless a newer pan has started since.
 */
public final class PanStep implements Refreshable {
    public final PanAnimateTask task;
    public final int token;
    public final MapPoint target;
    public final long interval;
    public final DispatchTask onComplete;

    public PanStep(PanAnimateTask task, int token, MapPoint target, long interval, DispatchTask onComplete) {
        this.task = task;
        this.token = token;
        this.target = target;
        this.interval = interval;
        this.onComplete = onComplete;
    }

    @Override
    public void refresh() {
        // A pan started after this one raised panGeneration, so this step's token no longer
        // matches and the chain of steps stops here.
        if (token == task.view.panGeneration) {
            task.view.mainHandler.postDelayed(task, interval);
        }
    }
}
