package app.ads;

/**
 * The name the refresh managers and paywall helpers give BannerAdController: runs the action of
 * the given kind on the target.
 * Kept: its 8 users (about 24 first-commit lines) would change, and in app.subscription2 the name BannerAdController means that package's own class (lines-kept limit).
 */
public final class DispatchRunnable implements Runnable {
    public final BannerAdController task;

    /**
     * The controller is built once, here; every run() call reuses it with the same target and
     * action.
     */
    public DispatchRunnable(Object target, int action) {
        this.task = new BannerAdController(target, action);
    }

    @Override
    public final void run() {
        task.run();
    }
}
