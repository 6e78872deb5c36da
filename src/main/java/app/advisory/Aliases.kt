package app.advisory

/** The advisory loader's name for the advisories holder. */
typealias ChartLayout = app.advisories.ChartLayout
