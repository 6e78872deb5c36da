package notifications;

/**
 * The notification set-up step queued at start-up; it runs {@link app.subscription.DispatchTask}
 * with the same type and arguments.
 */
public final class DispatchTask implements Runnable {
    public final app.subscription.DispatchTask task;

    public DispatchTask(int type, Object item, Object event) {
        this.task = new app.subscription.DispatchTask(type, item, event);
    }

    @Override
    public void run() {
        task.run();
    }
}
