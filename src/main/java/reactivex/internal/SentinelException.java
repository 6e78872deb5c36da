/*
 * Throwable used as a marker; fillInStackTrace returns the instance without capturing a stack
 * trace, so creating one is cheap.
 */
package reactivex.internal;

public final class SentinelException extends Throwable {

    public SentinelException(String str) {
        super(str);
    }

    @Override // java.lang.Throwable
    public Throwable fillInStackTrace() {
        return this;
    }
}
