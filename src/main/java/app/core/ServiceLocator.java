package app.core;

/**
 * Where the home screen's container is reached (app.core.Analytics), under the name the shared
 * click handler uses.
 */
public final class ServiceLocator extends Analytics {
    private ServiceLocator() {
    }
}
