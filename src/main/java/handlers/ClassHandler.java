package handlers;

/**
 * Handles values of the class it is registered for.
 */
public interface ClassHandler {
}
