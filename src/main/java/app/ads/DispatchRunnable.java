package app.ads;

/**
 * The name the refresh managers and paywall helpers give BannerAdController: runs the action of
 * the given kind on the target.
 */
public final class DispatchRunnable implements Runnable {
    public final BannerAdController task;

    public DispatchRunnable(Object target, int action) {
        this.task = new BannerAdController(target, action);
    }

    @Override
    public final void run() {
        task.run();
    }
}
