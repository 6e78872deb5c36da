package app.crowd

/**
 * The station crowding cache, under the name the crowd callbacks use.
 */
typealias BusyCache = app.busy.BusyCache
