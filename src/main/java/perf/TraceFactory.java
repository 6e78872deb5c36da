package perf;

import com.google.firebase.perf.metrics.Trace;

/**
 * The subscribe dialog's name for the trace starter; hands on to {@link TraceHelper}.
 */
public final class TraceFactory {

    public static Trace startTrace(String name) {
        return TraceHelper.startTrace(name);
    }
}
