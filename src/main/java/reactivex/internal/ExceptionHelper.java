/*
 * Collects errors into a shared AtomicReference without locks and seals it with the TERMINATED
 * sentinel. addThrowable merges each new error with the stored one. terminate swaps in the
 * sentinel and returns what was collected, and after that addThrowable refuses every further
 * error.
 */
package reactivex.internal;

import io.reactivex.exceptions.CompositeException;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ExceptionHelper {
    public static final SentinelException TERMINATED = new SentinelException("No further exceptions");

    public static boolean addThrowable(AtomicReference atomicReference, Throwable th) {
        while (true) {
            Throwable th2 = (Throwable) atomicReference.get();
            if (th2 == TERMINATED) {
                return false;
            }
            // The first error is stored as is, and later ones combine old and new, e.g. A then B
            // gives CompositeException(A, B).
            Throwable compositeException = th2 == null ? th : new CompositeException(th2, th);
            do {
                // A failed CAS retries with the same value while the reference still holds th2;
                // once another thread changes it, the outer loop rebuilds the combination from the
                // new value.
                if (atomicReference.compareAndSet(th2, compositeException)) {
                    return true;
                }
            } while (atomicReference.get() == th2);
        }
    }

    public static Throwable terminate(AtomicReference atomicReference) {
        Throwable th = (Throwable) atomicReference.get();
        SentinelException sentinelException = TERMINATED;
        // A repeat call returns TERMINATED itself instead of the collected error, which shows the
        // slot was already sealed.
        return th != sentinelException ? (Throwable) atomicReference.getAndSet(sentinelException) : th;
    }

    /**
     * Errors are thrown, runtime exceptions are returned unchanged, and other throwables are
     * wrapped in a new RuntimeException.
     */
    public static RuntimeException wrapOrThrow(Throwable th) {
        if (th instanceof Error) {
            throw ((Error) th);
        }
        if (th instanceof RuntimeException) {
            return (RuntimeException) th;
        }
        return new RuntimeException(th);
    }
}
