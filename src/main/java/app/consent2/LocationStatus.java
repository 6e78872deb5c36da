/*
 * Outcomes of the user-location lookup that LocationCallback2 writes to the map model.
 */
package app.consent2;

public enum LocationStatus {
    UNKNOWN,
    FIND_USER,
    DISABLED,
    FOUND,
    DEEP_LINK,
    FAILED,
    FAILED_MANUAL;
}
