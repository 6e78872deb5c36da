// Stand-in for Firebase Performance's timer (not served here).
package com.google.firebase.perf.util;

public class Timer {
    private final long startNanos = System.nanoTime();

    /** Microseconds since the timer was made. */
    public long a() {
        return (System.nanoTime() - startNanos) / 1000L;
    }
}
