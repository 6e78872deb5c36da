package app.debug

/** The map-detail screen (SelectionFragment) under the names its opener and its row listener use. */
typealias BackgroundDetailFragment = SelectionFragment
