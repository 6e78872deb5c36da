package app.busstops

/**
 * The screen an advisory list is drawn for: the sliding cards of the station card, or the full
 * screen station status page.
 */
enum class AdvisoryScreen {
    /**
     * Handed to AdvisoryAdapter; FetchContinuation draws with STATION_STATUS.
     */
    STATION_INFO,
    STATION_STATUS
}
