package tracing;

import com.google.firebase.perf.metrics.Trace;

import perf.TraceHelper;

/**
 * The line badges' name for starting a performance trace.
 */
public final class Traces {
    private Traces() {
    }

    public static Trace start(String name) {
        return TraceHelper.startTrace(name);
    }
}
