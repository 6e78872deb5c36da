package app.concurrent;

import java.util.concurrent.ExecutorService;

/**
 * An executor service that jobs are submitted to (ResultCallable's default kind).
 */
public final class ExecutorHolder {
    public final ExecutorService executorService;

    /**
     * Nothing here shuts the service down; the holder only keeps the reference.
     */
    public ExecutorHolder(ExecutorService executorService) {
        this.executorService = executorService;
    }
}
