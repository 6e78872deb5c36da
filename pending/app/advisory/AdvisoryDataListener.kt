package app.advisory

/**
 * A screen that shows station advisories and is told to redraw them when new ones arrive.
 */
interface AdvisoryDataListener {
    fun refreshStationStatus()
}
