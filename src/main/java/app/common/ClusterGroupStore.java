package app.common;

import android.os.SystemClock;

import java.util.HashMap;

/**
 * Per-key rate limiter for the ad entry points: a key passes at most once in the given number of
 * seconds, and every call made sooner is refused.
 */
public final class ClusterGroupStore {
    public final long intervalMillis;
    public final HashMap<String, Long> lastPassed = new HashMap<>();

    public ClusterGroupStore(int intervalSeconds) {
        this.intervalMillis = intervalSeconds * 1000L;
    }

    /**
     * True when the key passed less than the interval ago; otherwise the call passes and its time
     * is recorded.
     */
    public synchronized boolean isRateLimited(String key) {
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so
        // changing the clock cannot reopen or lock a key.
        long now = SystemClock.elapsedRealtime();
        Long last = lastPassed.get(key);
        // Example: with a 30 s interval, a pass at 1000 ms refuses a call at 20000 ms and lets one
        // at 31000 ms pass. Refused calls leave the recorded time unchanged.
        if (last != null && now - last < intervalMillis) {
            return true;
        }
        lastPassed.put(key, now);
        return false;
    }
}
