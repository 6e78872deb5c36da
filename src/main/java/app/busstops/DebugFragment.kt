package app.busstops

/**
 * The station card's name for the station status page it opens.
 */
class DebugFragment : FetchContinuation()
