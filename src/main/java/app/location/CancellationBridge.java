/*
 * Adapts an Android CancellationSignal to a DebugFragment: when the signal is cancelled, onCancel
 * completes that continuation with null, so the awaiting side resumes with a null result.
 */
package app.location;

import android.os.CancellationSignal;

import concurrency.DebugFragment;

import kotlinx.coroutines.CompletableDeferred;

public final class CancellationBridge implements CancellationSignal.OnCancelListener {

    public final DebugFragment continuation;

    public CancellationBridge(DebugFragment debugFragment) {
        this.continuation = debugFragment;
    }

    /** Completes the fetcher's deferred result. */
    @SuppressWarnings("unchecked")
    public CancellationBridge(CompletableDeferred deferred) {
        this(deferred::complete);
    }

    @Override
    public final void onCancel() {
        this.continuation.complete(null);
    }
}
