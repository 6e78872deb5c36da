// Stand-in for Play services fused location (not served here): no fix unless a test sets testLocation.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

public class FusedLocationProviderClient {
    /** Test hook: the fix every request reports; null (the default) means no fix. */
    public static volatile Location testLocation;

    FusedLocationProviderClient(Context context) {}

    public Task<Location> getLastLocation() {
        return Tasks.forResult(testLocation);
    }

    public Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken) {
        return Tasks.forResult(testLocation);
    }

    /** With a test fix set, the callback hears of it once on the given looper. */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        Location location = testLocation;
        if (location != null) {
            new Handler(looper != null ? looper : Looper.getMainLooper())
                    .post(() -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location))));
        }
        return Tasks.forResult(null);
    }

    /**
     * Never delivers a fix, even with testLocation set; the real client fires the intent.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent pendingIntent) {
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(PendingIntent pendingIntent) {
        return Tasks.forResult(null);
    }
}
