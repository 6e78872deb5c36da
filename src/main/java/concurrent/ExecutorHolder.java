package concurrent;

import java.util.concurrent.Executor;

/**
 * The app's shared executor for small background jobs, installed at start-up.
 */
public final class ExecutorHolder {
    /**
     * Null until start-up sets it; a job submitted earlier throws NullPointerException.
     */
    public static Executor executor;
}
