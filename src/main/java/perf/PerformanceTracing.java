package perf;

import com.google.firebase.perf.metrics.Trace;

/**
 * The home screen's name for the trace starter; hands on to {@link TraceHelper}.
 */
public final class PerformanceTracing {

    public static TraceHelper getInstance() {
        return TraceHelper.getInstance();
    }

    public static Trace startTrace(String name) {
        return TraceHelper.startTrace(name);
    }
}
