package app.provider;

/**
 * Supplies an instance on each get().
 */
public interface Provider {
    /**
     * Whether each call returns a new or a shared instance is up to the implementation.
     */
    Object get();
}
