package app.busstops

/**
 * The station card's name for its AdvisoryLoader work: kind picks the same job there.
 */
class StationRunnable(val owner: StationInfoFragment, val kind: Int) : Runnable {
    override fun run() {
        AdvisoryLoader(owner, kind).run()
    }
}
