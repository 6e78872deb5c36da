package tasks

/**
 * A background start-up step: [app.startup.StartupTask] of the given id.
 */
typealias BackgroundRunnable = app.startup.StartupTask
