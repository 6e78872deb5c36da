package shortcuts

/** The home screen's names for the shortcut types of app.shortcuts. */
typealias Shortcut = app.shortcuts.MapItemContract
typealias ShortcutItem = app.shortcuts.ShortcutRow
