/*
 * Answers permission checks for a type and code, plus enabled, ready and stopped states.
 */
package app.location;

public interface LocationGate {
    boolean isAllowed(final PermissionType permissionType, final CodedValue codedValue);

    boolean isEnabled();

    boolean isReady();

    boolean isStopped();
}
