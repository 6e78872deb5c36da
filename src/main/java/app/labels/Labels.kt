package app.labels

/** The departures view model's names for the advisory label and its source. */
typealias LabelKind = app.advisory.LabelSource
