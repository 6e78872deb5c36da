package tuple

/** A recent pick's id and type (markers.MarkerEntry) under the name the search screen imports. */
typealias ValuePair = markers.MarkerEntry
