package app.environment

/**
 * The map update check (app.map2.EnvironmentSwitcher) under the name the debug tools use.
 */
typealias EnvironmentSwitcher = app.map2.EnvironmentSwitcher
