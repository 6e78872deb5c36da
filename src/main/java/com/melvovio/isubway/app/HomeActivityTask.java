package com.melvovio.isubway.app;

/**
 * A home screen step posted by the helpers under this name; it runs the HomeTask of the same id.
 * Kept: its 17 first-commit calls and 3 imports would change (about 20 lines; lines-kept limit).
 */
public final class HomeActivityTask implements Runnable {
    public final HomeTask task;

    public HomeActivityTask(HomeActivity activity, int taskId) {
        // Built once here, so every run uses the same activity and id.
        this.task = new HomeTask(activity, taskId);
    }

    @Override
    public final void run() {
        task.run();
    }
}
