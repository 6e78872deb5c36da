// Stand-in for Play services location (not served here): the request's settings, kept as set.
package com.google.android.gms.location;

public final class LocationRequest {
    private long interval = 3600000L;
    private long fastestInterval = 600000L;
    private float smallestDisplacement;
    private int priority = 102;
    private long maxWaitTime;
    private long expirationDuration = Long.MAX_VALUE;
    private int numUpdates = Integer.MAX_VALUE;

    private LocationRequest() {}

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /**
     * Negative intervals are kept here; Play services throws IllegalArgumentException.
     */
    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setMaxWaitTime(long millis) {
        maxWaitTime = millis;
        return this;
    }

    public LocationRequest setExpirationDuration(long millis) {
        expirationDuration = millis;
        return this;
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        this.numUpdates = numUpdates;
        return this;
    }
}
