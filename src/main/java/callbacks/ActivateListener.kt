package callbacks

/**
 * What runs once fetched remote config values are activated: [app.startup.StartupTask] of the
 * given id.
 */
typealias ActivateListener = app.startup.StartupTask
