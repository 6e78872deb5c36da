package app.map

/**
 * Anything the search list and the journey ends can hold: a stop cluster, a point of interest or
 * a searched place. The kind is "cluster", "poi", or a place's layer ("street", "postcode"); the
 * title is the name shown; the display name identifies the item (a cluster's or POI's id, a
 * place's name).
 */
interface Locatable {
    val kind: String
    /**
     * Also the default searchableName, so changing the title changes what the search matches.
     */
    val title: String
    /**
     * Also the default identifier recorded with a pick.
     */
    val displayName: String

    /** The text the search ranks matches on. */
    val searchableName: String
        get() = title

    /** The id recorded with a pick. */
    val identifier: String
        get() = displayName
}
