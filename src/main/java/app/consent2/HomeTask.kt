package app.consent2

/** The location status the map model holds under this name. */
typealias HomeTask = LocationStatus
