package app.perf;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

/**
 * Starts the performance traces the journey screen times its work with (Firebase Performance).
 */
public final class PerformanceTrace {
    private PerformanceTrace() {
    }

    public static Trace startTrace(String name) {
        return FirebasePerformance.startTrace(name);
    }
}
