package com.melvovio.healthcheck;

import app.healthcheck.HealthCheck;

import android.os.SystemClock;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Watches the whole app go to the background and come back. The first start, and every return
 * after at least the health check's background timeout (retryLimit, in seconds), completes a
 * check, which sends the health-check report.
 */
public final class AppStateObserver implements DefaultLifecycleObserver {
    /**
     * 0 means the app has never stopped yet, so the first start always completes a check.
     */
    public long backgroundSince = 0L;

    @Override
    public void onStart(LifecycleOwner owner) {
        HealthCheck healthCheck = HealthCheck.getInstance();
        // Elapsed realtime counts deep sleep and ignores clock changes; 1000L keeps the product
        // long, e.g. retryLimit 300 needs 300000 ms away.
        if (backgroundSince == 0L || SystemClock.elapsedRealtime() - backgroundSince >= healthCheck.retryLimit * 1000L) {
            healthCheck.onCheckComplete("foreground");
        }
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        backgroundSince = SystemClock.elapsedRealtime();
    }
}
