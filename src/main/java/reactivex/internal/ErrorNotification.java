/*
 * Wraps a Throwable as a value object: two wrappers are equal when they hold the same or equal
 * throwables, and each prints as NotificationLite.Error[...].
 */
package reactivex.internal;

import java.io.Serializable;

public final class ErrorNotification implements Serializable {
    public final Throwable throwable;

    public ErrorNotification(Throwable th) {
        this.throwable = th;
    }

    /**
     * Requires a non-null throwable, because hashing a wrapper around null throws
     * NullPointerException.
     */
    public int hashCode() {
        return this.throwable.hashCode();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ErrorNotification)) {
            return false;
        }
        Throwable th = this.throwable;
        Throwable th2 = ((ErrorNotification) obj).throwable;
        // Equal when both references are identical, including both null, or when the held
        // throwable's equals returns true.
        if (th != th2 && (th == null || !th.equals(th2))) {
            return false;
        }
        return true;
    }

    public String toString() {
        return "NotificationLite.Error[" + this.throwable + "]";
    }
}
