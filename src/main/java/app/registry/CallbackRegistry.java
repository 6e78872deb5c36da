package app.registry;

/**
 * Where a paywall's product-id lookup is run (its executor).
 */
public interface CallbackRegistry {
    /**
     * The registry chooses the thread; the task need not run before execute returns.
     */
    void execute(Runnable task);
}
