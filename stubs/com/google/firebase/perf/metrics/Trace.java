// Stand-in for Firebase Performance traces (not served here): sends nothing, keeps attributes and metrics.
package com.google.firebase.perf.metrics;

import java.util.HashMap;
import java.util.Map;

public class Trace {
    private final String name;
    private final Map<String, String> attributes = new HashMap<>();
    private final Map<String, Long> metrics = new HashMap<>();
    private boolean started;
    private boolean stopped;

    private Trace(String name) {
        this.name = name;
    }

    public static Trace create(String name) {
        return new Trace(name);
    }

    /** Creates the trace; the same as create. */
    public static Trace c(String name) {
        return new Trace(name);
    }

    public String getName() {
        return name;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        if (started) {
            stopped = true;
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    public void putAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public String getAttribute(String attribute) {
        return attributes.get(attribute);
    }

    public Map<String, String> getAttributes() {
        return new HashMap<>(attributes);
    }

    /**
     * Metrics are kept even before start or after stop; Firebase ignores them then.
     */
    public void putMetric(String metricName, long value) {
        metrics.put(metricName, value);
    }

    public void incrementMetric(String metricName, long incrementBy) {
        metrics.merge(metricName, incrementBy, Long::sum);
    }

    public long getLongMetric(String metricName) {
        Long value = metrics.get(metricName);
        return value != null ? value : 0L;
    }
}
