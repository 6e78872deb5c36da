/*
 * Turns a JSON array passed in as a callback value into state on StopMapFragment, in one of two
 * modes fixed at construction. Mode 0 rebuilds the fragment's stop list from the array and drops
 * rail and tram stops by name. It then sorts the list and either hands the stops to the adapter
 * and map or shows the empty state. Any other mode reads departures for the stop selected in the
 * adapter, groups them by icon data, sorts the groups and pushes them to the adapter. Both paths
 * read and write fields owned by the fragment, and the departure path dereferences the adapter
 * directly.
 */
package app.busstops

import android.view.View
import android.widget.TextView
import app.action.TransitNetwork
import app.places.ui.DispatchFunction
import app.search.SearchComparator
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import logging.Logger2
import search.network.Arrival
import search.network.BusStop
import search.network.TransitionState
import org.json.JSONArray
import app.util.DisplayUtils
import java.util.ArrayList
import java.util.Comparator
import java.util.HashSet

/**
 * Acts as a one-argument function, so it can be passed wherever a (Any?) -> Unit callback is
 * taken. The argument is cast to JSONArray, so a non-null value of another type throws at the
 * cast.
 */
class BusDataParser(val owner: StopMapFragment, val mode: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val array = value as JSONArray?
        if (mode == 0) {
            val fragment = owner
            // Once data has been loaded, a null or empty array is ignored and the flag stays set,
            // so an empty follow-up cannot wipe the stops already shown. Otherwise the flag is
            // cleared first, even if the array then turns out to be null.
            if (fragment.dataLoaded && (array == null || array.length() <= 0)) {
                return
            }
            fragment.dataLoaded = false
            if (array == null) {
                return
            }

            Logger2.info(fragment.tag, "parseStopData - lets parse the bus stops")
            // The old stops are cleared before the new list is built, so a non-null but empty
            // array leaves the fragment with no stops and leads to the empty state.
            fragment.stops.clear()
            val list = ArrayList<BusStop>()

            if (array.length() > 0) {
                val length = array.length()
                for (i in 0..<length) {
                    val obj = array.optJSONObject(i)

                    val stop = BusStop()
                    stop.json = obj
                    // Filter out Metro, Tram, and Manchester Metrolink stops
                    if (!stop.name.contains("Metro Station", false) &&
                        !stop.name.contains("Tram Stop", false) &&
                        !stop.name.contains("Manchester Metrolink", false)
                    ) {
                        // The name checks are case-sensitive (ignoreCase is false), so a name
                        // holding "metro station" in lower case is kept.
                        list.add(stop)
                    }
                }
            }
            // fragment.stops now refers to this same list object, so the sort on the next line
            // also reorders the fragment's stops before they reach the adapter.
            fragment.stops = list

            // Each stop is ordered by a long key from the wrapped function. sortWith is stable, so
            // stops with equal keys keep their order from the array.
            list.sortWith(Comparator.comparingLong<BusStop>(ToLongAdapter(DispatchFunction(1))))

            // The error text and refresh button are hidden only when at least one stop survived
            // filtering. Each binding read is null-checked because binding is nullable.
            if (!fragment.stops.isEmpty()) {
                val textBinding = fragment.binding
                if (textBinding != null) (textBinding.errorText as TextView).visibility = View.GONE

                // Hide refresh button as we have data
                val buttonBinding = fragment.binding
                if (buttonBinding != null) (buttonBinding.button as MaterialButton).visibility = View.GONE

                if (fragment.stopAdapter != null) {
                    fragment.stopAdapter!!.setBusStops(fragment.stops)
                }
                // This runs whether or not an adapter exists, so map collections are prepared
                // independently of the list.
                fragment.ensureMapCollections()
            } else {
                fragment.showNoStopsFound()
            }

            // The progress bar is hidden after both the found and the empty outcome, but not after
            // the early returns above.
            val progressBinding = fragment.binding
            if (progressBinding != null) (progressBinding.progressBar as CircularProgressIndicator).visibility = View.GONE
        } else {
            if (array == null) {
                return
            }
            val fragment = owner

            Logger2.info(fragment.tag, "parseBusDepartureData - lets now parse the stops departures")
            // A selectedPosition of -1 means no stop is selected, and the departures are dropped
            // because there is no stop to attach them to.
            if (fragment.stopAdapter!!.selectedPosition == -1) {
                return
            }

            // Previous groups are replaced only when the array has entries, so an empty array
            // leaves the selected stop's current departures unchanged.
            if (array.length() > 0) {
                val arrivals = ArrayList<Arrival>()
                // Reset the arrivals of the selected stop
                fragment.stops.get(fragment.stopAdapter!!.selectedPosition).arrivalGroups = ArrayList<MutableList<Arrival?>?>()

                val simpleName = TransitionState::class.java.simpleName
                val sharedViewModel = fragment.sharedViewModel
                // Without a network value in the shared view model, arrivals use the fixed zone id
                // Europe/London. With one, the zone comes from its leg data, and null array
                // entries are skipped.
                val network = sharedViewModel?.clusterData?.value as TransitNetwork?

                if (network == null) {
                    Logger2.info(simpleName, "Warning: Network is null, using default timezone")
                    val length = array.length()
                    for (i in 0..<length) {
                        val obj = array.optJSONObject(i)
                        val arrival = Arrival(obj!!, "Europe/London")
                        arrivals.add(arrival)
                    }
                } else {
                    // Get timezone from network
                    val leg = network.legData
                    val timezone = leg.timezone
                    Logger2.info(simpleName, "Using network timezone: " + timezone)

                    // Create Arrival objects with the timezone
                    val length = array.length()
                    for (i in 0..<length) {
                        val obj = array.optJSONObject(i)
                        if (obj != null) {
                            val arrival = Arrival(obj, timezone)
                            arrivals.add(arrival)
                        }
                    }
                }
                // The set holds each distinct iconData value once, null included, and one group is
                // built per value. For example, arrivals with icon data x, x, y give two groups of
                // sizes 2 and 1. Set iteration order is not defined, so group order before the
                // sort below is arbitrary.
                val types = HashSet<String?>()
                for (arrival in arrivals) {
                    types.add(arrival.iconData)
                }

                // Group arrivals by icon data
                val typeIterator = types.iterator()

                while (true) {
                    if (!typeIterator.hasNext()) {
                        break
                    }
                    val type = typeIterator.next()

                    val group = ArrayList<Arrival?>()

                    for (arrival in arrivals) {
                        if (arrival.iconData == type) {
                            group.add(arrival)
                        }
                    }

                    if (fragment.stops.get(fragment.stopAdapter!!.selectedPosition).arrivalGroups != null) {
                        val groups = fragment.stops.get(fragment.stopAdapter!!.selectedPosition).arrivalGroups
                        groups!!.add(group)
                    }
                }

                // Sort the groups
                val sortedGroups =
                    fragment.stops.get(fragment.stopAdapter!!.selectedPosition).arrivalGroups

                if (sortedGroups != null) {
                    sortedGroups.sortWith(SearchComparator(2))
                }

                // Update the adapter with the new data
                if (fragment.stopAdapter != null) {
                    // The groups are passed together with a tablet check on the current context on
                    // every update.
                    if (fragment.stopAdapter!!.selectedPosition != -1) {
                        fragment.stopAdapter!!.updateArrivals(
                            fragment.stops
                                .get(fragment.stopAdapter!!.selectedPosition)
                                .arrivalGroups,
                            DisplayUtils.isTablet(fragment.requireContext())
                        )
                    }
                }
            }
        }
    }
}
