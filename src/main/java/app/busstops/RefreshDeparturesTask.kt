/*
 * Runs one of three fixed updates on StopMapFragment as a Runnable. Mode 0 shows the fragment's
 * no-stops state. Mode 1 and every other mode run identical steps: they clear the selected stop's
 * departure groups and push that empty list to the adapter.
 */
package app.busstops

import search.network.Arrival
import app.util.DisplayUtils

class RefreshDeparturesTask(val owner: StopMapFragment, val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> owner.showNoStopsFound()
            1 -> {
                val fragment = owner
                // Nothing is cleared when no stop is selected (position -1).
                if (fragment.stopAdapter!!.selectedPosition != -1) {
                    fragment.stops.get(fragment.stopAdapter!!.selectedPosition).arrivalGroups = ArrayList<MutableList<Arrival?>?>()
                    // Update the adapter with the cleared arrivals
                    if (fragment.stopAdapter != null) {
                        // BusDataParser passes a tablet check as the second argument, but this
                        // call always passes true.
                        fragment.stopAdapter!!.updateArrivals(
                            fragment.stops
                                .get(
                                    fragment.stopAdapter!!.selectedPosition
                                ).arrivalGroups,
                            true
                        )
                    }
                }
            }
            else -> {
                val fragment = owner
                if (fragment.stopAdapter!!.selectedPosition != -1) {
                    fragment.stops.get(fragment.stopAdapter!!.selectedPosition).arrivalGroups = ArrayList<MutableList<Arrival?>?>()
                    // Update the adapter with the cleared arrivals
                    if (fragment.stopAdapter != null) {
                        fragment.stopAdapter!!.updateArrivals(
                            fragment.stops
                                .get(
                                    fragment.stopAdapter!!.selectedPosition
                                ).arrivalGroups,
                            true
                        )
                    }
                }
            }
        }
    }
}
