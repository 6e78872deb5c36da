package app.data

import app.departures.RailDataCallback

/**
 * A screen told about departure request failures as onDataUpdated.
 */
interface IDataListener : RailDataCallback {
    fun onDataUpdated(payload: String)

    /**
     * A departure error arrives as a plain data update carrying the message text.
     */
    override fun onDeparturesError(message: String) {
        onDataUpdated(message)
    }
}
