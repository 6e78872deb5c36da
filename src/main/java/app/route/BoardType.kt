package app.route

/**
 * The two boards of a rail station, in the order of their tabs.
 */
enum class BoardType {
    /**
     * Declaration order is tab order, so reordering these reorders the tabs.
     */
    DEPARTURES,
    ARRIVALS
}
