/*
 * A checked reflective-operation exception that only wraps a given cause.
 */
package de.pellatec.truth;

public final class TruthReflectiveException extends ReflectiveOperationException {
    public TruthReflectiveException(Throwable cause) {
        super(cause);
    }
}
