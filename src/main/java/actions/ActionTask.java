package actions;

/**
 * A start-up step queued until remote config is ready; it runs {@link app.startup.StartupTask} of
 * the same id.
 */
public final class ActionTask implements Runnable {
    public final int kind;

    public ActionTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        new app.startup.StartupTask(kind).run();
    }
}
