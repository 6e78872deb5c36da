package app.location;

/**
 * Stands in for the geo-truth SDK's kind of location permission that a LocationGate is asked
 * about.
 */
public interface PermissionType {
}
