package app.busstops

/** The advisory adapter's name for the screen it draws for. */
typealias LayoutSource = AdvisoryScreen
