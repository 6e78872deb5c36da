package app.busstops

/** The station status page, as the click handlers name it. */
typealias StationStatusFragment = FetchContinuation
