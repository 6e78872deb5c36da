package search.network

/**
 * What a bus request asks for: the stops near a point, or the departures of one stop.
 */
enum class BoardType {
    /**
     * Order fixed: ordinal() and values() follow this declaration.
     */
    STOPS,
    DEPARTURES
}
