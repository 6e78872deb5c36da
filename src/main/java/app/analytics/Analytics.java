package app.analytics;

/**
 * Where the home screen's container is reached (app.core.Analytics), under the name the station
 * card and journey screens import.
 */
public final class Analytics extends app.core.Analytics {
    private Analytics() {
    }
}
