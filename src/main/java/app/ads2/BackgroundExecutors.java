package app.ads2;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Shared background executor for the ads package.
 */
public abstract class BackgroundExecutors {

    /** Cached thread pool shared across ads components. */
    public static final ThreadPoolExecutor cachedPool = 
            (ThreadPoolExecutor) Executors.newCachedThreadPool();
}
