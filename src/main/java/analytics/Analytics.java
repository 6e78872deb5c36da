package analytics;

/**
 * Where the home screen's container is reached (app.core.Analytics), under the name the startup
 * tasks, the shortcut search and the notification settings import.
 */
public final class Analytics extends app.core.Analytics {
    private Analytics() {
    }
}
