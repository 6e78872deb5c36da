package migration

/** The migration handler, under the name the home screen gives it. */
typealias MigrationManager = app.billing.MigrationHandler
