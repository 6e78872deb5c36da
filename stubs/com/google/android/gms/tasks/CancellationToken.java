// Stand-in for Play services Tasks (not served here): tells whether a request was cancelled.
package com.google.android.gms.tasks;

public abstract class CancellationToken {
    public abstract boolean isCancellationRequested();
}
