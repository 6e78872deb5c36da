package groups

/** A departures-list group (app.groups.ExpandableGroup) under the name the merged comparator imports. */
typealias ExpandableGroup = app.groups.ExpandableGroup
