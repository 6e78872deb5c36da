package perf;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

/**
 * Starts named performance traces. Each trace is already running when returned; the caller stops
 * it.
 */
public final class TraceHelper {

    private static TraceHelper instance;

    public static synchronized TraceHelper getInstance() {
        if (instance == null) {
            instance = new TraceHelper();
        }
        return instance;
    }

    public static Trace startTrace(String name) {
        return FirebasePerformance.startTrace(name);
    }
}
