package arrival

/** A live bus arrival (search.network.Arrival) under the name the merged comparator imports. */
typealias Arrival = search.network.Arrival
