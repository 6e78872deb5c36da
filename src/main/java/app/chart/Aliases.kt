package app.chart

/** The dispatch runnable's names for the advisories holder and its listeners. */
typealias StatusListener = app.advisories.AdvisoryDataListener
