package app.backend;

/**
 * A destination that transport events are sent to.
 */
public interface TransportBackend {
}
