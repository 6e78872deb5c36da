package app.busstops

/** The station card's name for the timer task that updates its departure times (mode 1). */
typealias UpdateDepartureTimesTask = RefreshTimerTask
