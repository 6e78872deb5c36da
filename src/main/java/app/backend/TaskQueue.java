package app.backend;

/**
 * Looks up a registered transport backend by name; null when none is registered.
 */
public interface TaskQueue {
    /**
     * A null result means no backend has that name and must be checked before use.
     */
    TransportBackend getBackend(String name);
}
