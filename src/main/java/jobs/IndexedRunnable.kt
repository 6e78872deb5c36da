package jobs

/** A start-up step ([app.startup.StartupTask]) of the given id, under the name the home screen gives it. */
typealias IndexedRunnable = app.startup.StartupTask
