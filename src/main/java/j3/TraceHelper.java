package j3;

import com.google.firebase.perf.metrics.Trace;

/**
 * The map screen's name for the trace starter; hands on to {@link perf.TraceHelper}.
 */
public final class TraceHelper {

    public static perf.TraceHelper getInstance() {
        return perf.TraceHelper.getInstance();
    }

    public static Trace startTrace(String name) {
        return perf.TraceHelper.startTrace(name);
    }
}
