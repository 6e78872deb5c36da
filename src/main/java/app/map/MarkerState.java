/*
 * Station roles kept in stationRoles; the nearest-station observer sets PAN.
 */
package app.map;

public enum MarkerState {
    NONE,
    FROM,
    TO,
    PAN,
    FROM_MARKER_ONLY,
    TO_MARKER_ONLY,
    SELECTED,
    SELECTED_MARKER_ONLY
}
