package j3;

import com.google.firebase.perf.metrics.Trace;

/**
 * The geographic map's name for the trace starter; hands on to {@link perf.TraceHelper}.
 */
public final class PerfTrace {

    public static Trace start(String name) {
        return perf.TraceHelper.startTrace(name);
    }
}
