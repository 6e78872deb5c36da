package shortcuts

/** The home screen's names for the shortcut types of app.shortcuts. */
typealias Shortcut = app.shortcuts.MapItemContract
typealias RouteShortcut = app.shortcuts.ClusterShortcut
typealias StationShortcut = app.shortcuts.MapItem
typealias ShortcutAdapter = app.shortcuts.SearchResultAdapter
typealias ShortcutItem = app.shortcuts.ShortcutRow
typealias ShortcutTimeExtractor = app.shortcuts.ShortcutIdExtractor
typealias ShortcutViewModel = app.shortcuts.SavedJourneyStore
