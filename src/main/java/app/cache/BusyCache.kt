package app.cache

/** The station click listener's name for the crowding reports cache. */
typealias BusyCache = app.busy.BusyCache
